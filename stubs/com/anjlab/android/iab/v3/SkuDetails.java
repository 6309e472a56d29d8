/* Stand-in for the anjlab in-app billing library's SkuDetails (not served here): plain fields a test may fill. */
package com.anjlab.android.iab.v3;

public class SkuDetails {
    /** Currency. */
    public String e;
    /** Price value. */
    public Double f;
    /** Has a free trial. */
    public boolean i;
    /** Has an introductory period. */
    public boolean l;
}

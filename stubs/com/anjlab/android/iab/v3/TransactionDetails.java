/* Stand-in for the anjlab in-app billing library's TransactionDetails (not served here): an empty record. */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}

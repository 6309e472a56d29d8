/*
 * Stand-in for the anjlab in-app billing library's BillingProcessor (not served here).
 * It ANSWERS UNPAID: B(id) is false and K(activity, id) reports onBillingError. Only a test's own
 * call to setPaidForTest(true) makes it answer paid; u(id) gives only what setSkuDetailsForTest set.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {
    private static boolean paidForTest;
    private static SkuDetails skuDetailsForTest;

    private IBillingHandler billingHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler billingHandler) {
        this.billingHandler = billingHandler;
    }

    /** Test hook: answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Test hook: the SkuDetails that u(id) gives (null, the default, gives null). */
    public static void setSkuDetailsForTest(SkuDetails skuDetails) {
        skuDetailsForTest = skuDetails;
    }

    /** Initialize: posts onBillingInitialized. */
    public void x() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (billingHandler != null) {
                    billingHandler.onBillingInitialized();
                }
            }
        });
    }

    /** Is subscribed. */
    public boolean B(String productId) {
        return paidForTest;
    }

    /** Subscription details. */
    public SkuDetails u(String productId) {
        return skuDetailsForTest;
    }

    /** Subscribe: posts onProductPurchased when a test set it paid, else onBillingError. */
    public void K(Activity activity, final String productId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (billingHandler == null) {
                    return;
                }
                if (paidForTest) {
                    billingHandler.onProductPurchased(productId, new TransactionDetails());
                } else {
                    billingHandler.onBillingError(1, null);
                }
            }
        });
    }

    /** Release: no callbacks are reported after this. */
    public void G() {
        billingHandler = null;
    }

    /** No purchase screen is ever started, so no result is consumed here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}

// Stand-in for the payment SDK: always answers unpaid; only a test's own call may set it paid.
package com.dorrivik.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    private static boolean paid;

    public interface Callback {
        void onResult(boolean paid);
    }

    public static void pay(Activity activity, String amount, final Callback callback) {
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}

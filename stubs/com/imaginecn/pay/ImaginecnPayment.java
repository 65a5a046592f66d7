// Stand-in for the Google Play billing helper: no store here, so every purchase fails (unpaid)
// unless a test's own call set paid; an id that initSku did not map always fails.
package com.imaginecn.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ImaginecnPayment {
    public interface OnPurchaseListener {
        void onPurchaseSuccess(Integer productId);

        void onPurchaseFail(Integer productId);
    }

    public static boolean paid = false;
    private final Map<Integer, String> skus = new HashMap<Integer, String>();

    public static ImaginecnPayment getGooglePayment(Activity activity, String publicKey) {
        return new ImaginecnPayment();
    }

    public void initSku(Map<Integer, String> skuMap) {
        skus.putAll(skuMap);
    }

    public void purchase(int productId, OnPurchaseListener listener) {
        if (paid && skus.containsKey(productId)) {
            listener.onPurchaseSuccess(productId);
        } else {
            listener.onPurchaseFail(productId);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

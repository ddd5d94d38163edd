package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

// Stands in for the store's billing of "remove ads". No store exists here, so a purchase never
// completes; only a test's own setPaidForTest(true) makes it answer paid.
public class BillingClient {
    private static boolean paid;
    private final Handler handler;

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    public BillingClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        boolean answer = paid;
        handler.post(() -> listener.onPurchaseFinished(answer));
    }

    public static void setPaidForTest(boolean paid) {
        BillingClient.paid = paid;
    }
}

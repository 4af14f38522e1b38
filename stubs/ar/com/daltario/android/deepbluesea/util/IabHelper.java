// Stand-in for the app store's in-app billing helper, which is not rebuilt here.
// It answers unpaid: every purchase flow fails, unless a test's own call to setPaid(true) lets purchases succeed.
package ar.com.daltario.android.deepbluesea.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	private static boolean paid = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (paid) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku, extraData));
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabResult.NOT_PAID, "Not paid"), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
	}

	// The purchase flow of this stand-in starts no activity, so no result is its own
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}

// Stand-in for the in-app billing helper's purchase (see IabHelper).
package ar.com.daltario.android.deepbluesea.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String toString() {
		return "Purchase: " + sku;
	}
}

// Stand-in for the in-app billing helper's result (see IabHelper).
package ar.com.daltario.android.deepbluesea.util;

public class IabResult {
	static final int OK = 0;
	static final int NOT_PAID = 1;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}

package ar.com.daltario.android.deepbluesea;

import android.content.Context;
import android.content.SharedPreferences;

// Install state of the expansion assets, kept in the app's preferences
public class DBSHelper {

	static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences("DeepBlueSeaPref", Context.MODE_PRIVATE);
	}

	static boolean getAssetsDownloaded(Context context) {
		return getPref(context).getBoolean("assetsDownloaded", false);
	}

	static void setAssetsDownloaded(Context context, boolean value) {
		getPref(context).edit().putBoolean("assetsDownloaded", value).commit();
	}

	static boolean getAssetsUnziped(Context context) {
		return getPref(context).getBoolean("assetsUnziped", false);
	}

	static void setAssetsUnziped(Context context, boolean value) {
		getPref(context).edit().putBoolean("assetsUnziped", value).commit();
	}

	// True until the first run is recorded; reading it records it
	static boolean getFirstRun(Context context) {
		boolean first = getPref(context).getBoolean("firstRun", true);
		getPref(context).edit().putBoolean("firstRun", false).commit();
		return first;
	}
}

package ar.com.daltario.android.deepbluesea;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

// Waits for the main expansion file that the app store delivers into the OBB folder
public class DBSDownloaderActivity extends Activity {

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	// Path of the main expansion file: main.<versionCode>.<package>.obb in the OBB folder
	static String getMainFileUrl(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) { // the app's own package is always there
		}
		String name = "main." + versionCode + "." + context.getPackageName() + ".obb";
		return new File(context.getObbDir(), name).getAbsolutePath();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (new File(getMainFileUrl(this)).exists()) {
			DBSHelper.setAssetsDownloaded(this, true);
			setResult(RESULT_OK);
			finish();
			return;
		}
		((TextView) findViewById(R.id.statusText)).setText(R.string.state_failed_fetching_url);
		findViewById(R.id.cancelButton).setOnClickListener(cancelListener);
	}
}

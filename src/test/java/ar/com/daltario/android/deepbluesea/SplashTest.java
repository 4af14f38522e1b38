/*
 * Starts the manifest's launcher screen under Robolectric and follows it through download, unzip
 * and game start. Preferences and the main expansion file are set up before each launch. AsyncTask
 * work waits on a paused executor until runTasks, so a test can inspect the screen before
 * unzipping runs. Started activities are only recorded, so the downloader is built by hand from
 * the captured intent and its result is fed back to the splash.
 */
package ar.com.daltario.android.deepbluesea;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NativeActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() {
		// Without this override, the unzip task's timing would be outside the test's control.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// the host's shared storage, where the app store puts expansion files
		ShadowEnvironment.addExternalDir(RuntimeEnvironment.getTempDirectory().create("sdcard").toString());
	}

	// Starts the manifest's launcher activity, as Android does
	private ActivityController<? extends Activity> launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	private Activity start() throws Exception {
		return launch().get();
	}

	private void runTasks() {
		// The background work runs first, then idling the main looper delivers the results it
		// posted, such as progress and completion.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The OBB folder may not exist yet, and FileOutputStream fails without its parent folder.
	 */
	private File mainFile() {
		File file = new File(DBSDownloaderActivity.getMainFileUrl(app));
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * There is one directory entry and two 4-byte files, so unzipping writes 8 bytes in all.
	 */
	private void placeZip() throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mainFile()))) {
			out.putNextEntry(new ZipEntry("data/"));
			out.putNextEntry(new ZipEntry("data/level1.txt"));
			out.write("deep".getBytes());
			out.putNextEntry(new ZipEntry("sea.txt"));
			out.write("blue".getBytes());
		}
	}

	private boolean gameStarted(Activity activity) {
		// getNextStartedActivity removes each intent it returns, so this drains the list and a
		// second call finds nothing.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(NativeActivity.class.getName())) return true;
		}
		return false;
	}

	@Test
	public void downloadedAssetsAreUnzippedAndTheGameStarts() throws Exception {
		placeZip();
		ActivityController<? extends Activity> controller = launch();
		// Pausing here and resuming after the result mimics the splash going behind the downloader
		// and coming back.
		Activity splash = controller.pause().get();
		ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
		Intent download = started.intent;
		assertEquals(DBSDownloaderActivity.class.getName(), download.getComponent().getClassName());
		// The splash starts the downloader with request code 17, and the result must come back
		// under the same intent.
		assertEquals(17, started.requestCode);

		Activity downloader = Robolectric.buildActivity(DBSDownloaderActivity.class, download).setup().get();
		// The zip is already in place, so the downloader records the download and finishes with
		// RESULT_OK before showing its screen.
		assertTrue(downloader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(downloader).getResultCode());
		assertTrue(DBSHelper.getAssetsDownloaded(app));

		shadowOf(splash).receiveResult(download, Activity.RESULT_OK, null);
		controller.resume();
		ProgressBar bar = splash.findViewById(R.id.progressBar1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Installing..", ((TextView) splash.findViewById(R.id.text)).getText().toString());
		runTasks();

		File files = app.getFilesDir();
		assertEquals("deep", new String(Files.readAllBytes(new File(files, "data/level1.txt").toPath())));
		assertEquals("blue", new String(Files.readAllBytes(new File(files, "sea.txt").toPath())));
		// The zip has no cache entry, so this folder comes from the splash, not from Decompress.
		assertTrue(new File(files, "cache").isDirectory());
		// The progress is the byte total from Decompress: 4 + 4 = 8.
		assertEquals(8, bar.getProgress());
		assertTrue(DBSHelper.getAssetsUnziped(app));
		assertTrue(gameStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cancelledDownloadSaysSo() throws Exception {
		// No expansion file exists here, so the downloader shows its failure text and waits for
		// cancel.
		Activity splash = start();
		Intent download = shadowOf(splash).getNextStartedActivityForResult().intent;
		Activity downloader = Robolectric.buildActivity(DBSDownloaderActivity.class, download).setup().get();
		assertEquals(app.getString(R.string.state_failed_fetching_url),
				((TextView) downloader.findViewById(R.id.statusText)).getText().toString());
		assertFalse(downloader.isFinishing());
		downloader.findViewById(R.id.cancelButton).performClick();
		assertTrue(downloader.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(downloader).getResultCode());
		assertFalse(DBSHelper.getAssetsDownloaded(app));

		shadowOf(splash).receiveResult(download, Activity.RESULT_CANCELED, null);
		assertEquals("The installation was canceled.", ((TextView) splash.findViewById(R.id.text)).getText().toString());
		assertFalse(gameStarted(splash));
	}

	@Test
	public void aFileThatIsNotAZipIsNotInstalled() throws Exception {
		// The downloaded flag makes the splash skip the downloader and go straight to unzipping.
		// ZipFile then rejects these bytes, and Decompress returns false.
		Files.write(mainFile().toPath(), "not a zip".getBytes());
		DBSHelper.setAssetsDownloaded(app, true);
		Activity splash = start();
		runTasks();
		assertFalse(DBSHelper.getAssetsUnziped(app));
		assertFalse(gameStarted(splash));
		assertEquals("The installation failed.", ((TextView) splash.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void installedGameStartsAfterThreeSeconds() throws Exception {
		DBSHelper.setAssetsDownloaded(app, true);
		DBSHelper.setAssetsUnziped(app, true);
		// The first read returns true and records the run, so the splash then sees a later run,
		// not the first.
		assertTrue(DBSHelper.getFirstRun(app));
		assertFalse(DBSHelper.getFirstRun(app));
		Activity splash = start();
		assertFalse(gameStarted(splash));
		// The wait is real time covering the three-second delay. Idling the main looper then runs
		// what that delay posted.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gameStarted(splash));
	}

	@Test
	public void aTaskWithMoreActivitiesOnlyFinishesSplash() throws Exception {
		// A task with Splash at its base and two activities means the game is already running
		// above it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, Splash.class);
		task.numActivities = 2;
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Arrays.asList(task));
		DBSHelper.setAssetsDownloaded(app, true);
		Activity splash = start();
		// The splash finishes at once, and even after the tasks run it starts no game.
		assertTrue(splash.isFinishing());
		runTasks();
		assertFalse(gameStarted(splash));
	}

	@Test
	public void splashTextUsesTheAssetFont() throws Exception {
		TextViewPlus text = start().findViewById(R.id.text);
		// The typeface's family name comes from its asset path.
		assertEquals("fonts/DejaVuSans.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
		// A font asset that does not exist makes setCustomFont return false.
		assertFalse(text.setCustomFont(app, "missing.ttf"));
	}
}

/*
 * Decides how the app starts before handing off to NativeActivity. If assets are not yet
 * downloaded, it opens DBSDownloaderActivity for a result, and a RESULT_OK return sets _install so
 * that onResume can either launch or start unzipping. If assets are present and needStartApp
 * allows it, a first run or assets not yet unzipped start UnzipFilesTask, which extracts the main
 * file under the files directory, marks the assets unzipped and launches. Otherwise launch runs
 * after a three-second timer. The _exit flag, set in onDestroy, stops any pending launch.
 */
package ar.com.daltario.android.deepbluesea;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.u5104;

public class Splash extends Activity {
  private String BASE_PATH="";
  /**
   * One task instance for the whole activity; it is also handed to Decompress so the extraction
   * can report progress through progress().
   */
  private final Splash.UnzipFilesTask unzipTask = new Splash.UnzipFilesTask();
  private ProgressBar progressbar = null;
  private TextView loading;
  private Timer timer = null;
  /**
   * Checked by the timer callback and onPostExecute so that a destroyed splash does not start
   * NativeActivity.
   */
  protected boolean _exit = false;
  protected boolean _first = true;
  /**
   * Set only by onActivityResult on RESULT_OK and cleared by onResume, which runs after the
   * downloader returns.
   */
  protected boolean _install = false;
  boolean _installing = false;
  
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  u5104.三(this);
	  super.onCreate(savedInstanceState);
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	  setContentView(R.layout.splash);
	  if ( !DBSHelper.getAssetsDownloaded(this) )
	  {
		  Intent intent = new Intent(Splash.this,DBSDownloaderActivity.class);
		  startActivityForResult(intent, 17);
	  }
	  else
	  {
		  boolean need_start = needStartApp();
		  // If need_start is false, neither unzipping nor launching happens here; the else branch
		  // finishes the activity.
		  if (need_start && ( DBSHelper.getFirstRun(this) || !DBSHelper.getAssetsUnziped(this) ))
		  {				
			  // Must be set before execute, because the cache folder and the unzip destination are
			  // both built from BASE_PATH in the background.
			  BASE_PATH = getApplicationContext().getFilesDir().getAbsolutePath();
			  Log.e("Splash","before Execute");
			  unzipTask.execute( new Integer[] { 0 } );
		  }
		  else
		  {
			  if (need_start)
			  {
				  TimerTask task = new TimerTask() {               
				  @Override
				  public void run() {
					  // The timer fires on its own thread, so launch, which finishes this activity
					  // and starts another, is posted to the UI thread.
					  runOnUiThread(new Runnable() {
						  @Override
						  public void run() {
							  if (!_exit) launch();
						  }
					  });
				  };            
			  };
		      timer = new Timer();
		      timer.schedule(task, 3000);
			  }
			  else
			  {
				  // Another activity of this app's task is already running, so the splash just
				  // closes.
				  finish();
			  }
		  }
	  }
  }
  @Override
  public void onResume() {
	  super.onResume();
	  if (_install)
	  {
		  _install = false;
		  if (DBSHelper.getAssetsDownloaded(this))
		  {
			  if (!DBSHelper.getFirstRun(this) && DBSHelper.getAssetsUnziped(this))
			  {
				  launch();
			  }
			  else
			  {
				  BASE_PATH = getApplicationContext().getFilesDir().getAbsolutePath();
				  unzipTask.execute( new Integer[] { 0 } );  
			  }
		  }
	  }
	}
  @Override
  protected void onDestroy() {
	  _exit = true;
	  // Stops a task that has not fired yet; _exit covers one already posted to the UI thread.
	  if (timer != null) timer.cancel();
	  super.onDestroy();
  }
  public void launch()
  {
	    this.finish();
	    Intent intent = new Intent(this,NativeActivity.class);
	    startActivity(intent);
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
	  	super.onConfigurationChanged(null);
      }
  // True unless this app's task is already running with more than one activity
  private boolean needStartApp()
  {
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Finds the first task whose base activity is in this package and returns true only if it
	    // holds one activity. A matching task with 3 activities gives false; no matching task
	    // leaves true.
	    List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(1024);
	    boolean back = true;
        if (!recentTasks.isEmpty()) {
            String myPackage = getPackageName();

            int size = recentTasks.size();
            for (int i = 0; i < size; i++) {
                ActivityManager.RunningTaskInfo info = recentTasks.get(i);
                if (myPackage.equals(info.baseActivity.getPackageName())) {
                	if (info.numActivities == 1)
                		back = true;
                	else
                		back = false;
                	break;
                }
            } 
        } 
	  return back; 
  }
  public class UnzipFilesTask extends AsyncTask<Integer, Integer, Integer> {

	    
		@Override
	    protected void onPreExecute() {            
	        super.onPreExecute();
	        progressbar = (ProgressBar) findViewById(R.id.progressBar1);
	        progressbar.setMax(80808256);
	        progressbar.setProgress(0);
	        progressbar.setVisibility(View.VISIBLE);
	        loading = (TextView) findViewById(R.id.text);
	        loading.setText("Installing..");

	    }

	    @Override
	    protected Integer doInBackground(Integer... params) {
	    	// A result of 1 means the unzip succeeded, and onPostExecute checks for exactly that
	    	// value.
	    	if (check_resources(this)){return 1;}
	    	return 0;
	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        progressbar.setProgress(progress[0]);
	        Log.v("UnzipFilesTask", "onProgressUpdate: " + progress[0]);

	    }

	    @Override
	    protected void onPostExecute(Integer p1) {
	    	Log.e("UnzipFilesTask","onPostExecute ");
	    	if (p1.equals(1))
	    	{
			    	// Persisting this flag lets later starts skip extraction unless the first-run
			    	// flag is set.
			    	DBSHelper.setAssetsUnziped(Splash.this, true);
			    	if (!Splash.this._exit) launch();
	    	}
	    	else
	    	{
	    		loading.setText("The installation failed.");
	    	}
	    	
	    }

	    /**
	     * publishProgress is protected in AsyncTask, so this public method lets Decompress send
	     * values that onProgressUpdate then shows on the UI thread.
	     */
	    public void progress(Integer p) {
	        publishProgress(p);
	    }
	}
  private boolean check_resources(Splash.UnzipFilesTask task)
  {
	  create_cache_folder();
	  return unzip_resources();
  }
  private void create_cache_folder()
  {
      String mainFolder = BASE_PATH+File.separator+"cache";
      File f = new File(mainFolder);
      if(!f.exists())
      {
    	  f.mkdirs();
      }
  }
  private boolean unzip_resources()
  {
	  String zipFilePath = DBSDownloaderActivity.getMainFileUrl(this);
      Decompress d = new Decompress(zipFilePath, BASE_PATH +File.separator,unzipTask);
      return d.unzip();
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  	Log.e("Splash","onActivityResult resultCode: "+resultCode+" reqCode: "+requestCode);
  	// Any other result code leaves _install false and shows the cancel message, so the splash
  	// stays on screen without launching.
  	if (resultCode == Activity.RESULT_OK) {
  		_install = true;
	} 
  	else
  	{
	  	_install = false;
	  	loading = (TextView) findViewById(R.id.text);
        loading.setText("The installation was canceled.");
  	}
  	
  }
}

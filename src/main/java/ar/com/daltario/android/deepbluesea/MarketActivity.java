package ar.com.daltario.android.deepbluesea;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import ar.com.daltario.android.deepbluesea.util.IabHelper;
import ar.com.daltario.android.deepbluesea.util.IabResult;
import ar.com.daltario.android.deepbluesea.util.Purchase;

public class MarketActivity extends Activity { 
    
	// Debug tag, for logging
    static final String TAG = "MarketActivity";
    
    // SKUs for our products: the consumable coin combos
    static final String SKU_COMBO1 = "combo1";
    static final String SKU_COMBO2 = "combo2";
    static final String SKU_COMBO3 = "combo3";
    static final String SKU_COMBO4 = "combo4";
    static final String SKU_COMBO5 = "combo5";
    
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
    static final int ID_COINS1 = 1;
    static final int ID_COINS2 = 2;
    static final int ID_COINS3 = 3;
    static final int ID_COINS4 = 4;
    static final int ID_COINS5 = 5;
    
    int purchased_coins = 0;
    
    private View.OnClickListener closeLisener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    // The helper object
    IabHelper mHelper;
    
    /** 
     * Comprueba el developerPayload de la compra; por ahora acepta todas.
     */
    boolean verifyDeveloperPayload(Purchase p) {
    	p.getDeveloperPayload();
        
        /*
         * TODO: verificar que el developerPayload de la compra es del usuario
         * que está logueado actualmente
         */

        return true;
    }
    
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
		new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

	        if (result.isFailure()) {
	            complain("Error purchasing: " + result);
	            return;
	        }
	        if (!verifyDeveloperPayload(purchase)) {
	            complain("Error purchasing. Authenticity verification failed.");
	            return;
	        }

	        Log.d(TAG, "Purchase successful.");
	        
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
	    new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	      Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
	      
		  if (result.isSuccess()) {
		  
		    // successfully consumed, so we add the purchased coins to the stored total
		    if (purchase.getSku().equals(SKU_COMBO1)) {     	
		    	saveData(10000);	    	
		    }else if (purchase.getSku().equals(SKU_COMBO2)) {
		    	saveData(50000);
		    }else if (purchase.getSku().equals(SKU_COMBO3)) {
		    	saveData(100000);
		    }else if (purchase.getSku().equals(SKU_COMBO4)) {
		    	saveData(500000);
		    }else if (purchase.getSku().equals(SKU_COMBO5)) {
		    	saveData(9999999);        
		    }
		  }
		  else {
		    complain("Error while consuming: " + result);
		  }
		  Log.d(TAG, "End consumption flow.");
		}
	};
	
	static Debug.MemoryInfo		memoryInfo	= null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        
        // App-specific public key from the Google Play developer console, used to verify purchase signatures
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
            }
        });
        ImageButton closeBtn = (ImageButton)findViewById(R.id.close);
        closeBtn.setOnClickListener(closeLisener);
	   
	}
	
	// Returns the stored coins and resets the stored amount to zero
	static int readCoins(Context context){
		SharedPreferences pref = context.getSharedPreferences("DeepBlueSeaPref", Context.MODE_PRIVATE);
		int coins = pref.getInt("coins", 0);
		SharedPreferences.Editor edit =  pref.edit();
		edit.putInt("coins", 0);
		edit.commit();
		return coins;
	}
	
	void saveData(int total) {
		SharedPreferences pref = getSharedPreferences("DeepBlueSeaPref", Context.MODE_PRIVATE);
		int lastCoins = pref.getInt("coins", 0);
		SharedPreferences.Editor edit =  pref.edit();
		edit.putInt("coins", lastCoins+total);
		edit.commit();
	}
	
	static int debugMemory(Context context){
		try{        	 
            if(memoryInfo==null)
           	 memoryInfo = new Debug.MemoryInfo();

                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(mi);
                Log.i(TAG," memoryInfo.availMem " + mi.availMem / 1.048576E06 +" MB " + "\n");
                Log.i(TAG," memoryInfo.lowMemory " + mi.lowMemory + "\n");
                Log.i(TAG," memoryInfo.threshold " + mi.threshold / 1.048576E06 +" MB " + "\n");

                Debug.getMemoryInfo(memoryInfo);
               
                
                // get the total pss, private-dirty, shared-dirty
                Log.i(TAG, String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB", 
                        memoryInfo.getTotalPss() / 1024.0, /** Pss memory */
                        memoryInfo.getTotalPrivateDirty() / 1024.0, /** Private dirty memory */
                        memoryInfo.getTotalSharedDirty() / 1024.0)); /** Shared dirty memory */
            }
            catch(Exception e){
           System.out.println("EXPLOTOOOOOOO TODOOO");
            }
        	 
            return 0;

	}
	// User clicked one of the buy buttons; the view tag holds the combo number.
	public void onClick(View v) {
		int id = Integer.parseInt((String) v.getTag());
		switch (id) {
		case ID_COINS1:
			mHelper.launchPurchaseFlow(this, SKU_COMBO1, RC_REQUEST,
					mPurchaseFinishedListener, "");
			break;
		case ID_COINS2:
			mHelper.launchPurchaseFlow(this, SKU_COMBO2, RC_REQUEST,
					mPurchaseFinishedListener, "");
			break;
		case ID_COINS3:
			mHelper.launchPurchaseFlow(this, SKU_COMBO3, RC_REQUEST,
					mPurchaseFinishedListener, "");
			break;
		case ID_COINS4:
			mHelper.launchPurchaseFlow(this, SKU_COMBO4, RC_REQUEST,
					mPurchaseFinishedListener, "");
			break;
		case ID_COINS5:
			mHelper.launchPurchaseFlow(this, SKU_COMBO5, RC_REQUEST,
					mPurchaseFinishedListener, "");
			break;
		default:
			break;
 
		}
}
	
	// Swallows the Back key; the close button is used to leave.
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;  
		}
		return super.onKeyDown(keyCode, event); 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Pass on the activity result to the helper for handling
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled, so handle it ourselves (here's where you'd
	        // perform any handling of activity results not related to in-app
	        // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        Log.d(TAG, "onActivityResult handled by IABUtil.");
	    }
	}

	void alert(String message) {
	    AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    bld.setMessage(message);
	    bld.setNeutralButton("OK", null);
	    Log.d(TAG, "Showing alert dialog: " + message);
	    bld.create().show();
	}

	void complain(String message) {
	    Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	/** We're being destroyed. It's important to dispose of the helper here! */
	@Override
	public void onDestroy() {
	    super.onDestroy();

	    // very important:
	    Log.d(TAG, "Destroying helper.");
	    if (mHelper != null)
	    	mHelper.dispose();
	     mHelper = null;
	}
}

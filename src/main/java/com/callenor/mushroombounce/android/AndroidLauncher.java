/*
 * Runs the libGDX game on Android and serves the game's platform calls, mostly for a single banner
 * ad. onCreate builds a RelativeLayout that holds the game view. Unless the device is detected as
 * a Fire TV, it also adds an AdView in the top-right corner and loads an ad into it. The game can
 * later call positionAd and setAdVisible to move, show or hide that banner. Those view changes are
 * posted to the UI thread through runOnUiThread or adHandler. Window focus is recorded so the game
 * can query it.
 */
package com.callenor.mushroombounce.android;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.game.GameScreen;

import platform.AchievementTracker;

public class AndroidLauncher extends AndroidApplication implements AchievementTracker {
	protected AdView adView;
	protected AdRequest adRequest;
	/**
	 * Banner size in pixels, set in onCreate from a 320x50 dp banner; at density 2.0 this gives
	 * 640x100.
	 */
	private int adWidth;
	private int adHeight;
	private int adViewId;
	private String websiteUrl;
	private RelativeLayout layout;
	private DisplayMetrics displayMetrics;
	private RelativeLayout.LayoutParams adLayoutParams;
	private boolean adsDisabled;
	private int iconSize;
	private boolean launched;
	/**
	 * Set once in onCreate from Build.MODEL. When true, no AdView is created, so adView stays
	 * null.
	 */
	private boolean fireTv;
	private boolean initialized;
	/**
	 * Written by onWindowFocusChanged and read by the game through isWindowFocused.
	 */
	private boolean windowFocused;

	/**
	 * Position codes accepted by positionAd; any other value makes it return without changing
	 * anything.
	 */
	private final int posRightCorner = 21;
	private final int posCenter = 22;
	private final int posHidden = 23;

	String keyPartA = "MIIBIjANBg";
	String keyPartB = "p3fVkesP+3";
	String keyPartC = "kqhkiG9w0B";

	@Override
	public void positionAd(int position) {
		// View changes must run on the UI thread, so the work is posted there instead of running
		// on the caller's thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// adView is null when no banner was created in onCreate, for example on a Fire TV.
				if (adView == null) {
					System.out.printf("ADV-NULL-02\n");
					return;
				}
	            ViewGroup.MarginLayoutParams viewParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
	            switch (position) {
	            case posRightCorner:
		            // Margins place the banner flush with the bottom-right corner; on a 1080x1920
		            // screen with a 640x100 banner the left margin is 440 and the top margin is
		            // 1820.
		            viewParams.setMargins(displayMetrics.widthPixels - adWidth, displayMetrics.heightPixels - adHeight, 0, 0);
					// In corner mode the banner is only shown on screens at least 920 px wide; at
					// 720 px it is set to GONE, though its margins are still updated.
					if (displayMetrics.widthPixels < 920) {
						System.out.printf("ADV07A\n");
						adView.setVisibility(View.GONE);
					} else {
						System.out.printf("ADV07B\n");
						adView.setVisibility(View.VISIBLE);
					}
					if (adView != null) {
						System.out.printf("ADV07C\n");
						adView.setLayoutParams(viewParams);
					}
	            	break;
	            case posCenter:
	            	System.out.printf("ADV08-GME\n");
					adView.setVisibility(View.VISIBLE);
		            // Centers the banner horizontally at the top. Integer division truncates
		            // before Math.round sees the value, so (1081 - 640) / 2 gives 220.
		            viewParams.setMargins(Math.round((displayMetrics.widthPixels - adWidth)/2), 0, 0, 0);
					if (adView != null) adView.setLayoutParams(viewParams);
	            	break;
				case posHidden:
					System.out.printf("ADV09-GNE\n");
					adView.setVisibility(View.GONE);
					// Hiding also goes through setAdVisible, which ignores the request when ads
					// are disabled or on a Fire TV. The early return skips requestLayout.
					setAdVisible(false);
					return;
				default:
					return;
	            }
				// Only the corner and center cases reach this relayout.
				layout.requestLayout();
			}
		});
	}

	@Override
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public int getAdHeight() {
		return adHeight;
	}

	@Override
	public boolean isWindowFocused() {
		return windowFocused;
	}

	@Override
	public void setWebsiteUrl(String url) {
		websiteUrl = url;
	}

	@Override
	public boolean isFireTv() {
		return fireTv;
	}

	@Override
	public void showWebsite(int websiteId) {
		// On a Fire TV the user gets a long toast instead of a website.
		if (isFireTv()) {
			System.out.printf("Trying to show website on Amazon Fire Tv.\n");
			showToast("This feature is not available on Amazon Fire TV.");
		}
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * activity, which is the main thread, so view changes here run on the UI thread. Code 11 shows
	 * the banner, 10 hides it, and any other code only logs.
	 */
	protected Handler adHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	System.out.printf("HND01 %d\n", msg.what);
	        switch(msg.what) {
	            case 11:
	            	System.out.printf("HND02-ADV\n");
	            	if (adView != null) {
	                	System.out.printf("HND02-ADVB\n");
	            		adView.setVisibility(View.VISIBLE);
	            	}
	            	break;
	            case 10:
	            	if (adView != null) {
	                	System.out.printf("HND02-ADVC\n");
	            		adView.setVisibility(View.GONE);
	            	}
	            	break;
	            }
	    }
	};	
	
	@Override
	public void setAdVisible(boolean visible) {
		// Does nothing when ads are disabled or on a Fire TV, which also covers the case where
		// adView was never created.
		if ((adsDisabled)||(fireTv)) return;
		else {
        	System.out.printf("ADV10\n");
			if (visible) {
				System.out.printf("ADV10-SHOW\n");
			}
			// Sends a message instead of touching the view, so this method can be called from any
			// thread.
			adHandler.sendEmptyMessage(visible ? 11 : 10);
		}
	}
	
    @SuppressLint("SuspiciousIndentation")
    @Override
	public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launched = false;
        adsDisabled = false;
        initialized = false;
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		System.out.printf("Build: %s\n", Build.MODEL);
		System.out.printf("Android ID: %s\n",androidId);
		// Amazon Fire TV model names start with "AFT"
		if (Build.MODEL.length() >= 3) {
			fireTv = Build.MODEL.substring(0, 3).toLowerCase().contentEquals("aft");
		} else {
			fireTv = false;
		}

		// Looking up the advertising ID blocks while connecting to Play services, so it runs on a
		// background thread. The result is only logged, and the task returns null.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				AdvertisingIdClient.Info info = null;
				try {
					info = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
				} catch (IOException | GooglePlayServicesNotAvailableException e) {
					// Unrecoverable error connecting to Google Play services.
				} catch (GooglePlayServicesRepairableException e) {
					// Encountered a recoverable error connecting to Google Play services.
					e.printStackTrace();
				} catch (Exception e) {
					// Any other failure leaves the ID unavailable.
				}

				if (info != null) {
					String advertisingId = info.getId();
					info.isLimitAdTrackingEnabled();

					if (advertisingId != null) {
						System.out.printf("Google Ad ID:%s\n",advertisingId);
					}
				}
				return null;
			}

		}.execute();

        iconSize = 0;
        // Starts empty until setWebsiteUrl stores a value.
        websiteUrl = new String();
        layout = new RelativeLayout(this);
		// hide the status bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		displayMetrics = new DisplayMetrics();
		// Replaces the new instance with the metrics object from the resources, whose widthPixels
		// and heightPixels are used for all later layout.
		displayMetrics = this.getResources().getDisplayMetrics();
		// Converts dp to pixels; at density 3.0, 320 dp becomes 960 px and 50 dp becomes 150 px.
		adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
		adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.maxSimultaneousSounds = 10;
		// The game receives this launcher as its platform interface, along with the screen size
		// and the banner width.
		final GameScreen gameScreen = new GameScreen(this, displayMetrics.widthPixels, displayMetrics.heightPixels, adWidth);
		View gameView = initializeForView (gameScreen, config);
		((AndroidGraphics) getGraphics()).getView().setKeepScreenOn(true);
		if ((!adsDisabled) && (!fireTv)) {
			// When initialization completes, the callback builds a fresh request and loads it if
			// adView exists. Because the code below also loads right away, loadAd can run twice on
			// the same view.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
	            @Override
	            public void onInitializationComplete(InitializationStatus initializationStatus) {
	            	System.out.printf("ADVW01-CMP\n");
	            	System.out.printf("ADVW01-CMPA\n");
	    	    	adRequest = new AdRequest.Builder().build();
	    	    	if (adView != null) {
	    	    		adView.loadAd(adRequest);
	    	    		adViewId = adView.getId();
		    	    	System.out.printf("ADVW03 View ID for ADVW: %d\n", adViewId);
	    	    	} else {
	    	    		System.out.printf("ADVW-NULL\n");
	    	    	}
	            }
	        });
			adView = new AdView(this);
        	System.out.printf("ADVW01\n");
			if (adView != null) {
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adView.setAdSize(AdSize.BANNER);
	        	System.out.printf("ADVW02\n");
			}
			List<String> testDeviceIds = Arrays.asList("292EAE778E47BA4DFD3D584D83CCC141",
	                "0F450983F2C0EE21EE34A1CBCDE8672E","A831022B59D739026D92D712C9BF7882",
	                "24B76C4F7FAD1610B417677F0349EF58","D5BACC50BAF8E1D319B9CB8B74AD2033",
	                "35F976C0271AE6F9D1CBE1EA6BFEAF5C","AD58B3DEED45C241081A0B23CD9800CC",
	                "ECDD4232BB53275BC62C90B001C771E0","C9062D6AF477BC3D4FF8363A6DC959C5",
	                "1BB2D435243177E02D335FF73D05635A","316505E7BE68D2EFB03E79E191D6BF5A",
	                "14FDB1AF19B6BD7AF204A5B7806B410A","E834F8B2A2D266FDFB9446ED2F3C447E",
	                "1A155F88137BEE45DDA49228CA18E8E5","0F057499746A23AD0C80B3D2976D7B7E",
	                "7A09755F85D223EB2F3EFCAC18EC9DD5","59BA46942B3FB904976C8F98877E3E9B",
	                "F4EF86F6A3ED9D6724DB6CA35587598E");
	        // The request configuration is set before the load below, so devices in this list
	        // receive test ads.
	        RequestConfiguration configuration = new RequestConfiguration.Builder()
	        		.setTestDeviceIds(testDeviceIds).build();
	        MobileAds.setRequestConfiguration(configuration);
	    	adRequest = new AdRequest.Builder().build();
	    	if (adView != null) {
	    		adView.loadAd(adRequest);
	    		adViewId = adView.getId();
		    	System.out.printf("ADVW03 View ID for ADVW: %d\n", adViewId);
	    	} else {
	    		System.out.printf("ADVW-NULL\n");
	    	}
		}
		layout.addView(gameView);
		if (!adsDisabled) {
	    	adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Above 1000 px wide the icon is 9% of the width (1080 gives 97). Otherwise it is 12
			// plus 12% (720 gives 12 + 86 = 98).
			iconSize = displayMetrics.widthPixels > 1000 ? Math.round(displayMetrics.widthPixels * .09f) :  12 + Math.round(displayMetrics.widthPixels * .12f);
	    	adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	adLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
	    	// The left margin puts the banner's right edge at the screen edge, the same place
	    	// positionAd's corner case uses.
	    	adLayoutParams.leftMargin = displayMetrics.widthPixels - adWidth;
	    	adLayoutParams.topMargin =  0;
	    	// On a Fire TV adView is null, so the layout holds only the game view.
	    	if (adView != null) {
		        layout.addView(adView, adLayoutParams);
		        adViewId = adView.getId();
		    	System.out.printf("ADV05: %d\n", adViewId);
	    	}
		}
		// Catching the back key lets libGDX pass back presses to the game instead of closing the
		// activity.
		Gdx.input.setCatchBackKey(true);
    	setContentView(layout);
		if ((!adsDisabled) && (!fireTv)) {
	    	// adView is non-null here because it was created under this same condition.
	    	adViewId = adView.getId();
	    	System.out.printf("View ID for ADVW: %d\n", adViewId);
			// Screens narrower than 640 px hide the banner right away; setAdVisible(false) sends
			// message 10, which sets the view to GONE.
			if (displayMetrics.widthPixels < 640) {
	    		System.out.printf("ADVW-CANC\n");
				setAdVisible(false);
			}
		}
	}


	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

	@Override
    protected void onPause() {
        super.onPause();
    }

	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	try {
    		// The flag is stored before calling super, so it is updated even if super throws. Any
    		// exception is printed and swallowed.
    		windowFocused = hasFocus;
    		super.onWindowFocusChanged(hasFocus);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
	}			
}

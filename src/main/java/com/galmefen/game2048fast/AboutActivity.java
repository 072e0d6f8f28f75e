/*
 * Shows the app's version and a feedback address, and lays a translucent dark window over the
 * screen while the night_mode preference is on. onCreate fills the version and email labels and
 * hooks the email label to a click listener. onResume compares the preference with nightModeOn and
 * adds or removes the overlay through the WindowManager only when the two differ. onStop removes
 * the overlay and clears the flag, so the next onResume adds it again.
 */
package com.galmefen.game2048fast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends Activity {
	
	/**
	 * Obtained in onCreate; onResume and onStop use it to add and remove the overlay window.
	 */
	private WindowManager windowManager;
	TextView nightOverlayView;
	/**
	 * Tracks whether the overlay is currently added, so onResume acts only when the preference has
	 * changed.
	 */
	private boolean nightModeOn = false;
	
	/**
	 * Opens a mail composer through a mailto URI, with the localized feedback title plus " v" and
	 * the version name as the subject, e.g. version 1.2 gives "<title> v1.2". If the version
	 * lookup fails the subject ends in a bare "v", and if starting the activity throws, the
	 * exception is only logged.
	 */
	public final void sendFeedbackEmail() {

		String version = "";
		try {
			version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:feedback@app.example"));

		intent.putExtra(Intent.EXTRA_EMAIL, "feedback@app.example");

		intent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.feed_back) + " v" + version);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			
		setContentView(R.layout.about);
		
		// Shown as the version when the package lookup fails.
		String versionName = "0";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;			
		} catch (NameNotFoundException e) {
			e.printStackTrace();			
		}
		
		TextView textViewVer = (TextView)findViewById(R.id.about_version);
		textViewVer.setText(getString(R.string.version)
				+ ": " + versionName);
		
		TextView email = (TextView)findViewById(R.id.about_email);
		email.setText(getString(R.string.email)
				+ ": feedback@app.example");
		
		email.setOnClickListener(new EmailClickListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean nm = appSettings.getBoolean("night_mode", false);
		if(nm != nightModeOn) {
			nightModeOn = nm;
			if(nightModeOn) {
				// The overlay view is created once and reused on later toggles.
				if(nightOverlayView == null) {
					nightOverlayView = new TextView(this);
					nightOverlayView.setBackgroundColor(0x66000000);	
				}
				// Translucent dark layer over the activity that lets touches pass through
				android.view.WindowManager.LayoutParams layoutParams =
						new android.view.WindowManager.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.WindowManager.LayoutParams.TYPE_APPLICATION, 
							android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE 
							| android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.TRANSLUCENT);
				
				// Anchored to the bottom edge, offset 10 pixels vertically from it.
				layoutParams.gravity = Gravity.BOTTOM;
				layoutParams.y = 10;
				try {
					windowManager.addView(nightOverlayView, layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if(nightOverlayView != null) {
					try {
						windowManager.removeView(nightOverlayView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}
	}
	@Override
	public void onStart(){
	    super.onStart();
	}
	@Override
	protected void onStop() {
		// Removing the overlay on stop and resetting the flag lets onResume see a change and add
		// the overlay again when the activity returns.
		if(nightModeOn) {
			try {
				windowManager.removeView(nightOverlayView);
				nightModeOn = false;
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
		super.onStop();
	}
}

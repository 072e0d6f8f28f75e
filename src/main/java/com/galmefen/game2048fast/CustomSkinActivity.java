/*
 * Edits a custom tile skin in the default shared preferences: a text, a text colour and a
 * background colour for each tile value from 2 up to 2^30, plus a system-font switch. onCreate
 * loads the stored texts and colours into views whose id names are built from the tile value, then
 * attaches click listeners to the colour buttons. Colours are saved as soon as they are chosen in
 * pickColor, while the texts and the checkbox are saved in onStop.
 */
package com.galmefen.game2048fast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class CustomSkinActivity extends Activity {
	
	private SharedPreferences preferences;
	/**
	 * Created in onCreate and used by pickColor, so pickColor must not run before onCreate.
	 */
	SharedPreferences.Editor editor;
	private CheckBox systemFontCheckBox;
	
	private void bindTextColorButtons() {
		// Tile value c is 2^i, so i=11 looks up custom_skin_tx_color_2048; buttons absent from the
		// layout are skipped by the null check.
		for(int i=1; i<=30; i++) {
			int c=(int) Math.pow(2, i);
			String buttonName = "custom_skin_tx_color_"+c;
			Button textColorButton = (Button)findViewById(getResources().getIdentifier(buttonName , "id",
					"com.galmefen.game2048fast"));
			if(textColorButton != null) {
				try {
					textColorButton.setOnClickListener(new TextColorClickListener(this));	
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	private void bindBgColorButtons() {
		for(int i=1; i<=30; i++) {
			int c=(int) Math.pow(2, i);
			String buttonName = "custom_skin_bg_color_"+c;
			Button bgColorButton = (Button)findViewById(getResources().getIdentifier(buttonName , "id",
					"com.galmefen.game2048fast"));
			if(bgColorButton != null) {
				try {
					bgColorButton.setOnClickListener(new BgColorClickListener(this));	
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	/**
	 * Offers the palette for one colour button. The choice becomes the button's background and is
	 * stored under the button's id name, the key that onCreate reads back.
	 */
	final void pickColor(final Button button) {
		final int[] palette = getResources().getIntArray(R.array.palette);
		new AlertDialog.Builder(this).setItems(R.array.palette_names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				button.setBackgroundColor(palette[which]);
				editor.putInt(getResources().getResourceEntryName(button.getId()), palette[which]).commit();
			}
		}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(
				this);
		editor = preferences.edit();
		setContentView(R.layout.custom_skin);
		
		systemFontCheckBox = (CheckBox) findViewById(R.id.system_font_chb);
		
		// Text keys use the exponent while view ids use the value: i=11 reads custom_skin1_11 into
		// custom_skin_edit_2048. A view missing from the layout makes the call fail inside the
		// try, so only that tile is skipped and the loop goes on.
		for(int i=1; i<=30; i++) {
			int c=(int) Math.pow(2, i);
			String buttonName = "custom_skin_edit_"+c;
			EditText edit = (EditText)findViewById(getResources().getIdentifier(buttonName , "id",
					"com.galmefen.game2048fast"));
			try {
				String ct = preferences.getString("custom_skin1_"+i, "");
				edit.setText(ct);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		for(int i=1; i<=30; i++) {
			int c=(int) Math.pow(2, i);
			String buttonName = "custom_skin_tx_color_"+c;
			Button textColorButton = (Button)findViewById(getResources().getIdentifier(buttonName , "id",
					"com.galmefen.game2048fast"));
			try {
				// Colour keys equal the button id names, the same keys pickColor writes; -1 means
				// nothing is stored and leaves the layout's colour in place.
				int co = preferences.getInt("custom_skin_tx_color_"+c, -1);
				if (co != -1)
					textColorButton.setBackgroundColor(co);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		for(int i=1; i<=30; i++) {
			int c=(int) Math.pow(2, i);
			String buttonName = "custom_skin_bg_color_"+c;
			Button bgColorButton = (Button)findViewById(getResources().getIdentifier(buttonName , "id",
					"com.galmefen.game2048fast"));
			try {
				int co = preferences.getInt("custom_skin_bg_color_"+c, -1);
				if (co != -1)
					bgColorButton.setBackgroundColor(co);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		systemFontCheckBox.setChecked(preferences.getBoolean("custom_skin_use_system_font", false));
		
		bindTextColorButtons();
		bindBgColorButtons();
	}
	
	@Override
	protected void onStart(){
	    super.onStart();
	}

	@Override
	protected void onStop() {
		// Uses its own editor rather than the field, and commit runs once per tile, writing each
		// text synchronously.
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = appSettings.edit();
		
		// Writes each tile text back under the same exponent key that onCreate reads; colours need
		// no saving here because pickColor stores them at once.
		for(int i=1; i<=30; i++) {
			int c=(int) Math.pow(2, i);
			String buttonName = "custom_skin_edit_"+c;
			EditText edit = (EditText)findViewById(getResources().getIdentifier(buttonName , "id",
					"com.galmefen.game2048fast"));
			try {
				String ct = edit.getText().toString();
				editor.putString("custom_skin1_"+i, ct).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		editor.putBoolean("custom_skin_use_system_font", systemFontCheckBox.isChecked())
		.commit();
		
		super.onStop();
	}
}

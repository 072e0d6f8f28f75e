/*
 * Shows the custom_auto_move layout and adds no behaviour of its own.
 */
package com.galmefen.game2048fast;

import android.app.Activity;
import android.os.Bundle;

public class CustomAutoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_auto_move);
	}
}

/*
 * Click handler of the size button: it shows activity.sizePopup anchored to the button, and
 * SizeMenuItemListener handles its rows.
 */
package com.galmefen.game2048fast;

import android.view.View;

/**
 * Shows the board size popup at the size button.
 */
final class SizeClickListener implements View.OnClickListener {
    final MainActivity activity;

    SizeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.sizePopup.show(v);
    }
}

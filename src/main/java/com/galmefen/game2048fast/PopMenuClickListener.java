/*
 * Click handler of the menu button: it shows activity.menuPopup anchored to the clicked view, and
 * PopMenuItemListener handles its rows.
 */
package com.galmefen.game2048fast;

import android.view.View;

/**
 * Shows the menu popup at the menu button.
 */
final class PopMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    PopMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.menuPopup.show(v);
    }
}

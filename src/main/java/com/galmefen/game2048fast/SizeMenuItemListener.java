/*
 * Handles a click on a size-popup row by position alone, so the popup's rows must run from 3x3
 * upward in order. For example, row 5 gives 8 to activity.setGridSize, then the popup closes.
 */
package com.galmefen.game2048fast;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row i of the size popup, 3x3 to 8x8, sets the board size 3 + i.
 */
final class SizeMenuItemListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    SizeMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setGridSize(3 + position);
        activity.sizePopup.dismiss();
    }
}

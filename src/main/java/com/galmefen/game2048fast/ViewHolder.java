/*
 * Holds the label TextView of one inflated menu row, which MenuAdapter stores as the row's tag.
 */
package com.galmefen.game2048fast;

import android.widget.TextView;

final class ViewHolder {
    final MenuAdapter menuAdapter;
    TextView label;

    private ViewHolder(MenuAdapter menuAdapter) {
        this.menuAdapter = menuAdapter;
    }

    ViewHolder(MenuAdapter menuAdapter, byte b) {
        this(menuAdapter);
    }
}

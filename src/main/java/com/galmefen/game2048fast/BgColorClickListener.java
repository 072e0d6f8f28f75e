/*
 * Click handler of a tile-colour button in CustomSkinActivity; the clicked view is cast to Button,
 * so it must be one.
 */
package com.galmefen.game2048fast;

import android.view.View;
import android.widget.Button;

/**
 * Lets the user pick the tile colour of one tile value.
 */
final class BgColorClickListener implements View.OnClickListener {
    final CustomSkinActivity activity;

    BgColorClickListener(CustomSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.pickColor((Button) v);
    }
}

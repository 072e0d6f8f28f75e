/*
 * Forwards each click on the view it is attached to into the owning AboutActivity's
 * sendFeedbackEmail call.
 */
package com.galmefen.game2048fast;

import android.view.View;

final class EmailClickListener implements View.OnClickListener {
    final AboutActivity activity;

    EmailClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.sendFeedbackEmail();
    }
}

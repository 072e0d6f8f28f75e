// Stand-in for the ads SDK's banner view, which is not rebuilt here: an empty view that loads
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Would load an ad for the request; the stand-in shows none. */
    public void a(b_2 request) {
    }
}

// Stand-in for the ads SDK's ad request, which is not rebuilt here: it carries nothing.
package com.google.android.gms.ads;

public final class b_2 {
    /** The test device name that MainActivity hands to the request builder. */
    public static final String a = "test-device";
}

// Stand-in for the ads SDK's ad request builder, which is not rebuilt here: it keeps nothing and
// builds an empty request.
package com.google.android.gms.ads;

public final class c_2 {

    public c_2 a(String testDevice) {
        return this;
    }

    public b_2 a() {
        return new b_2();
    }
}

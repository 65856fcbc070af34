// Stand-in for AdMob, an ad service: nothing to set up, and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, whereas AdMob's initialize starts its SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}

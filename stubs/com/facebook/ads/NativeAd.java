// Stand-in for the Audience Network SDK: a native ad that never fills.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends Ad {
    public NativeAd(Context context, String placementId) {
    }
}

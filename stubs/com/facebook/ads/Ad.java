// Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves:
// every ad request answers "no fill" through its listener's onError.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class Ad {

    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> adListener.onError(this, AdError.NO_FILL));
    }
}

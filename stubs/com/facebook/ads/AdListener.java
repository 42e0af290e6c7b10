// Stand-in for the Audience Network SDK: the callbacks of an ad request.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}

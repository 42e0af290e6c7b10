/*
 * Requests one interstitial ad as soon as an instance is constructed, using the placement id from
 * the interstitial_ad_id string resource. The listener shows the ad only after it has loaded; on
 * failure it just logs the error message under the tag "interstitialad".
 */
package com.solvolix.videodownloaderhd.activity;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.solvolix.videodownloaderhd.R;

public class greenhdvideo_interstialad {

    public greenhdvideo_interstialad(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("interstitialad", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }
}

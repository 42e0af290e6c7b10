/*
 * Shows or hides a NativeAdLayout depending on whether a native ad loads. The constructor only
 * stores the context and the layout; no request goes out until loadNativeAd is called.
 */
package com.solvolix.videodownloaderhd.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.solvolix.videodownloaderhd.R;

public class greenhdvideo_nativead {

    private final Context context;
    private final NativeAdLayout nativeAdLayout;

    public greenhdvideo_nativead(Context context, NativeAdLayout nativeAdLayout) {
        this.context = context;
        this.nativeAdLayout = nativeAdLayout;
    }

    /**
     * Each call builds a new NativeAd from the native_ad_id string resource. On failure the
     * listener logs under "nativead" and sets the layout GONE, so it takes no space; on load it
     * sets the layout VISIBLE.
     */
    public void loadNativeAd() {
        NativeAd nativeAd = new NativeAd(context, context.getString(R.string.native_ad_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("nativead", adError.getErrorMessage());
                nativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
        });
        nativeAd.loadAd();
    }
}

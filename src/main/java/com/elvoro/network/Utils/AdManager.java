/*
 * Wraps AdMob banner and interstitial ads in static methods that share one context and one
 * interstitial object. Creating an instance once stores the context and builds the interstitial
 * with its unit id, and every static method depends on that having happened.
 */
package com.elvoro.network.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvoro.network.R;

import java.util.Random;

@SuppressLint("StaticFieldLeak")
public class AdManager {
    /**
     * Set by the constructor and read by bannerAds; null until an instance exists.
     */
    private static Context context;

    public AdManager(Context context) {
        AdManager.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitialAdId));
    }

    private static InterstitialAd interstitialAd;

    public static void bannerAds(ViewGroup layout) {
        try {
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(context.getResources().getString(R.string.bannerAdId));
            final AdRequest adRequest = new AdRequest.Builder().build();
            // Kept GONE until the listener reports a loaded ad, so a failed load takes no space in
            // the layout.
            mAdView.setVisibility(View.GONE);
            layout.addView(mAdView);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void interstitialAds() {

        try {
            interstitialAd.loadAd(new AdRequest.Builder().build());

            // After the user closes an ad, a fresh one is requested for the next show.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void interstitialShow(Activity activity, int number) {
        int i = new Random().nextInt(number);
        // i values 0 and 1 both become 1, so the ad branch runs with odds 2 in number: for number
        // 5, i in 0..4 shows on 0 or 1. Number 1 always shows, and nextInt throws for a
        // non-positive number.
        int j = (i == 0) ? 1 : i;
        if (j == 1) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // Runs whether or not an ad was shown, requesting a new ad.
                interstitialAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

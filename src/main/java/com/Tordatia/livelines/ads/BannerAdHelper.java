/*
 * Exposes a single static method that takes an Activity and performs no work.
 */
package com.Tordatia.livelines.ads;

import android.app.Activity;

public class BannerAdHelper {

    public static void initBannerAd(Activity activity) {
    }
}

// Stand-in for the AdFalcon ad service, which is not rebuilt here: any of its ads.
package com.noqoush.adfalcon.android.sdk;

public interface ADFAd {
}

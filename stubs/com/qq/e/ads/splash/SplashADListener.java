// Stand-in for the ad SDK's splash listener type, which is not served by any registry. It only
// lets LoadingActivity implement the type; nothing in this build creates or shows an ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millis);

    void onADExposure();

    void onADLoaded(long expireTime);
}

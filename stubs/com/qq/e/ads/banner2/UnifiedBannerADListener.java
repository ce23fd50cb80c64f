// Stand-in for the ad SDK's banner listener type, which is not served by any registry. It only
// lets MainActivity implement the type; nothing in this build creates or shows an ad.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}

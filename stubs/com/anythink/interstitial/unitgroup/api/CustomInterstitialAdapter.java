// Stand-in for the com.anythink mediation host's interstitial adapter base class: only what the
// adapters call. The host (here a test or the example) sets the two listeners and calls the adapter.
package com.anythink.interstitial.unitgroup.api;

import com.anythink.core.api.CustomAdAdapter;

public abstract class CustomInterstitialAdapter extends CustomAdAdapter {
    public ImpressionListener mImpressListener;

    public interface ImpressionListener {
        void onInterstitialAdShow();

        void onInterstitialAdVideoStart();

        void onInterstitialAdVideoEnd();

        void onInterstitialAdVideoError(String code, String message);

        void onInterstitialAdClicked();

        void onInterstitialAdClose();
    }
}

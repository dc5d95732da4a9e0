/*
 * Connects a banner from the com.net.api network to TradPlus's banner adapter contract.
 * loadCustomAd reads the placement from the server extras, creates a NetBannerView, attaches a
 * listener and starts loading. The listener turns the network's load and error callbacks into
 * calls on the TradPlus load listener. Impression and click callbacks go to the TPBannerAdImpl
 * wrapper, which is built only on success. clean detaches and destroys the view and nulls it, so a
 * load callback that arrives afterwards returns without reporting.
 */
package com.renvetro;

import android.content.Context;

import com.net.api.NetAdError;
import com.net.api.NetBannerAdListener;
import com.net.api.NetBannerView;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.common.util.Views;
import com.unity3d.play.AdNetwork;

import java.util.Map;

public class BannerAdapter extends TPBannerAdapter {
    /**
     * Replaced on each configured load and cleared by clean; the load callback checks it before
     * reporting success.
     */
    private NetBannerView netBannerView;
    private String placementId;
    /**
     * Impression and click callbacks are dropped while this is null, that is, until a load
     * succeeds.
     */
    private TPBannerAdImpl mTpBannerAd;

    @Override
    public String getNetworkVersion() {
        return "3.7.6.3";
    }

    @Override
    public String getNetworkName() {
        return AdNetwork.NAME;
    }

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The placement must be under the key spelled "placemntId"; an empty map or a missing key
        // skips loading and reports a configuration error instead.
        if (serverExtras.size() > 0 && serverExtras.containsKey("placemntId")) {
            placementId = serverExtras.get("placemntId");
            netBannerView = new NetBannerView(context);
            netBannerView.setPlacementId(placementId);
            netBannerView.setBannerAdListener(new NetBannerAdListener() {
                @Override
                public void onAdLoaded(String s) {
                    if (netBannerView == null) {
                        return;
                    }
                    if (mLoadAdapterListener != null) {
                        // Wraps the loaded view with no custom object so TradPlus can display it;
                        // the same wrapper later receives the impression and click events.
                        mTpBannerAd = new TPBannerAdImpl(null,netBannerView);
                        mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                    }
                }

                @Override
                public void onError(NetAdError netAdError) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                        // The numeric code becomes a string by concatenation, so code 3 is
                        // reported as "3".
                        tpError.setErrorCode(netAdError.getErrorCode() + "");
                        tpError.setErrorMessage(netAdError.getErrorMsg());
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }

                @Override
                public void adImpression() {
                    if(mTpBannerAd != null){
                        mTpBannerAd.adShown();
                    }
                }

                @Override
                public void adClicked() {
                    if(mTpBannerAd != null){
                        mTpBannerAd.adClicked();
                    }
                }
            });

            // The listener is attached before loading starts, so the load callbacks have a target.
            netBannerView.loadAd();

        } else {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            }
        }
    }

    @Override
    public void clean() {
        if (netBannerView != null) {
            // The view is removed from its parent before being destroyed, and then nulled so that
            // late callbacks are ignored.
            Views.removeFromParent(netBannerView);
            netBannerView.destroy();
            netBannerView = null;
        }
    }
}

/*
 * Names one ad request: a slot id and one of the TYPE_ constants, which RequestParams sends as
 * slot_id and ad_type.
 */
package app.ad.task;

/**
 * What one ad request asks for.
 */
public final class AdConfig {
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_REWARD_VIDEO = 2;
    public static final int TYPE_BANNER = 3;

    public final String slotId;
    public final int adType;

    public AdConfig(String slotId, int adType) {
        this.slotId = slotId;
        this.adType = adType;
    }
}

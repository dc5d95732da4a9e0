/*
 * Carries one offer as a plain immutable holder: its creative forms (HTML, native, VAST text,
 * landing page, ad-choice icon), the advertised app, the bid and the tracker URL lists. Nothing
 * here validates or parses; each part is whatever its creator passed in.
 */
package app.ad.task;

import java.util.List;

/**
 * One offer of the ad server's answer.
 */
public final class AdOffer {
    public final HtmlCreative htmlCreative;
    public final NativeOffer nativeOffer;
    public final AppInfo appInfo;
    public final LandingPage landingPage;
    public final ChoiceCreative choiceCreative;
    public final String vastContent;
    public final String pkgname;
    public final double bid;
    /**
     * The tracker lists suit ClickTracker.track, which skips a null list, repeated URLs and empty
     * entries.
     */
    public final List<String> impTrackers;
    public final List<String> clickTrackers;
    public final String deeplinkUrl;
    public final List<String> deeplinkTrackers;
    public final List<String> deeplinkFailTrackers;
    public final List<String> errorTrackers;

    public AdOffer(HtmlCreative htmlCreative, NativeOffer nativeOffer, AppInfo appInfo, LandingPage landingPage,
                   ChoiceCreative choiceCreative, String vastContent, String pkgname, double bid,
                   List<String> impTrackers, List<String> clickTrackers, String deeplinkUrl,
                   List<String> deeplinkTrackers, List<String> deeplinkFailTrackers, List<String> errorTrackers) {
        // Lists are stored as the same objects the caller passed, not copies, so later changes to
        // them show through the final fields.
        this.htmlCreative = htmlCreative;
        this.nativeOffer = nativeOffer;
        this.appInfo = appInfo;
        this.landingPage = landingPage;
        this.choiceCreative = choiceCreative;
        this.vastContent = vastContent;
        this.pkgname = pkgname;
        this.bid = bid;
        this.impTrackers = impTrackers;
        this.clickTrackers = clickTrackers;
        this.deeplinkUrl = deeplinkUrl;
        this.deeplinkTrackers = deeplinkTrackers;
        this.deeplinkFailTrackers = deeplinkFailTrackers;
        this.errorTrackers = errorTrackers;
    }
}

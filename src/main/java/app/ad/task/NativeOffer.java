/*
 * Holds one native creative's strings as given, all final. Unlike the other creative types here it
 * is not Serializable, so it cannot go into an Intent extra as it stands.
 */
package app.ad.task;

/**
 * A native creative: its image in one size ("1200x627", "320x627" or "640x360").
 */
public final class NativeOffer {
    public final String clickUrl;
    public final String imageUrl;
    public final String descButton;
    public final String recommendMes;
    public final String size;

    public NativeOffer(String clickUrl, String imageUrl, String descButton, String recommendMes, String size) {
        this.clickUrl = clickUrl;
        this.imageUrl = imageUrl;
        this.descButton = descButton;
        this.recommendMes = recommendMes;
        this.size = size;
    }
}

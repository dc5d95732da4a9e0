/*
 * Keeps width, height, icon and fileUrl exactly as given, all final; being Serializable, it can
 * travel in an Intent or Bundle.
 */
package app.ad.task;

import java.io.Serializable;

/**
 * The ad-choice icon and the page it opens.
 */
public final class ChoiceCreative implements Serializable {
    public final int width;
    public final int height;
    public final String icon;
    public final String fileUrl;

    public ChoiceCreative(int width, int height, String icon, String fileUrl) {
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.fileUrl = fileUrl;
    }
}

/*
 * Carries one ad's creatives, media URL, size, click URLs, deep link and tracker lists from the
 * loader to the screen inside an Intent. The parcel order is the contract: the private constructor
 * reads the fields in exactly the order writeToParcel writes them. The nested creatives travel as
 * Serializable objects, while the lists travel as string lists.
 */
package app.ad.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an ad screen shows, handed to it as the "videoData" extra.
 */
public final class VideoData implements Parcelable {
    public String adId;
    public HtmlCreative htmlCreative;
    public ChoiceCreative adChoice;
    public String videoUrl;
    /**
     * The width and height are the raw strings of the VAST MediaFile attributes, and they are
     * empty when an attribute is absent.
     */
    public String width;
    public String height;
    public AppInfo appInfo;
    public Image image;
    public LandingPage landingPage;
    /**
     * All lists start empty rather than null, because readStringList in the parcel constructor
     * fills an existing list.
     */
    public List<String> clickUrls = new ArrayList<>();
    public String deepLink;
    public String packageName;
    public List<String> muteTrackers = new ArrayList<>();
    public List<String> unmuteTrackers = new ArrayList<>();
    public List<String> skipTrackers = new ArrayList<>();
    public List<String> backTrackers = new ArrayList<>();
    public List<String> successTrackers = new ArrayList<>();
    public List<String> failTrackers = new ArrayList<>();

    /** An image creative and its size in pixels. */
    public static final class Image implements Serializable {
        public final int width;
        public final int height;
        public final String url;

        public Image(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }
    }

    public VideoData() {
    }

    /**
     * Each field must be read in the same position, and with the matching read method, as
     * writeToParcel uses. Swapping two lines shifts every later value into the wrong field.
     */
    private VideoData(Parcel in) {
        adId = in.readString();
        htmlCreative = (HtmlCreative) in.readSerializable();
        adChoice = (ChoiceCreative) in.readSerializable();
        videoUrl = in.readString();
        width = in.readString();
        height = in.readString();
        appInfo = (AppInfo) in.readSerializable();
        image = (Image) in.readSerializable();
        landingPage = (LandingPage) in.readSerializable();
        in.readStringList(clickUrls);
        deepLink = in.readString();
        packageName = in.readString();
        in.readStringList(muteTrackers);
        in.readStringList(unmuteTrackers);
        in.readStringList(skipTrackers);
        in.readStringList(backTrackers);
        in.readStringList(successTrackers);
        in.readStringList(failTrackers);
    }

    /**
     * Any new field must be written here and read at the same position in the parcel constructor.
     * A null creative, such as a missing image, is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeSerializable(htmlCreative);
        dest.writeSerializable(adChoice);
        dest.writeString(videoUrl);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeSerializable(appInfo);
        dest.writeSerializable(image);
        dest.writeSerializable(landingPage);
        dest.writeStringList(clickUrls);
        dest.writeString(deepLink);
        dest.writeString(packageName);
        dest.writeStringList(muteTrackers);
        dest.writeStringList(unmuteTrackers);
        dest.writeStringList(skipTrackers);
        dest.writeStringList(backTrackers);
        dest.writeStringList(successTrackers);
        dest.writeStringList(failTrackers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object when a screen reads the "videoData" extra.
     */
    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}

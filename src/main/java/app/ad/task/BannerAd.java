package app.ad.task;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// SKELETON: to be filled (issue 5)
public class BannerAd extends LinearLayout {
    public TextView actionButton;

    public BannerAd(Context context) {
        super(context);
        actionButton = new TextView(context);
    }

    public void bind(String imageUrl, AppInfo appInfo, View.OnClickListener listener) {
    }
}

package app.ad.task;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// SKELETON: to be filled (issue 5)
public class CardAd extends LinearLayout {
    public TextView actionButton;

    public CardAd(Context context) {
        super(context);
        actionButton = new TextView(context);
    }

    public void bind(AppInfo appInfo, View.OnClickListener listener) {
    }
}

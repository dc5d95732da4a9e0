package app.ad.task;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON: to be filled (issue 5)
public final class LoadingView extends LinearLayout {
    public LoadingView(Context context) {
        super(context);
    }

    public void setIconRes(int resId) {
    }

    public void setText(String text) {
    }
}

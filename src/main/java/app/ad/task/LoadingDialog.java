package app.ad.task;

import android.content.Context;

// SKELETON: to be filled (issue 5)
public final class LoadingDialog {
    public final LoadingView contentView;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;

    public LoadingDialog(Context context) {
        contentView = new LoadingView(context);
    }

    public void show() {
    }

    public void dismiss() {
    }

    public void release() {
    }
}

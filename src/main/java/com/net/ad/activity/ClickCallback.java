package com.net.ad.activity;

import app.ad.task.ActionListener;

// SKELETON: to be filled (issue 4)
public class ClickCallback implements ActionListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onResult(boolean state, String errorMessage) {
    }
}

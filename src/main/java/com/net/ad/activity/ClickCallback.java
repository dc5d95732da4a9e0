/*
 * Logs each stage of a click action: its start, and then either that the target opened or that it
 * failed with the given message.
 */
package com.net.ad.activity;

import app.ad.task.ActionListener;
import app.ad.task.Logger;

/**
 * The HTML screen's click listener: it logs how the click ended.
 */
public class ClickCallback implements ActionListener {
    @Override
    public void onStart() {
        Logger.getInstance().printInfo("[CLICK] start");
    }

    @Override
    public void onResult(boolean state, String errorMessage) {
        if (state) {
            Logger.getInstance().printInfo("[CLICK] opened");
        } else {
            Logger.getInstance().printError("[CLICK] failed - " + errorMessage);
        }
    }
}

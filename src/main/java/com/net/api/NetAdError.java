/*
 * Holds a code and a message, both fixed at construction; a banner uses code 1005 when its offer
 * has no HTML.
 */
package com.net.api;

/**
 * Why an ad failed to load or play.
 */
public class NetAdError {
    private final int errorCode;
    private final String errorMsg;

    public NetAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

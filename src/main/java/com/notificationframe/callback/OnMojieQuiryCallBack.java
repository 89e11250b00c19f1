package com.notificationframe.callback;

/** Result of the Mojie machine's coin query. */
public interface OnMojieQuiryCallBack {
    void onQuirySuc(String message, int status, int coinCount, int cost);

    void onQuiryFail(String msg, int code);
}

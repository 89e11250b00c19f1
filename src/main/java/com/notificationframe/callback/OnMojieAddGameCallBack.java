package com.notificationframe.callback;

/** Result of adding coins to the Mojie machine. */
public interface OnMojieAddGameCallBack {
    void onAddGameFail(String msg, int code);

    void onAddGameSuc(String msg, boolean success, int coin, int cost, long postTime);
}

package com.notificationframe.callback.game;

import com.enums.GameOrderType;

/** Results of the game orders (push coin, fire, ...). */
public interface OnGameOrderCallBack {
    void onGameOrderFail();

    /** The fire order got no answer. */
    void onGameOrderOpenFires();

    void onGameOrderSuc(String status, String cionCount, String cost, GameOrderType type);
}

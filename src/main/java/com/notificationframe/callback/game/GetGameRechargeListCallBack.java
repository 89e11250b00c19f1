package com.notificationframe.callback.game;

/** The recharge list for a game room (the raw answer). */
public interface GetGameRechargeListCallBack {
    void onGetGameRechargeListSuc(String rechargeList);

    void onGetGameRechargeListFail();
}

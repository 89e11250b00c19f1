package com.notificationframe.callback.game;

import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;

/** Results of the room orders sent through GameModel. */
public interface OnGameRoomOrderCallBack {
    void onGameRoomOrderSuc(String gameType, GameRoomOrderType orderType, boolean userInfo, String status,
                            GameStartReturn statusData, String content, String rechargeListData);

    void onGameRoomOrderFail(String errorCode, String info, String orderType);

    /** The machine was switched. */
    void onGameRoomOrderSuc();
}

package com.notificationframe.callback;

import com.bean.StartGame;

/** Result of starting a game on the Mojie machine. */
public interface OnMojieStartGameCallBack {
    void onMojieStartGameScu(StartGame startGame, int way);

    void onMojieStartGameFail();
}

package com.notificationframe.callback.game;

/** Results of the claw's lower order and of the catch check (GameModel). */
public interface PostDownWWCallBack {
    void onPostDownWWFail();

    void onPostDownWWSuc(String message, String count, String cost);

    void onPostDownCheckFinish(String count);
}

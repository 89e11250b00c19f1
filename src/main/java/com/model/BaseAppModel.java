/*
 * Holds the app-wide UserModel, created with the holder. It also holds a GameModel that is built
 * from the application context the first time it is asked for.
 */
package com.model;

import android.app.Application;

import com.midalor.userappzhuazhua.MainApplication;

/** The game rooms' models, one of each for the app. */
public final class BaseAppModel {
    public static final BaseAppModel INSTANCE = new BaseAppModel();

    private final UserModel userModel = new UserModel();
    private GameModel gameModel;

    private BaseAppModel() {
    }

    public UserModel userModel() {
        return userModel;
    }

    /**
     * Synchronized so that two callers arriving before the first creation cannot build two
     * GameModels.
     */
    public synchronized GameModel gameModel() {
        if (gameModel == null) gameModel = new GameModel((Application) MainApplication.getContext());
        return gameModel;
    }
}

/*
 * Keeps the application context for model subclasses and turns string resource ids into text and
 * request URLs. getUrl treats the resource text as a String.format pattern whose first argument is
 * the fixed base URL; the longer overload passes two more arguments after it.
 */
package com.model;

import android.app.Application;
import android.content.Context;

public class BaseModel {

    protected String domain;
    private Application application;
    protected Context context;

    public BaseModel(Application application) {
        this.application = application;
        this.context = application.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getString(int id) {
        return getContext().getString(id);
    }

    public String getUrl(int id) {
        return String.format(getString(id), getBaseUrl());
    }

    public String getUrl(int id, String param1, String param2) {
        return String.format(getString(id), getBaseUrl(), param1, param2);
    }

    public String getBaseUrl() {
        return "https://www.game-server.example/MidaLor_Web";
    };

}

package com.midalor.userappzhuazhua.friendcircle.model;

import android.os.Handler;
import android.os.Looper;

import com.midalor.userappzhuazhua.friendcircle.helper.IDataRequestListener;

/**
 * Local steps of the feed's actions. The server calls are made by the screens (a post is deleted
 * after the user confirms), so each step here only hands control back on the main thread.
 */
public class CircleModel {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void deleteCircle(IDataRequestListener listener) {
        done(listener);
    }

    public void deleteFavort(IDataRequestListener listener) {
        done(listener);
    }

    public void deleteComment(IDataRequestListener listener) {
        done(listener);
    }

    private void done(final IDataRequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.loadSuccess(null);
                }
            }
        });
    }
}

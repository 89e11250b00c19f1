// Stand-in for PictureSelector 2.x's com.luck.picture.lib.broadcast.BroadcastManager: in-app
// broadcasts (LocalBroadcastManager) between the picker's preview and the screen that opened it.
package com.luck.picture.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastManager {
    private final LocalBroadcastManager local;

    private BroadcastManager(Context context) {
        local = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        local.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver, String... actions) {
        local.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        local.sendBroadcast(intent);
    }
}

package com.game;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midalor.stub.Backend;
import com.midalor.stub.HallApi;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** For the room tests: a machine's JSON as the hall gets it, and presses on buttons. */
public final class RoomKit {
    private RoomKit() {
    }

    /** The first free machine of that type in the hall. */
    public static HallApi.Machine machine(String type) {
        for (HallApi.Machine m : HallApi.machines.values()) {
            if (type.equals(m.machine_type) && "2".equals(m.zt)) return m;
        }
        throw new AssertionError("no free machine of type " + type);
    }

    /** What doll_findMachineById.do answers the hall for this machine and player. */
    public static String roomJson(HallApi.Machine m, Backend.User u) throws Exception {
        String mapStr = "{\"machine_id\":\"" + m.machine_id + "\",\"user_code\":\"" + u.user_code + "\"}";
        URL url = new URL("http://www.game-server.example/MidaLor_Web/doll_findMachineById.do?version_num=1.0.0&phoneSys=android&mapStr="
                + URLEncoder.encode(mapStr, "UTF-8"));
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Presses the view, holds it and lets go; the events carry the hold. wallClock: also wait in
     * real time, for screens that time a press with System.currentTimeMillis.
     */
    public static void press(View v, long holdMs, boolean wallClock) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (wallClock) Thread.sleep(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}

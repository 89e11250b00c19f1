/*
 * Builds a permission request step by step, drops the permissions already granted, and asks
 * Android for the rest under one request code. The answer is not caught here: the activity's own
 * result callback has to pass its arguments to the static onRequestPermissionsResult, which checks
 * every result and finds the annotated handler by reflection. A never-ask-again refusal goes to
 * the @OnMPermissionNeverAskAgain method for that code when one exists and runs; otherwise the
 * refusal goes to the @OnMPermissionDenied method.
 */
package com.midalor.userappzhuazhua.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midalor.userappzhuazhua.permission.annotation.OnMPermissionDenied;
import com.midalor.userappzhuazhua.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: MPermission.with(activity).setRequestCode(n).permissions(...).request()
 * asks for the permissions not yet granted. onRequestPermissionsResult hands a refusal to the
 * activity's method annotated @OnMPermissionNeverAskAgain(n) or @OnMPermissionDenied(n).
 */
public class MPermission {
    private static final String TAG = "MPermission";
    private final Activity activity;
    /**
     * Sent with the request and returned in the result callback; it is matched against each
     * handler's annotation value.
     */
    private int requestCode;
    /**
     * Empty until permissions() is called, so request() with nothing set asks for nothing.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for the permissions still missing; does nothing when all are granted. */
    public void request() {
        List<String> missing = getDeniedPermissions(activity, permissions);
        if (!missing.isEmpty()) {
            // The request runs asynchronously; its outcome arrives in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Dispatches a refusal to the annotated method for requestCode; a full grant calls nothing. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean neverAsk = false;
        boolean denied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // After a refusal, Android reports no rationale when the user chose not to be
                // asked again or a policy forbids asking, so that case counts as never-ask.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (!denied) {
            return;
        }
        // Example: with code 5, the camera refused and never-ask chosen, a public
        // @OnMPermissionNeverAskAgain(5) method runs; if there is none, or it throws, the
        // @OnMPermissionDenied(5) method runs instead.
        if (!(neverAsk && invoke(activity, OnMPermissionNeverAskAgain.class, requestCode))) {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    /** Logs which of the permissions are granted (before or after a request). */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        // Checks only the current state; preRequest only picks the log prefix.
        for (String p : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, (preRequest ? "before request: " : "after request: ") + p + (granted ? " granted" : " denied"));
        }
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    private static boolean invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists only public methods, inherited ones included, and invoke passes no
        // arguments, so a handler must be public and take no parameters to run.
        for (Method method : activity.getClass().getMethods()) {
            Annotation a = method.getAnnotation(type);
            if (a == null) {
                continue;
            }
            int code = a instanceof OnMPermissionDenied ? ((OnMPermissionDenied) a).value()
                    : ((OnMPermissionNeverAskAgain) a).value();
            // Matching methods are tried in getMethods order, which is unspecified, until one runs
            // without throwing.
            if (code == requestCode) {
                try {
                    method.invoke(activity);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "cannot call " + method.getName(), e);
                }
            }
        }
        return false;
    }
}

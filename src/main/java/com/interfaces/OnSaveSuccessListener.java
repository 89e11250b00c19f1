/*
 * Callback interface whose single method receives a message string and a Bitmap.
 */
package com.interfaces;

import android.graphics.Bitmap;

public interface OnSaveSuccessListener {
    public void onSaveSuccess(String msg, Bitmap bitmap);
}

package com.interfaces;

/** A game panel asks its screen to play the sound of an operation (type names the sound). */
public interface OnOperationMusicListener {
    void onOperationMusic(int type);
}

package com.interfaces;

/** Buttons a game panel hands to its screen: recharge, and the screen's settings. */
public interface OnBtnClickListener {
    void onRecharge();

    void onSetting();
}

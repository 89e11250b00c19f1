package com.interfaces;

/** Chat button of a game panel (no screen listens to it yet). */
public interface OnCommentButtonListener {
}

package com.midalor.userappzhuazhua.friendcircle.helper;

/**
 * Called when a CircleModel request is done.
 */
public interface IDataRequestListener {
    void loadSuccess(Object object);
}

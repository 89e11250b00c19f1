/*
 * Declares two no-argument callbacks, reclaim and onImmutable.
 */
package com.midalor.userappzhuazhua.adapter;

public interface IScrollStateListener {
    void reclaim();
    void onImmutable();
}

package com.midalor.userappzhuazhua.adapter;

/**
 * A view holder type that a TAdapterDelegate names for a data position.
 */
public abstract class TViewHolder {
}

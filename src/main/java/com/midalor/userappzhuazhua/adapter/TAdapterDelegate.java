/*
 * Callbacks an adapter asks per data position for enablement, holder class and view-type count.
 */
package com.midalor.userappzhuazhua.adapter;

public interface TAdapterDelegate
{
    boolean enabled(int dataPosition);

    Class<? extends TViewHolder> viewHolderAtPosition(int dataPosition);

    int getViewTypeCount();
}

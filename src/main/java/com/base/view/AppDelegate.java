package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view half of a presenter/delegate pair: it inflates its layout and finds views in it. The
 * presenter (ActivityPresenter or FragmentPresenter) creates it, calls create, then initWidget.
 */
public abstract class AppDelegate {
    protected final SparseArray<View> mViews = new SparseArray<>();
    protected View rootView;

    public abstract int getRootLayoutId();

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    public View getRootView() {
        return rootView;
    }

    /** Called once the root view exists; subclasses look up their views here. */
    public void initWidget() {
    }

    /** The view with that id in the root (cached), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) mViews.put(id, view);
        }
        return (T) view;
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) get(id).setOnClickListener(listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity() {
        Context context = rootView.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (T) context;
    }
}

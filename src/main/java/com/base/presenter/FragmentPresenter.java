package com.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.view.AppDelegate;

/**
 * A fragment that hands its views to a delegate: onCreateView makes the delegate from
 * getDelegateClass() and inflates it; onViewCreated calls initWidget and bindEvenListener.
 */
public abstract class FragmentPresenter<T extends AppDelegate> extends Fragment {
    protected T viewDelegate;

    public FragmentPresenter() {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDelegate.create(inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.initWidget();
        bindEvenListener();
    }

    /** Sets the fragment's listeners; the delegate's views exist by then. */
    protected void bindEvenListener() {
    }

    protected abstract Class<T> getDelegateClass();
}

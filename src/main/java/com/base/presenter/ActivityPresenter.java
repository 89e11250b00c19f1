package com.base.presenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.base.view.AppDelegate;

/**
 * An activity that hands its views to a delegate: onCreate makes the delegate from
 * getDelegateClass(), shows its layout, then calls initWidget and bindEvenListener.
 */
public abstract class ActivityPresenter<T extends AppDelegate> extends AppCompatActivity {
    protected T viewDelegate;

    public ActivityPresenter() {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        bindEvenListener();
    }

    /** Sets the screen's listeners; the delegate's views exist by then. */
    protected void bindEvenListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract Class<T> getDelegateClass();
}

/*
 * Call attachView and attachModel before use, and detach when the view goes away. After detach,
 * mView is null while mModel and mContext stay set.
 */
package com.pelvalix.folders.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pelvalix.folders.rx.RxManager;

/**
 * Presenter holding its view, its model and the requests it started; detach() drops the view and
 * disposes the requests.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {
    protected V mView;
    protected M mModel;
    protected Context mContext;
    protected RxManager mRxManager = new RxManager();

    public void attachView(V view) {
        mView = view;
        // An Activity view is its own Context. A Fragment gives its host's context, which is null
        // while it is detached. Any other view leaves mContext unchanged.
        if (view instanceof Context) {
            mContext = (Context) view;
        } else if (view instanceof Fragment) {
            mContext = ((Fragment) view).getContext();
        }
    }

    public void attachModel(M model) {
        mModel = model;
    }

    public void detach() {
        // The requests are cleared before the view is dropped, so their callbacks don't reach a
        // view that is gone.
        mRxManager.clear();
        mView = null;
    }
}

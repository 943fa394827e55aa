/*
 * Base MVP fragment. onCreate resolves the presenter and model from generic type arguments 0 and 1
 * and links the model. The view is attached later, in onCreateView, so the presenter has its model
 * before it has its view. onViewCreated then calls initView before initData. onDestroy detaches
 * the presenter and clears the RxManager.
 */
package com.pelvalix.folders.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalix.folders.rx.RxManager;
import com.pelvalix.folders.utils.SystemUtils;
import com.pelvalix.lib_common.base.CommBaseFragment;

public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends CommBaseFragment implements BaseView, View.OnClickListener {

    protected T mPresenter;

    protected E mModel;

    protected RxManager mRxManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            mPresenter = SystemUtils.getGenericInstance(this, 0);
            mModel = SystemUtils.getGenericInstance(this, 1);
            // The model is attached only when both presenter and model exist.
            if (mModel != null && mPresenter != null)
                mPresenter.attachModel(mModel);
        mRxManager = new RxManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

            // Attaching here, after the parent has built the view, means the presenter is never
            // bound before a view exists.
            if (mPresenter != null)
                mPresenter.attachView(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clicks on the root view go to onClick, which is empty here until a subclass overrides
        // it.
        view.setOnClickListener(this);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching happens in onDestroy, not onDestroyView, so the presenter stays attached while
        // the fragment's view is torn down.
        if (mPresenter != null)
            mPresenter.detach();
        if (mRxManager != null)
            mRxManager.clear();
    }
}

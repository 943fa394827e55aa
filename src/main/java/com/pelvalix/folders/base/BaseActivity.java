/*
 * Base MVP activity. In onCreate it creates the presenter and model from generic type arguments 0
 * and 1 through SystemUtils, attaches the view and then the model, and makes an RxManager.
 * onDestroy detaches the presenter and clears the RxManager.
 */
package com.pelvalix.folders.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvalix.folders.rx.RxManager;
import com.pelvalix.folders.utils.SystemUtils;
import com.pelvalix.lib_common.base.CommBaseActivity;

public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends CommBaseActivity implements BaseView, View.OnClickListener {

    protected T mPresenter;

    protected E mModel;

    protected Context mContext;

    protected RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPresenter = SystemUtils.getGenericInstance(this, 0);
        mModel = SystemUtils.getGenericInstance(this, 1);
        // The model is attached only when a presenter exists; without one the model is created but
        // left unused.
        if (mPresenter != null) {
            mPresenter.attachView(this);
            if (mModel != null) {
                mPresenter.attachModel(mModel);
            }
        }
        mRxManager = new RxManager();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover subclasses for which no presenter was resolved.
        if (mPresenter != null)
            mPresenter.detach();
        if (mRxManager != null)
            mRxManager.clear();
    }
}

/*
 * Abstract base fragment that logs every lifecycle callback with its class name and hash code. It
 * inflates its layout from getLayoutId once and returns the same root view each time the view is
 * recreated. In onDestroyView it clears its RxJava subscriptions and its own loading dialog. Its
 * helpers for finishing the host activity, toasts and loading dialogs return early when the
 * activity is missing, finishing or destroyed. Loading calls go to CommBaseActivity when the host
 * extends it; otherwise the fragment builds and keeps its own AlertDialog.
 */
package com.pelvalix.lib_common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.Utils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.R;

import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses must supply getLayoutId; every other method here has a working default.
 */
public abstract class CommBaseFragment extends Fragment {

    protected static final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());
    /**
     * Set in onAttach and never reset in onDetach, so it still holds the last context after
     * detaching.
     */
    protected Context mContext;
    /**
     * Cleared in onDestroyView, so subscriptions added here live only as long as the fragment's
     * view.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Kept across onDestroyView, so a recreated view returns the same view tree with its previous
     * widget state.
     */
    protected View mRootView;
    /**
     * Only set when this fragment builds its own loading dialog, i.e. when the host is not a
     * CommBaseActivity.
     */
    private TextView mDialogTextView;
    protected AlertDialog mLoadingDialog;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        logger.info(this.getClass().getSimpleName() + " onAttachFragment hashCode():" + this.hashCode());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        logger.info(this.getClass().getSimpleName() + " onAttach  hashCode():" + this.hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info(this.getClass().getSimpleName() + " onCreate  hashCode():" + this.hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused root may still be attached to the old container; a view with a parent cannot be
        // added again, so it is detached first.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            // Inflated with a null root, so the layout's own root layout params are not resolved
            // against the container.
            mRootView = inflater.inflate(getLayoutId(), null, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info(this.getClass().getSimpleName() + " onViewCreated  hashCode():" + this.hashCode());
    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.info(this.getClass().getSimpleName() + " onActivityCreated  hashCode():" + this.hashCode());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logger.info(this.getClass().getSimpleName() + " onViewStateRestored hashCode():" + this.hashCode());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logger.info(this.getClass().getSimpleName() + " onHiddenChanged  hashCode():" + this.hashCode() + " hidden:" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logger.info(this.getClass().getSimpleName() + " setUserVisibleHint  hashCode():" + this.hashCode() + " hidden:" + isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.info(this.getClass().getSimpleName() + " onStart  hashCode():" + this.hashCode());

    }

    @Override
    public void onResume() {
        super.onResume();
        logger.info(this.getClass().getSimpleName() + " onResume  hashCode():" + this.hashCode());
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        logger.info(this.getClass().getSimpleName() + " onSaveInstanceState  hashCode():" + this.hashCode());

    }

    @Override
    public void onPause() {
        logger.info(this.getClass().getSimpleName() + " onPause  hashCode():" + this.hashCode());
        super.onPause();
    }

    @Override
    public void onStop() {
        logger.info(this.getClass().getSimpleName() + " onStop  hashCode():" + this.hashCode());
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Subscriptions stop with the view even though the fragment and mRootView may live on.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        // Nulled so the next showLoading inflates a new dialog bound to the current activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        logger.info(this.getClass().getSimpleName() + " onDestroyView  hashCode():" + this.hashCode());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logger.info(this.getClass().getSimpleName() + " onDestroy  hashCode():" + this.hashCode());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logger.info(this.getClass().getSimpleName() + " onDetach  hashCode():" + this.hashCode());
        super.onDetach();
    }

    /**
     * 销毁页面
     */
    public void finishView() {
        finishView(null, null);
    }

    /**
     * 销毁页面
     */
    public void finishView(Integer resultCode, Intent data) {
        // No-op when the activity is gone; a null resultCode finishes with no result, and a null
        // data sets only the code.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (resultCode == null) {
            getActivity().finish();
        } else {
            if (data == null) {
                getActivity().setResult(resultCode);
            } else {
                getActivity().setResult(resultCode, data);
            }
            getActivity().finish();
        }
    }

    /**
     * 显示消息
     */
    public void showToast(String message) {
        showToast(message, false);
    }

    public void showToast(int resId) {
        showToast(getResourceString(resId));
    }

    /**
     * 显示消息
     */
    public void showToast(String message, boolean isLong) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        Toast.makeText(getActivity(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

    }

    /**
     * Needs the fragment attached, because getResources resolves through its context.
     */
    public String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * isHidden is checked at each overload, so a hidden fragment never shows loading whichever
     * entry point is used.
     */
    public void showLoading(boolean cancelable, boolean canceledOnTouchOutside) {
        if (isHidden()) {
            return;
        }
        showLoading(R.string.comm_base_loading_please_wait, cancelable, canceledOnTouchOutside);
    }

    public void showLoading(int strId, boolean cancelable, boolean canceledOnTouchOutside) {
        if (isHidden()) {
            return;
        }
        showLoading(getString(strId), cancelable, canceledOnTouchOutside);
    }

    /**
     * 显示loading
     */
    public void showLoading(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        // Routing to the activity means fragments under a CommBaseActivity share the activity's
        // single dialog instead of their own.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isHidden()) {
            return;
        }
        if (getActivity() instanceof CommBaseActivity) {
            ((CommBaseActivity) getActivity()).showLoading(msg, cancelable, canceledOnTouchOutside);
            return;
        }
        if (mLoadingDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.comm_fragment_dialog_loading, null, false);
            mDialogTextView = view.findViewById(R.id.base_loading_text);
            mLoadingDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
            if (mLoadingDialog.getWindow() != null) {
                // TYPE_APPLICATION keeps the dialog as an ordinary window of the host activity.
                mLoadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            }
        }
        // In this branch an empty msg shows nothing and leaves the cancel settings unchanged,
        // unlike the activity path, which still shows its dialog.
        if (!TextUtils.isEmpty(msg)) {
            mDialogTextView.setText(msg);
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            mLoadingDialog.show();
        }
    }

    /**
     * Uses the same routing as showLoading, so it dismisses whichever dialog that call opened.
     */
    public void dismissLoading() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (getActivity() instanceof CommBaseActivity) {
            ((CommBaseActivity) getActivity()).dismissLoading();
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Layout resource inflated once, on the first onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Uses the application instance rather than mContext, so the check also works while the
     * fragment is detached.
     */
    public boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(CommonApplication.getInstance());
    }
}

/*
 * Manages a drawing overlay that is inflated into the given parent and kept hidden until
 * showWhiteBoardView is called. Each show builds a new WhiteBoardView. When the view reports
 * ready, it sizes the note's container rect, sets the pen width and background, and after 600 ms
 * loads the note into the board. Saving, from the save button or closeView(false), snapshots the
 * board, then writes or deletes the image file on an IO thread. Back on the main thread it hides
 * the overlay, drops the board and note, and reports closeView with the stored position. mIsPost
 * chooses between notes layer and content, and between the after-post and before-post file paths.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.util.LineBgBitmapUtils;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EinkWhiteBoardAdapter {

    private ViewGroup mParentView;
    private TextView questionTypeTv;
    private TextView saveTv;
    private FrameLayout wbFl;
    WhiteBoardView whiteBoardView;
    Context mContext;
    /**
     * Time of the last accepted save tap, used for the 2-second debounce.
     */
    private long lastTime;
    private boolean mIsPost = false;
    NoteBean mCurNoteBean;
    private RelativeLayout rootView;
    static Logger logger = LoggerFactory
            .getLogger(LoggerConfig.CLASS_TEST.getName());


    public EinkWhiteBoardAdapter(Context context, ViewGroup parent) {
        this.mContext = context;
        mParentView = parent;
        rootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_eink_whiteboard_adapter, mParentView, false);
        initView();
        mParentView.addView(rootView);
    }

    private void initView() {
        questionTypeTv = rootView.findViewById(R.id.tv_draw_question_type);
        saveTv = rootView.findViewById(R.id.tv_draw_save);
        wbFl = rootView.findViewById(R.id.fl_wb);
        rootView.setVisibility(View.GONE);
        saveTv.setOnClickListener(view -> {
            // A tap less than 2000 ms after the last accepted one is ignored. If a tap is accepted
            // at t, a tap at t + 1500 does nothing.
            if (System.currentTimeMillis() - lastTime < 2000L) return;
            lastTime = System.currentTimeMillis();
            saveTv.setVisibility(View.GONE);
            saveDataAndClose();
        });
    }

    private void saveDataAndClose() {
        logger.info("保存Eink画笔数据开始时间:" + System.currentTimeMillis());
        if (null != mStatusListener) mStatusListener.showSaveDataLoading(true);
        // The save path runs only when there is a note and a board and the relevant list is
        // non-empty: the notes layer if posted, the content otherwise. In every other case the
        // overlay just closes without touching files.
        if (null != mCurNoteBean && (mIsPost ? !mCurNoteBean.getNotesLayer().isEmpty() : !mCurNoteBean.getContent().isEmpty()) && null != whiteBoardView) {
            logger.info("保存Eink画笔获取截图开始时间:" + System.currentTimeMillis());
            Bitmap bitmap = whiteBoardView.getBitmap();
            if (bitmap != null) {
                logger.info("保存Eink画笔获取截图大小，w:" + bitmap.getWidth() + ";h:" + bitmap.getHeight());
                logger.info("保存Eink画笔获取截图结束时间:" + System.currentTimeMillis());
            } else {
                logger.info("保存Eink画笔获取截图失败");
            }
            // Stops drawing while the snapshot is written. The error handler turns the board back
            // on.
            whiteBoardView.setActivate(false);
            Bitmap finalBitmap = bitmap;
            Observable.create(emitter -> {
                if (null != finalBitmap) {
                    ClassTestData.saveBitmap(finalBitmap, mIsPost ? mCurNoteBean.getAfterPostUrl() : mCurNoteBean.getBeforePostUrl());
                } else {
                    // With no snapshot, any existing file at the same path is deleted instead of
                    // being left out of date.
                    ClassTestData.deleteBitmap(mIsPost ? mCurNoteBean.getAfterPostUrl() : mCurNoteBean.getBeforePostUrl());
                }
                logger.info("保存Eink画笔数据io结束时间:" + System.currentTimeMillis());
                logger.info("保存Eink画笔数据结束时间:" + System.currentTimeMillis());
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                rootView.setVisibility(View.GONE);
                wbFl.removeView(whiteBoardView);
                logger.info("保存Eink画笔关闭view时间:" + System.currentTimeMillis());
                // Set to null so later setPenWidth, setNotePadMode, setActive and setCommit calls
                // do nothing until the next show.
                mCurNoteBean = null;
                whiteBoardView = null;
                if (null != mStatusListener) {
                    mStatusListener.closeView(mCurPosition);
                    mStatusListener.showSaveDataLoading(false);
                }
            }, e -> {
                logger.info(e.getLocalizedMessage());
                whiteBoardView.setActivate(true);
                if (null != mStatusListener) mStatusListener.showSaveDataLoading(false);
            });
        } else {
            logger.info("null == mCurNoteBean：" + (null == mCurNoteBean) + ",null == whiteBoardView：" + (null == whiteBoardView) + ",mCurNoteBean.isEmpty()：" + true);
            rootView.setVisibility(View.GONE);
            wbFl.removeAllViews();
            if (null != mStatusListener) {
                mStatusListener.closeView(mCurPosition);
                mStatusListener.showSaveDataLoading(false);
            }
        }
    }

    /**
     * Saved by showWhiteBoardView and passed back unchanged through the listener's closeView.
     */
    private int mCurPosition;

    /**
     * noteBean must not be null, because the ready callback reads it without a null check.
     */
    public void showWhiteBoardView(String questionType, NoteBean noteBean, boolean isPost, int position) {
        mIsPost = isPost;
        mCurPosition = position;
        mCurNoteBean = noteBean;
        questionTypeTv.setText(questionType);
        rootView.setVisibility(View.VISIBLE);
        initWhiteBoard();
    }

    private void initWhiteBoard() {
        saveTv.setVisibility(View.GONE);
        whiteBoardView = new WhiteBoardView(mContext);
        whiteBoardView.setActivate(false);
        // Runs once the board can report its size. A note without a container rect gets one from
        // the board's current width and height, and that rect is stored on the note so later shows
        // reuse it.
        whiteBoardView.setOnReadyListenerI(() -> {
            NoteContainerRectBean rect = mCurNoteBean.getContainerRect();
            if (null == rect) {
                rect = new NoteContainerRectBean(whiteBoardView.getWidth(), whiteBoardView.getHeight());
                mCurNoteBean.setContainerRect(rect);
            }
            setPenWidth((int) ClassTestingDataProvide.getInstance().getPainSize(mContext));
            Bitmap lineBgBitmap = LineBgBitmapUtils.getLineBgBitmap(rect.getWidth(), rect.getHeight());
            // Only a posted note with pre-post content gets a composite background, and everything
            // else uses the plain ruled bitmap. Both the success and failure branches go on to
            // initWhiteBoardData.
            if (mIsPost && mCurNoteBean.getContent().size() > 0) {
                WhiteBoardBGPresenter.getBitmap(lineBgBitmap, ClassTestData.getBitmapUrl(mCurNoteBean.getBeforePostUrl()), mCurNoteBean.getContent(), rect.getWidth(), rect.getHeight(), new WhiteBoardBGPresenter.GetBitmapCallback() {
                    @Override
                    public void onFail(String msg) {
                        logger.info("加载Eink背景失败" + msg);
                        initWhiteBoardData();
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap, boolean isSave) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);
                        // Drawing the loaded bitmap over a white ARGB_8888 canvas makes its
                        // transparent areas white.
                        Bitmap icon_bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(icon_bg);
                        canvas.drawColor(mContext.getResources().getColor(R.color.white));
                        canvas.drawBitmap(bitmap, 0, 0, paint);

                        whiteBoardView.setBackground(icon_bg);
                        // When the presenter reports isSave, the loaded bitmap is also written to
                        // the before-post path.
                        if (isSave) {
                            ClassTestData.saveBitmap(bitmap, mCurNoteBean.getBeforePostUrl());
                        }
                        initWhiteBoardData();
                    }
                });
            } else {
                whiteBoardView.setBackground(lineBgBitmap);
                initWhiteBoardData();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        wbFl.removeAllViews();
        wbFl.addView(whiteBoardView, layoutParams);
    }

    final void initWhiteBoardData() {
        // Captures the current board so the delayed task can tell if it has been replaced or
        // cleared to null within the 600 ms, and then skips the work.
        WhiteBoardView board = whiteBoardView;
        Utils.runOnUiThreadDelayed(() -> {
            if (board != whiteBoardView) return;
            // The board is turned on from the stroke-finished callback, moved to the UI thread.
            board.setOnDrawStrokeFinishedI(() -> Utils.runOnUiThread(() -> board.setActivate(true)));
            board.initI(mCurNoteBean, mIsPost);
        }, 600);
    }


    /**
     * true hides and detaches the board without writing any file, calling the listener, or
     * clearing mCurNoteBean. false goes through the save button only while visible, so the
     * 2-second debounce can swallow it.
     */
    public void closeView(boolean saveData) {
        if (saveData) {
            rootView.setVisibility(View.GONE);
            saveTv.setVisibility(View.GONE);
            if (null != whiteBoardView) {
                whiteBoardView.clearViewI();
                whiteBoardView.setActivate(false);
                wbFl.removeView(whiteBoardView);
            }
        } else {
            if (rootView.getVisibility() == View.VISIBLE) {
                saveTv.performClick();
            }
        }
    }

    public boolean getIsShow() {
        // The null check covers calls made before rootView has been assigned.
        return null != rootView && rootView.getVisibility() == View.VISIBLE;
    }

    public interface WhiteBoardStatusListener {
        void showView(String questionType, NoteBean noteBean, boolean isPost, int index);

        void closeView(int index);

        void showSaveDataLoading(boolean isShow);
    }

    private WhiteBoardStatusListener mStatusListener;

    public void setWhiteBoardDataStatusListener(WhiteBoardStatusListener listener) {
        mStatusListener = listener;
    }

    public void setNotePadMode(String mode) {
        if (null != whiteBoardView)
            whiteBoardView.switchModeI(mode);
    }

    /**
     * Does nothing when no board is shown. It is also called from the ready callback with the
     * stored paint size.
     */
    public void setPenWidth(int width) {
        if (null != whiteBoardView)
            whiteBoardView.setPenWidthI(width);
    }

    public void setActive(boolean isActivate) {
        if (null != whiteBoardView)
            whiteBoardView.setEnabledI(isActivate);
    }

    public void setCommit() {
        // Commits only when the board reports it is ready, and otherwise the call does nothing.
        if (null != whiteBoardView && whiteBoardView.isReadyI()) {
            whiteBoardView.commitI();
        }
    }
}

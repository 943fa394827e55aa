/*
 * Builds and binds one screenshot-question card: a white-board sized to the screenshot bitmap, a
 * question-type label, a zoom button and a collect toggle. On bind, the card looks up the NoteBean
 * for the current question id in the shared map, or creates and stores one. It then sets up the
 * board with that bean, sets its background, registers an upload-log entity and applies the stored
 * pen colour, width and mode. The pen setters keep their values in fields, so they survive the
 * next bind, and also apply them at once when a board exists. onCreateViewHolder must run before
 * onBindViewHolder, and the view-touching methods do nothing until a bind has run.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.event.EventWatchBigImage;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.zennevo.base.notepad.SignaturePath;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Callers call onCreateViewHolder and onBindViewHolder themselves, and each bind reassigns the
 * view fields to the views of the holder just bound.
 */
public class ScreenshotQuestionsNewAdapter {

    private WhiteBoardView mQuestionWbv;
    private TextView questionType;
    private ImageView collectIv;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Context mContext;
    /**
     * Map from question id to NoteBean, shared with the caller; showImage adds a new bean under
     * mCurrentTestId when none is there, so the caller's map gains that entry.
     */
    private HashMap<String, NoteBean> mPaths;
    private Bitmap mBg;
    private String mCurrentTestId;
    private boolean mIsPost;
    private String question_type;
    private ScreenshotInfoItem screenshotInfoItem;
    private String localImgPath;

    private OnAdapterViewClickCallBack onAdapterViewClickCallBack;
    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;

    private String mPenColor = "#000000";
    /**
     * Read once when the object is built; setPenWidth replaces it later.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    private String mNotePadMode = "DRAW";

    private LinearLayout testCon;
    private TextView saveNote;
    private TextView reloadNote;

    public ScreenshotQuestionsNewAdapter(Context context, String questionId, Bitmap bitmap,
                                         HashMap<String, NoteBean> paths, boolean isPosted, String question_type, ScreenshotInfoItem screenshotInfoItem,
                                         OnAdapterViewClickCallBack onAdapterViewClickCallBack
    ) {
        this.mContext = context;
        this.mPaths = paths;
        this.mCurrentTestId = questionId;
        this.mBg = bitmap;
        this.mIsPost = isPosted;
        this.question_type = question_type;
        this.screenshotInfoItem = screenshotInfoItem;
        this.onAdapterViewClickCallBack=onAdapterViewClickCallBack;

        // A posted question takes the stored paint colour; otherwise the black default stays.
        mPenColor = mIsPost ? ClassTestingDataProvide.getInstance().getPaintColor(context) : mPenColor;
    }


    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_screenshot_questions_adapter_new, parent, false);

        return new ViewHolder(view);
    }


    /**
     * mBg must be non-null here, because its width and height are read without a check; initView
     * runs on every bind so listeners and fields point at this holder's views.
     */
    public void onBindViewHolder ( @NonNull ViewHolder holder,int position, int draftStatus) {
        View view = holder.itemView;
        initView(view);

        // While the draft is shown the margins are tighter: 22dp start and 32dp end, against 90dp
        // and 100dp otherwise.
        int endSpace = MyTools.dp2px(draftStatus == View.VISIBLE ? 32 : 100, mContext);
        int startSpace = MyTools.dp2px(draftStatus == View.VISIBLE ? 22 : 90, mContext);

        // The cast holds when the parent passed to onCreateViewHolder is a RecyclerView, since
        // inflating against that parent gives the item its parent's layout params type.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.setMargins(startSpace, 0, endSpace, MyTools.dp2px(20, mContext));
        holder.itemView.setLayoutParams(lp);

        Bitmap bitmap = mBg;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The board is sized in raw bitmap pixels, not dp: a 600x800 bitmap gives a 600x800 px
        // board, with 5dp of margin on each side.
        FrameLayout.LayoutParams lpWbiv = (FrameLayout.LayoutParams) mQuestionWbv.getLayoutParams();
        lpWbiv.width = width;
        lpWbiv.height = height;
        int margin = MyTools.dp2px(5, CommonApplication.getInstance());
        lpWbiv.setMargins(margin, margin, margin, margin);
        mQuestionWbv.setLayoutParams(lpWbiv);
        questionType.setText(ClassingTestTool.getQuestionTypeStr(question_type));

        showImage();

        // 更新收藏显示
        updateCollectStatue();

    }

    public void onViewRecycled(@NonNull ViewHolder holder) {

    }

    private void initView(View v) {

        mQuestionWbv = v.findViewById(R.id.wbiv_question);
        questionType = v.findViewById(R.id.tv_question_type);
        testCon = v.findViewById(R.id.test_con);
        saveNote = v.findViewById(R.id.save_note);
        reloadNote = v.findViewById(R.id.reload_note);
        collectIv = v.findViewById(R.id.iv_collect);

        TextView zoomOut = v.findViewById(R.id.zoom_out);
        // Shows the large image only after setQuestionBitmapPath has supplied a path; otherwise it
        // shows a toast instead.
        zoomOut.setOnClickListener(v1 -> {
            if (StringUtils.isEmpty(localImgPath)) {
                CusToastUtilI.showShortToast("获取图片失败");
                return;
            }
            EventBus.getDefault().post(new EventWatchBigImage(localImgPath, mContext));
        });

        collectIv.setOnClickListener(v12 -> {
            // AntiShakeUtil filters rapid repeated taps; the callback is always given null and 0.
            if(AntiShakeUtil.isPass(v12)){
                if(onAdapterViewClickCallBack!=null){
                    onAdapterViewClickCallBack.onCollectClick(null,0);
                }
            }
        });
    }



    /**
     * Shows the save/reload controls only when Constants.SHOW_PATH_RELOAD is set; save writes the
     * board's current paths under the name "test", and reload restores them into the board with
     * the bean captured at bind time.
     */
    private void testCon(NoteBean bean) {

        if (Constants.SHOW_PATH_RELOAD) {
            testCon.setVisibility(View.VISIBLE);
        } else {
            testCon.setVisibility(View.GONE);
        }
        saveNote.setOnClickListener(view -> {
            Path2LocalUtil.savePath2File(mContext, "test", mQuestionWbv.getPaths());
        });

        reloadNote.setOnClickListener(view -> {
            Path2LocalUtil.resumePathFromFile(mContext, mQuestionWbv, "test", bean, mIsPost);
        });
    }

    private void showImage() {

        // Creating and storing the bean here means later calls, such as setIsPosted, find the same
        // instance in mPaths.
        NoteBean bean = mPaths.get(mCurrentTestId);
        if (bean == null) {
            bean = new NoteBean();
            bean.setNoteBitmapUrl(mCurrentTestId);
            mPaths.put(mCurrentTestId, bean);
        }

        // 设置画布和笔迹
        setQuestionsBgAndLP(mBg, bean);

        // 设置上传日志对象
        addUpLogEntity(bean.hashCode());

    }

    private void addUpLogEntity(int module) {
        WBUpLogBean upLogBean = new WBUpLogBean();
        // The question ids are left null; the entry is typed QUESTION with status 0.
        upLogBean.setQuestionId(null);
        upLogBean.setQuestionSubId(null);
        upLogBean.setWhiteBoardType(WhiteBoardType.QUESTION);
        upLogBean.setStatus(0);
        WBUpLogHelper.addEntity(module, upLogBean);
    }

    private void setQuestionsBgAndLP(Bitmap bitmap, NoteBean bean) {
        // With no bitmap the board is neither set up nor given pen state.
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (bean == null) {
            bean = new NoteBean();
            bean.setNoteBitmapUrl(mCurrentTestId);
            mPaths.put(mCurrentTestId, bean);
        }

        // The board receives the bean before its container rect is set; that rect records the
        // bitmap size, which setWhiteBoardBg later passes to the presenter as the canvas size.
        mQuestionWbv.initI(bean, mIsPost, width, height);
        mQuestionWbv.setOnPenWriteCallBackI(mOnPenWriteCallBack);

        bean.setContainerRect(new NoteContainerRectBean(width, height));
        bean.setInputType("fountain-pen");
        mBg = bitmap;
        setWhiteBoardBg(mBg, bean);

        // Pen state is reapplied because each bind may give a different board view.
        this.resetWhiteBoardViewState(mQuestionWbv);
        testCon(bean);
    }

    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(true);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    /**
     * The argument is not read; the board is enabled in either case.
     */
    public void setDrawingEnable(boolean isEnable){
        // 所有试题可以随便涂鸦
        if(mQuestionWbv!=null){
            mQuestionWbv.setEnabledI(true);
        }
    }

    public void setNotePadMode(String mode) {
        // Stored for the next bind, and applied now only if a board has been bound.
        mNotePadMode = mode;
        if(mQuestionWbv!=null) mQuestionWbv.switchModeI(mode);
    }

    public void setPenWidth(int size) {
        mPenSize = size;
        if(mQuestionWbv!=null) mQuestionWbv.setPenWidthI(size);
    }

    public void setPenColor(String color) {
        mPenColor = color;
        if(mQuestionWbv!=null) mQuestionWbv.setPenColorI(color);
    }

    /**
     * Only switching to posted acts on the view; switching back only stores the flag. The
     * background is rebuilt first, then the saved strokes are resumed onto the board.
     */
    public void setIsPosted(boolean isPosted) {
        mIsPost = isPosted;
        if(mIsPost && mBg!=null && mQuestionWbv!=null){
            NoteBean noteBean = mPaths.get(mCurrentTestId);

            setWhiteBoardBg(mBg, noteBean);

            mQuestionWbv.resumeI(noteBean, mIsPost);

        }
    }

    /**
     * With no bean, no strokes or an unposted question, the bitmap is used as the plain
     * background. Otherwise WhiteBoardBGPresenter composes the background with the strokes at the
     * container rect size.
     */
    private void setWhiteBoardBg(Bitmap bitmap, NoteBean<SignaturePath> mNoteBean) {

        // getContent is expected to return a non-null list here.
        if (!mIsPost || mNoteBean == null || mNoteBean.getContent().size() == 0) {

            mQuestionWbv.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
            return;
        }

        // 作答后，提交

        WhiteBoardBGPresenter.getBitmap(bitmap,
                mIsPost ? ClassTestData.getBitmapUrl(mNoteBean.getNoteBitmapUrl()) : null,
                mIsPost ? mNoteBean.getContent() : null,
                mNoteBean.getContainerRect().getWidth(),
                mNoteBean.getContainerRect().getHeight(),
                new WhiteBoardBGPresenter.GetBitmapCallback() {
                    @Override
                    public void onFail(String msg) {
                        CusToastUtilI.showShortToast(msg);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap, boolean save) {
                        mQuestionWbv.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
                        if (save) {
                            // The composed bitmap is cached under the bean's note bitmap url only
                            // when the presenter asks for it through the save flag.
                            ClassTestData.saveBitmap(bitmap, mNoteBean.getNoteBitmapUrl());
                        }
                    }
                });
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack needRefreshEinkWhiteBoardCallBack) {
    }

    public void onDestroyView() {
        // clear disposes the held subscriptions but leaves the composite usable, so the object can
        // be bound again afterwards.
        mCompositeDisposable.clear();
    }

    /**
     * Must be set before a bind, because setQuestionsBgAndLP hands it to the board during setup;
     * setting it later does not reach a board that is already bound.
     */
    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack callback) {
        this.mOnPenWriteCallBack = callback;
    }

    public void setCommit() {
    }

    public void beforeScroll() {

    }

    public void afterScroll(int dx, int dy) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public String getImagePath(){
        return  localImgPath;
    }

    public void setQuestionBitmapPath(String imagePath){
        // This path is what the zoom button posts for the large-image view.
        this.localImgPath=imagePath;
    }

    public void updateCollectStatue() {
        // The selected state mirrors isCollect; nothing happens before a bind or without an info
        // item.
        if (collectIv != null && screenshotInfoItem != null) {
            collectIv.setSelected(screenshotInfoItem.isCollect());
        }
    }

    /**
     * scrollPosition is not read; performClick sends the tap through the same anti-shake check and
     * callback as a real tap.
     */
    public void onCollectClick(int scrollPosition){

        if (collectIv != null && screenshotInfoItem != null) {
            collectIv.performClick();
        }

    }
}

/*
 * Builds one screenshot question panel. The constructor inflates the layout without attaching it,
 * sets the question-type label and has Glide decode the image bytes. When the bitmap arrives, the
 * note for the test id is read from the shared map or created there. The image is then scaled to
 * the parent's width and set as the WhiteBoardView background, and only after that is the panel
 * added to the parent. The decoded image is also saved as a PNG for the zoom button, and an upload
 * log entry is registered under the note's hash code. After posting, the background can become a
 * composite built by WhiteBoardBGPresenter.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.event.EventWatchBigImage;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.zennevo.base.notepad.SignaturePath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ScreenshotQuestionsAdapter {
    private Context mContext;
    private WhiteBoardView mQuestionWbv;
    private String mCurrentTestId;
    private Bitmap mBg;
    private boolean mIsPost;
    /**
     * Encoded image bytes that Glide decodes in showImage.
     */
    private byte[] mImageB;
    private View mRootView;
    private ViewGroup mViwGroup;
    /**
     * Shared with the caller and keyed by test id; a missing note is created and stored here, so
     * the caller's map gains it.
     */
    private HashMap<String, NoteBean> mPaths;
    private ImageView zoom_out;
    /**
     * Set only after the PNG is written; until then the zoom button shows a toast instead of
     * opening the image.
     */
    private String localImgPath;
    private LinearLayout testCon;
    private TextView saveNote;
    private TextView reloadNote;
    private TextView questionType;

    public ScreenshotQuestionsAdapter(Context context, String id, byte[] image, HashMap<String, NoteBean> paths,
                                      ViewGroup group, boolean isPost, String currentQueCatCode) {
        mContext = context;
        mPaths = paths;
        mCurrentTestId = id;
        mImageB = image;
        mIsPost = isPost;
        mViwGroup = group;
        // Inflated against the parent to get its layout params but not attached; showImage adds it
        // once the bitmap is ready and sized.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_screenshot_questions_adapter, mViwGroup, false);
        initView(rootView);
        questionType.setText(getQuestionTypeStr(currentQueCatCode));
        showImage();
    }

    private String getQuestionTypeStr(String currentQueCatCode) {
        //--对应返回值
        String questionTypeStr = null;
        // The code must not be null, since a switch on a null String throws NullPointerException;
        // an unknown code leaves the result null, so the label shows no text.
        switch (currentQueCatCode) {
            case "SINGLE_CHOICE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.single_choice);
                break;
            case "MULTIPLE_CHOICE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.multiple_choice);
                break;
            case "INDEFINITE_CHOICE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.indefinite_choice);
                break;
            case "JUDGEMENT":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.judgement);
                break;
            case "COMPLETION":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.completion);
                break;
            case "COMPREHENSIVE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.comprehensive);
                break;
            case "FREE_RESPONSE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.free_response);
                break;
            default:
                break;
        }
        return questionTypeStr;
    }

    private void initView(View view) {
        mRootView = view;
        mQuestionWbv = view.findViewById(R.id.wbiv_question);
        questionType = view.findViewById(R.id.tv_question_type);
        testCon = view.findViewById(R.id.test_con);
        saveNote = view.findViewById(R.id.save_note);
        reloadNote = view.findViewById(R.id.reload_note);
        zoom_out = view.findViewById(R.id.zoom_out);
        zoom_out.setOnClickListener(v -> {
            if (StringUtils.isEmpty(localImgPath)) {
                CusToastUtilI.showShortToast("获取图片失败");
                return;
            }
            // The event carries the saved file path, so the large view shows the bitmap as
            // decoded, not the scaled background.
            EventBus.getDefault().post(new EventWatchBigImage(localImgPath, mContext));
        });
    }

    private void testCon(NoteBean mNoteBean) {
        // The save and reload buttons are visible only when Constants.SHOW_PATH_RELOAD is on, but
        // their listeners are attached either way.
        if (Constants.SHOW_PATH_RELOAD) {
            testCon.setVisibility(View.VISIBLE);
        } else {
            testCon.setVisibility(View.GONE);
        }
        // Both buttons pass the fixed name test, which every panel shares.
        saveNote.setOnClickListener(v -> Path2LocalUtil.savePath2File(mContext, "test",
                mQuestionWbv.getPaths()));
        // mIsPost is read when the button is tapped, so a later setIsPosted call takes effect; the
        // note is the one given when the panel was sized.
        reloadNote.setOnClickListener(v -> Path2LocalUtil.resumePathFromFile(mContext, mQuestionWbv,
                "test", mNoteBean, mIsPost));
    }

    // 显示图片
    private void showImage() {
        Glide.with(mContext).asBitmap().load(mImageB).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The note is looked up only when the bitmap arrives, so a note the caller puts in
                // the map before then is reused.
                NoteBean mNoteBean = mPaths.get(mCurrentTestId);
                if (mNoteBean == null) {
                    mNoteBean = new NoteBean();
                    mNoteBean.setNoteBitmapUrl(mCurrentTestId);
                    mPaths.put(mCurrentTestId, mNoteBean);
                }
                setQuestionsBgAndLP(resource, mNoteBean);

                // The panel is added even when sizing returned early because the parent had no
                // usable width; in that case initI and the background are skipped.
                mViwGroup.addView(mRootView);

                // 保存图片
                String outFilePath = FileConfig.DOWNLOAD.getFileDir(mContext) + "/screenshot_img_" + mCurrentTestId + ".png";
                File outFile = new File(outFilePath);
                // Any file left from the same test id is deleted before the new one is written.
                if (outFile.exists()) {
                    outFile.delete();
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Saves the bitmap as decoded, because setQuestionsBgAndLP only rebinds its own
                // parameter to the scaled copy; PNG is lossless, so the quality value 100 has no
                // effect.
                resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                ByteArrayInputStream in = new ByteArrayInputStream(baos.toByteArray());
                if (ABFileUtil.writeFile(outFilePath, in)) {
                    localImgPath = outFilePath;
                }
                // Runs whether or not the PNG write succeeded.
                addUpLogEntity(mNoteBean.hashCode());

            }
        });
    }


    /**
     * Question ids are left null and the status starts at 0; the entry is filed under the note's
     * hash code.
     */
    private void addUpLogEntity(int noteBeanCode) {
        WBUpLogBean entity = new WBUpLogBean();
        entity.setQuestionId(null);
        entity.setQuestionSubId(null);
        entity.setWhiteBoardType(WhiteBoardType.QUESTION);
        entity.setStatus(0);
        WBUpLogHelper.addEntity(noteBeanCode, entity);
    }

    private void setQuestionsBgAndLP(Bitmap resource, NoteBean mNoteBean) {
        // Images are laid out against a reference width of 867 pixels, which is then mapped onto
        // the board width wbivW.
        final int BASE_WIDTH = getBaseWidth();
        int width = resource.getWidth();
        int height = resource.getHeight();

        // The board width is the parent's width less 53 dp; a parent that is not yet laid out
        // gives zero or less, and all sizing is skipped.
        int wbivW = mViwGroup.getWidth() - MyTools.dp2px(53, CommonApplication.getInstance());
        int wbivH = mViwGroup.getHeight() - MyTools.dp2px(75, CommonApplication.getInstance());
        if (wbivW <= 0) {
            return;
        }

        float w = width;
        float h = height;
        // Images at least as wide as the reference are fitted to it with their aspect kept, so
        // 1734 by 1000 becomes 867 by 500; narrower images keep their size.
        if (width >= BASE_WIDTH) {
            w = BASE_WIDTH;
            h = (BASE_WIDTH * height) / (float) width;
        }
        // Maps the reference height onto the board: with wbivW 867 and h 500, the board is 500
        // high.
        float newHeight = wbivW * h / BASE_WIDTH;

        // Maps the original width onto the board: 867 * 867 / 867 / 1734 gives 0.5 for the wide
        // image, while a 434-wide image on an 867-wide board gets 1 and fills half the width.
        float scale = wbivW * w / BASE_WIDTH / width;
        Matrix matrix = new Matrix(); //缩放图片动作矩阵
        matrix.postScale(scale, scale);  //设置缩放倍数

        //创建新的图片
        resource = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);
        // Rounded up so the last fractional row of the scaled image is not cut off.
        int mBoardHeight = (int) Math.ceil(newHeight);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mQuestionWbv.getLayoutParams();
        params.width = wbivW;
        params.height = mBoardHeight;
        params.setMargins(5, 5, 5, 5);

        mQuestionWbv.setLayoutParams(params);

        // The background is a board-sized bitmap with the scaled image drawn at the top left; any
        // area the image does not cover stays transparent.
        Bitmap mnewBk = Bitmap.createBitmap(wbivW, mBoardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mnewBk);
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setStyle(Paint.Style.STROKE);
        canvas.drawBitmap(resource, 0, 0, localPaint);

        if (null == mNoteBean) {
            mNoteBean = new NoteBean();
            mNoteBean.setNoteBitmapUrl(mCurrentTestId);
            mPaths.put(mCurrentTestId, mNoteBean);
        }
        // The whiteboard is set up with the board size before that same size is stored as the
        // note's container rect.
        mQuestionWbv.initI(mNoteBean, mIsPost, wbivW, mBoardHeight);
        NoteContainerRectBean container = new NoteContainerRectBean(wbivW, mBoardHeight);
        mNoteBean.setContainerRect(container);
        mNoteBean.setInputType("fountain-pen");

        // Before posting the pen is black; after posting, its colour comes from
        // ClassTestingDataProvide.
        String color = mIsPost ? ClassTestingDataProvide.getInstance().getPaintColor(mContext) : "#000000";
        mQuestionWbv.setPenColorI(color);

        float painSize = ClassTestingDataProvide.getInstance().getPainSize(mContext);
        mQuestionWbv.setPenWidthI((int) painSize);

        // Kept so setIsPosted can rebuild the background later; it stays null if sizing returned
        // early.
        mBg = mnewBk;
        setWhiteBoardBg(mBg, mNoteBean);
        testCon(mNoteBean);

    }

    private int getBaseWidth() {
        return 867;
    }

    public void setDrawingEnable(boolean enable) {
        mQuestionWbv.setEnabledI(true);
    }

    public void setNotePadMode(String toolType) {
        mQuestionWbv.switchModeI(toolType);
    }

    public void setPenWidth(int painSize) {
        mQuestionWbv.setPenWidthI(painSize);
    }

    public void setPenColor(String color) {
        mQuestionWbv.setPenColorI(color);
    }

    /**
     * Redraws only when switching to posted with a background ready: the background is rebuilt and
     * the board resumed with the note, while switching back changes only the field.
     */
    public void setIsPosted(boolean mIsPost) {
        this.mIsPost = mIsPost;
        if (mIsPost && mBg != null) {
            NoteBean mNoteBean = mPaths.get(mCurrentTestId);
            setWhiteBoardBg(mBg, mNoteBean);
            mQuestionWbv.resumeI(mNoteBean, mIsPost);
        }
    }

    public void afterScroll() {
    }

    public void beforeScroll() {
    }

    public void setCommit() {
    }

    private void setWhiteBoardBg(Bitmap bitmap, NoteBean<SignaturePath> mNoteBean) {
        // The plain bitmap is used unless the test is posted and the note already has content; in
        // that case the presenter builds the background asynchronously and the callback sets it.
        if (!mIsPost || (mNoteBean == null) || (mNoteBean.getContent().size() == 0)) {
            mQuestionWbv.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
            return;
        }
        // The presenter receives the note's stored bitmap url and content, plus the container size
        // set in setQuestionsBgAndLP.
        WhiteBoardBGPresenter.getBitmap(bitmap,
                mIsPost ? ClassTestData.getBitmapUrl(mNoteBean.getNoteBitmapUrl()) : null,
                mIsPost ? mNoteBean.getContent() : null, mNoteBean.getContainerRect().getWidth(),
                mNoteBean.getContainerRect().getHeight(), new WhiteBoardBGPresenter.GetBitmapCallback() {
                    @Override
                    public void onFail(String msg) {
                        CusToastUtilI.showShortToast(msg);
                    }

                    @Override
                    public void onSuccess(Bitmap bm, boolean isPCNote) {
                        mQuestionWbv.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bm));
                        // When isPCNote is true, the built bitmap is also stored under the note's
                        // bitmap url.
                        if (isPCNote) {
                            ClassTestData.saveBitmap(bm, mNoteBean.getNoteBitmapUrl());
                        }
                    }
                });
    }
}

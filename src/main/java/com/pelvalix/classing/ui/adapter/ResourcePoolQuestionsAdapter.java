/*
 * Shows each question of a resource pool as a handwriting board whose background is built from the
 * question's stem images. On bind, the adapter frees the holder's old background and sets the
 * header text. It then finds or creates the question's NoteBean in the shared paths map, sets up
 * the WhiteBoardView and starts an Rx chain that loads every stem image through Glide, stacks the
 * images on one canvas bitmap, writes it as a PNG and sets it as the board background. Pen color,
 * width, mode and enabled state live in fields; they are applied on each bind and pushed by the
 * setters to every holder in viewHolders. Each holder keeps its current load Disposable inside
 * mCompositeDisposable, so a rebind disposes the previous load.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ResourcePoolImageInfoBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSubImage;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.data.http.exception.ApiException;
import com.pelvalix.classing.data.http.exception.ErrorConsumer;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.event.EventWatchBigImage;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.view.UnableScrollRecycleView;
import com.zennevo.base.notepad.SignaturePath;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 试题资源包列表
 */
public class ResourcePoolQuestionsAdapter extends RecyclerView.Adapter<ResourcePoolQuestionsAdapter.ViewHolder> {
    /**
     * Shared logger under the class-test logger name; bind, load and scaling steps all report
     * here.
     */
    static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private LayoutInflater inflater;
    private Context mContext;
    private ResourcePoolInfoContent infoContent;

    /**
     * Default black pen; the constructor replaces it with the stored paint color only when the
     * adapter is created in posted mode.
     */
    private String mPenColor = "#000000";
    /**
     * Pen size is read once, when the adapter is created; later changes arrive only through
     * setPenWidth.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    /**
     * Mode string passed to switchModeI on every bind and by setNotePadMode.
     */
    private String mNotePadMode = "DRAW";

    /**
     * Enabled state applied to each board in resetWhiteBoardViewState and pushed by
     * setDrawingEnable.
     */
    private boolean mEnable = true;
    /**
     * Holders are added on each bind and removed on recycle; the pen and mode setters walk this
     * list to update the boards they hold.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();

    /**
     * Map supplied by the caller, keyed by question id plus "question"; NoteBeans created during
     * binding are put back into it, so the caller sees them too.
     */
    private HashMap<String, NoteBean> paths;
    //当前是否是回显
    private boolean mIsPosted;
    /**
     * Test id that prefixes the note bitmap url of every NoteBean created here.
     */
    private String mCurrentTestId;
    //当前是否确实是滚动
    private boolean mIsScrolling = false;
    /**
     * Adapter positions added on bind, removed on recycle and emptied by removeScroll.
     */
    private HashSet<Integer> scrollPositions = new HashSet<>();
    /**
     * Paint used to draw the stem images onto the canvas; the constructor turns on anti-aliasing
     * and bitmap filtering, which smooths images drawn after scaling.
     */
    private Paint paint = new Paint();
    /**
     * Holds at most one image-load subscription per holder, swapped in showImage and removed on
     * rebind.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    public ResourcePoolQuestionsAdapter(Context context, ResourcePoolInfoContent infoContent, HashMap<String,
            NoteBean> paths, String currentTestId, boolean isPosted) {
        mContext = context;
        this.infoContent = infoContent;
        this.paths = paths;
        mIsPosted = isPosted;
        // Only posted mode takes the saved paint color; otherwise the black default stays.
        mPenColor = mIsPosted ? ClassTestingDataProvide.getInstance().getPaintColor(context) : mPenColor;
        mCurrentTestId = currentTestId;
        inflater = LayoutInflater.from(context);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated without being attached, because RecyclerView attaches it itself.
        return new ViewHolder(inflater.inflate(R.layout.item_resource_pool_questions_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Recorded before anything else so the setters can reach this holder while it is bound.
        viewHolders.add(holder);
        scrollPositions.add(position);
        // CompositeDisposable.remove also disposes, so a load still running for the item this
        // holder showed before cannot paint its image into the reused holder.
        if (holder.imageDisposable != null) {
            mCompositeDisposable.remove(holder.imageDisposable);
            holder.imageDisposable = null;
        }

        // 释放上一次绑定时留下的背景图
        Drawable d = holder.whiteBoardView.getBackground();
        Glide.with(mContext).clear(holder.whiteBoardView);
        holder.whiteBoardView.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_white));
        if(d != null && d instanceof BitmapDrawable) {
            // Detaching the callback stops the old drawable from referring to the view before its
            // bitmap is recycled; a bitmap already recycled is skipped.
            d.setCallback(null);
            Bitmap tempBG = ((BitmapDrawable) d).getBitmap();
            if (tempBG != null && !tempBG.isRecycled()) {
                logger.info("tempBG.recycle()");
                tempBG.recycle();
            }
        }

        // The header number is 1-based: an item with index 0 shows as "1." followed by its type
        // text.
        ResourcePoolInfoItem resourcePoolInfoItem = infoContent.getResourcePoolInfoItems().get(position);
        //问题的类型
        addQuestionTypeView(holder.questionTypeView, getQuestionTypeText(resourcePoolInfoItem.getIndex() + 1,
                getQuestionTypeStr(resourcePoolInfoItem.getQuestion_type())));
        //题目详情
        addQuestionContentView(holder, resourcePoolInfoItem, infoContent.getTestProgress() != TestProgressType.START_TEST, position);
        // The zoom button opens the composed image. Until showImage has written the PNG, the local
        // path is empty, so a tap only shows a toast.
        holder.zoomOut.setVisibility(View.VISIBLE);

        holder.zoomOut.setOnClickListener(v -> {
            if(StringUtils.isEmpty(resourcePoolInfoItem.getLocalImgPath())) {
                CusToastUtilI.showShortToast("获取图片失败");
                return;
            }
            // The large-image view is requested through EventBus rather than opened here.
            EventBus.getDefault().post(new EventWatchBigImage(resourcePoolInfoItem.getLocalImgPath(), mContext));
        });
    }

    @Override
    public int getItemCount() {
        return infoContent.getResourcePoolInfoItems().size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Before the holder leaves, the board gets updateDate2Local with the current posted flag,
        // and the position and holder are dropped from the tracking sets.
        if (null != holder) {
            WhiteBoardView whiteBoardView = holder.whiteBoardView;
            whiteBoardView.updateDate2Local(mIsPosted);

            scrollPositions.remove(holder.getAdapterPosition());
            viewHolders.remove(holder);
        }
        super.onViewRecycled(holder);
    }

    /**
     * 获取题目类型
     */
    private String getQuestionTypeStr(String type) {
        // Maps the server type code to a localized label; any unlisted code returns null.
        String questionTypeStr = null;
        switch (type) {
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
            case "FREE_RESPONSE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.free_response);
                break;
            case "COMPREHENSIVE":
                questionTypeStr = CommonApplication.getInstance().getString(R.string.comprehensive);
                break;
        }
        return questionTypeStr;
    }

    /**
     * 获取题号+题目类型
     */
    private String getQuestionTypeText(int index, String typeStr) {
        // Joins the number and the label with a dot, for example index 3 and label "Judgement"
        // give "3.Judgement"; a null label is appended as the text "null".
        return new StringBuffer().append(index).append(".").append(typeStr).toString();
    }

    private void addQuestionTypeView(LinearLayout llAnswerQuestionTypeRootView, String questionType) {
        // In this list the header only shows the type text; the correct-answer tag and the
        // answer/analysis link are hidden and made non-clickable.
        TextView tvQuestionType = llAnswerQuestionTypeRootView.findViewById(R.id.tv_question_type);
        tvQuestionType.setText(questionType);

        ImageView ivAnswerCorrectTag = llAnswerQuestionTypeRootView.findViewById(R.id.iv_answer_correct);
        TextView tvShowAnswerAndAnalysis = llAnswerQuestionTypeRootView.findViewById(R.id.tv_answer_and_explanations);
        ivAnswerCorrectTag.setVisibility(View.GONE);
        tvShowAnswerAndAnalysis.setVisibility(View.GONE);
        tvShowAnswerAndAnalysis.setClickable(false);

        //设置间距
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llAnswerQuestionTypeRootView.getLayoutParams();
        // setMargins takes raw pixels, so the 18 top margin is not scaled by screen density.
        param.setMargins(0, 18, 0, 0);
        llAnswerQuestionTypeRootView.setLayoutParams(param);
    }


    private void addQuestionContentView(final ViewHolder viewHolder, final ResourcePoolInfoItem resourcePoolInfoItem,
                                        boolean result, final int position) {

        // The item's image size sets both the board container size and the size of the canvas
        // bitmap that is composed later.
        final int width = resourcePoolInfoItem.getQuestionsImageW();
        final int height = resourcePoolInfoItem.getQuestionsImageH();
        final List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs = resourcePoolInfoItem.getResourcePoolInfoItemSubs();
        // An item without sub-questions gets a plain white board and no NoteBean, board setup or
        // image load.
        if (resourcePoolInfoItemSubs == null || resourcePoolInfoItemSubs.isEmpty()) {
            viewHolder.whiteBoardView.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_white));
            return;
        }
        // The first sub-question's id keys the note strokes for the whole item.
        final String questionId = resourcePoolInfoItemSubs.get(0).getQuestion_id();
        //设置题目布局高度
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.questionContentView.getLayoutParams();
        // The container is the image height plus 10dp, for example 800 px plus 10dp; margins are
        // raw pixels.
        param.height = height + MyTools.dp2px(10, CommonApplication.getInstance());
        param.setMargins(0, 14, 0, 0);
        viewHolder.questionContentView.setLayoutParams(param);

        // Called before initI so the board handles its current data for this posted flag before
        // the new note is loaded into it.
        viewHolder.whiteBoardView.updateDate2Local(mIsPosted);

        viewHolder.loadFailLl.setVisibility(View.GONE);
        viewHolder.questionContentView.setVisibility(View.VISIBLE);
        // Lookup key is question id plus "question"; a miss creates a note with url
        // testId+questionId+"question", fountain-pen input, the current color and size, and a
        // container of the image size.
        NoteBean noteBean = paths.get(questionId + "question");
        //没有笔迹记录时新建
        if (noteBean == null) {
            noteBean = new NoteBean();
            noteBean.setNoteBitmapUrl(mCurrentTestId + questionId + "question");
            paths.put(questionId + "question", noteBean);
            noteBean.setInputType("fountain-pen");
            noteBean.setColor(mPenColor);
            noteBean.setSize(mPenSize);
            noteBean.setContainerRect(new NoteContainerRectBean(width, height));
        }

        // The board is loaded with this note and size, then the adapter-wide pen state is applied
        // again, because a reused board may still carry older settings.
        viewHolder.whiteBoardView.initI((NoteBean<SignaturePath>) noteBean, mIsPosted, width, height);
        logger.info("ResourcePoolQuestionsAdapter   position:" + position +
                " size:" + ((NoteBean<SignaturePath>) noteBean).getContent().size());
        resetWhiteBoardViewState(viewHolder.whiteBoardView);


        final NoteBean finalNoteBean = noteBean;
        // First load attempt; the fail layout's click runs the same load again with the same note
        // after swapping back to the content view.
        showImage(resourcePoolInfoItem, resourcePoolInfoItemSubs, width, height, viewHolder, (NoteBean<SignaturePath>) finalNoteBean, position);

        viewHolder.loadFailLl.setOnClickListener(v -> {
            viewHolder.loadFailLl.setVisibility(View.GONE);
            viewHolder.questionContentView.setVisibility(View.VISIBLE);
            showImage(resourcePoolInfoItem, resourcePoolInfoItemSubs, width, height, viewHolder, (NoteBean<SignaturePath>) finalNoteBean, position);
        });

        // Registers an upload-log entry keyed by the NoteBean's hash code, with question type
        // QUESTION, null ids and status 0.
        addUpLogEntity(finalNoteBean.hashCode());



        testCon(viewHolder, finalNoteBean);
    }

    private void testCon(final ResourcePoolQuestionsAdapter.ViewHolder viewHolder, NoteBean<SignaturePath> finalNoteBean) {
        // Save and reload controls appear only when Constants.SHOW_PATH_RELOAD is set; both use
        // the fixed name "test", so each save replaces the single stored set of paths.
        if(Constants.SHOW_PATH_RELOAD) {
            viewHolder.testCon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.testCon.setVisibility(View.GONE);
        }
        viewHolder.saveNote.setOnClickListener(v -> {
            Path2LocalUtil.savePath2File(mContext, "test", viewHolder.whiteBoardView.getPaths());
        });
        viewHolder.reloadNote.setOnClickListener(v -> {
            Path2LocalUtil.resumePathFromFile(mContext, viewHolder.whiteBoardView, "test", finalNoteBean, mIsPosted);
        });
    }

    private void addUpLogEntity(int hash) {
        WBUpLogBean wbUpLogBean = new WBUpLogBean();
        wbUpLogBean.setQuestionId(null);
        wbUpLogBean.setQuestionSubId(null);
        wbUpLogBean.setWhiteBoardType(WhiteBoardType.QUESTION);
        wbUpLogBean.setStatus(0);
        WBUpLogHelper.addEntity(hash, wbUpLogBean);
    }

    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        // Pushes all four stored pen settings so every bind starts from the adapter's current
        // state.
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    /**
     * 将图片资源转化为bitmap，进行连续渲染，画在画布上面
     * 判断bitmap宽>图片展示宽度时，压缩bitmap
     */
    private void showImage(final ResourcePoolInfoItem resourcePoolInfoItem,
                           final List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs,
                           final int width, final int height, final ViewHolder viewHolder,
                           NoteBean<SignaturePath> finalNoteBean, final int position) {
        // White is set first, so an early return or a failed load leaves a white board.
        viewHolder.whiteBoardView.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_white));
        // Bitmap.createBitmap throws for width or height of zero or less, so such items stop here
        // and keep the white board.
        if (width <= 0 || height <= 0) {
            logger.info("宽或者高小于0，position：" + position);
            return;
        }
        // The tag stores the position of this board's last successful composition; a different
        // position means Glide's request on the view is cleared.
        Object tag = viewHolder.whiteBoardView.getTag(R.id.wbiv_question);
        if (null != tag && ((int) tag) != position) {
            Glide.with(mContext).clear(viewHolder.whiteBoardView);
        }
        List<ResourcePoolImageInfoBean> resourcePoolImageInfoBeans = new ArrayList<>();
        // Images are stacked vertically at left 0. For example, show heights 200 and 150 give tops
        // 0 and 200. Sub-questions with no stem image list add nothing.
        int top = 0;
        for (ResourcePoolInfoItemSub resourcePoolInfoItemSub : resourcePoolInfoItemSubs) {
            List<ResourcePoolInfoItemSubImage> resourcePoolInfoItemSubImageList =
                    resourcePoolInfoItemSub.getStem_image();
            if (resourcePoolInfoItemSubImageList == null) {
                continue;
            }
            for (ResourcePoolInfoItemSubImage resourcePoolInfoItemSubImage : resourcePoolInfoItemSubImageList) {
                resourcePoolImageInfoBeans.add(new ResourcePoolImageInfoBean(
                        0, top, resourcePoolInfoItemSubImage.getShowW(),
                        resourcePoolInfoItemSubImage.getShowH(),
                        MainRepository.getInstance().getImageBaseUrl() + resourcePoolInfoItemSubImage.getUrl()));
                top += resourcePoolInfoItemSubImage.getShowH();
            }
        }

        //合成图片使用的画布
        final Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(canvasBitmap);

        //下载图片放入画布内
        Disposable disposable = Observable.fromIterable(resourcePoolImageInfoBeans)
                .flatMap(bitmapInfo -> getNewResourcePoolImageInfoBean(bitmapInfo))
                .map(imageInfo -> {
                    // A load marked as failed becomes an ApiException, which ends the chain in
                    // onError and shows the fail layout.
                    if(imageInfo.isLoadFair()) {
                        throw new ApiException("加载背景图片失败，position：" + position + ",url：" + imageInfo.getUrl());
                    }
                    return imageInfo;
                })
                .toList()
                .filter(bitmapInfos -> {
                    //绘制展示
                    getMergeBitmap(canvas, bitmapInfos);
                    //bitmap绘制完毕后，资源回收
                    resourcePoolImageInfoBeans.clear();
                    bitmapInfos.clear();
                    //写入本地文件，更换图片资源
                    String filePath = FileConfig.DOWNLOAD.getFileDir(mContext) + "/resource_img_" + resourcePoolInfoItem.getQuestion_id() + ".png";
                    File oldPic = new File(filePath);
                    if (oldPic.exists()) {
                        oldPic.delete();
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The quality value has no effect for PNG, which is lossless.
                    canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    if (ABFileUtil.writeFile(filePath, new ByteArrayInputStream(baos.toByteArray()))) {
                        resourcePoolInfoItem.setLocalImgPath(filePath);
                    }
                    return true;
                })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(aBoolean -> {
            // The board background is set first, then the position tag is stored, which later
            // binds compare against.
            showWhiteBoardBg(finalNoteBean, viewHolder, canvasBitmap);
            viewHolder.whiteBoardView.setTag(R.id.wbiv_question, position);
        }, new ErrorConsumer(){
            @Override
            public void onError(Throwable e) {
                // Failure swaps in the retry layout, hides the content and recycles the canvas
                // bitmap.
                viewHolder.loadFailLl.setVisibility(View.VISIBLE);
                viewHolder.questionContentView.setVisibility(View.GONE);
                logger.info(e.getMessage());
                canvasBitmap.recycle();
            }
        });
        // Replaces the holder's previous subscription; remove disposes it before the new one is
        // tracked.
        if (viewHolder.imageDisposable != null) {
            mCompositeDisposable.remove(viewHolder.imageDisposable);
        }
        viewHolder.imageDisposable = disposable;
        mCompositeDisposable.add(disposable);
    }

    private void showWhiteBoardBg(NoteBean<SignaturePath> finalNoteBean, ViewHolder viewHolder, Bitmap canvasBitmap) {
        // In posted mode, a note that has strokes gets its background from WhiteBoardBGPresenter,
        // built from the canvas bitmap, the note's bitmap url, its strokes and its container size.
        // Any other case uses the canvas bitmap directly.
        if (mIsPosted && (finalNoteBean != null) && (finalNoteBean.getContent().size() != 0)) {
            NoteBean noteBean = finalNoteBean;
            WhiteBoardBGPresenter.getBitmap(canvasBitmap
                    , ClassTestData.getBitmapUrl(noteBean.getNoteBitmapUrl())
                    , noteBean.getContent()
                    , noteBean.getContainerRect().getWidth()
                    , noteBean.getContainerRect().getHeight()
                    , new WhiteBoardBGPresenter.GetBitmapCallback() {
                @Override
                public void onFail(String message) {
                    CusToastUtilI.showShortToast(message);
                    // On failure the toast shows the message and the composed bitmap is recycled
                    // without being set.
                    canvasBitmap.recycle();
                }

                @Override
                public void onSuccess(Bitmap bitmap, boolean needSave2Local) {
                    // The returned bitmap becomes the background and is saved under the note's
                    // bitmap url when the presenter asks for it.
                    viewHolder.whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
                    if (needSave2Local) {
                        ClassTestData.saveBitmap(bitmap, noteBean.getNoteBitmapUrl());
                    }
                }
            });
        } else {
            viewHolder.whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), canvasBitmap));
        }
    }

    /**
     * 绘制展示
     */
    private void getMergeBitmap(final Canvas canvas, final List<ResourcePoolImageInfoBean> bitmapInfos) {
        //填充白色背景
        canvas.drawColor(Color.WHITE);
        // Fills the canvas white, then draws each image at its left and top. An image wider than
        // its show width is scaled down evenly: 1200x900 with a show width of 600 gives scale 0.5
        // and is drawn as 600x450. Narrower images are drawn at their own size.
        for (ResourcePoolImageInfoBean imageInfo : bitmapInfos) {
            Bitmap bmp = imageInfo.getBitmap();
            // Clears the bean's reference so only this loop holds the bitmap.
            imageInfo.setBitmap(null);
            //bitmap宽度 > 展示宽度时, 按宽缩放
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            int w = imageInfo.getWidth();
            Bitmap drawBmp = bmp;
            if (bmpWidth > w) {
                float scale = (float) w / bmpWidth;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                drawBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
                logger.info("scale width height: " + bmp.getWidth() + "  " + bmp.getHeight());
            }
            canvas.drawBitmap(drawBmp, imageInfo.getLeft(), imageInfo.getTop(), paint);
        }
    }

    /**
     * Wraps one Glide load. Success emits the bean with its bitmap; failure emits the same bean
     * flagged as failed with no bitmap. Either way it emits once and completes and never calls
     * onError, so the failure check in showImage decides.
     */
    private Observable<ResourcePoolImageInfoBean> getNewResourcePoolImageInfoBean(final ResourcePoolImageInfoBean bean) {
        return Observable.create(emitter -> {
            Glide.with(mContext).asBitmap().load(bean.getUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    logger.info("bean width height: " + bean.getWidth() + "  " + bean.getHeight());
                    logger.info("bitmap width height: " + resource.getWidth() + "  " + resource.getHeight());
                    bean.setBitmap(resource);
                    emitter.onNext(bean);
                    emitter.onComplete();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    logger.info("失败，position：" + bean.getUrl());
                    bean.setBitmap(null);
                    bean.setLoadFair(true);
                    emitter.onNext(bean);
                    emitter.onComplete();
                }
            });
        });
    }

    public void setScrolling(boolean isScrolling) {
        // Stores the flag only.
        mIsScrolling = isScrolling;
    }

    public void beforeScroll(UnableScrollRecycleView recyclerView) {
    }

    public void notifyScrollChanged(UnableScrollRecycleView recyclerView) {
    }

    public void afterScroll(UnableScrollRecycleView recyclerView) {
    }

    /**
     * Empties the tracked positions; the holder list is left unchanged.
     */
    public void removeScroll() {
        scrollPositions.clear();
    }

    public void setDrawingEnable(boolean isEnable) {
        // Stored for later binds through resetWhiteBoardViewState and pushed now to every tracked
        // holder; the pen width and color setters also set the size and color of NoteBeans created
        // afterwards.
        mEnable = isEnable;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setEnabledI(isEnable);
        }
    }

    public void setNotePadMode(String mode) {
        mNotePadMode = mode;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.switchModeI(mode);
        }
    }

    public void setPenWidth(int width) {
        mPenSize = width;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenWidthI(width);
        }
    }

    public void setPenColor(String color) {
        mPenColor = color;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenColorI(color);
        }
    }

    public void setCommit() {

    }

    /**
     * Affects later binds, recycles and the choice of background; the pen color chosen in the
     * constructor stays as it is.
     */
    public void setIsPosted(boolean mIsPosted) {
        this.mIsPosted = mIsPosted;
    }

    /**
     * Caches the item's views. imageDisposable holds the holder's current image load, so rebinding
     * can dispose it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout questionTypeView;
        private FrameLayout questionContentView;
        private WhiteBoardView whiteBoardView;
        private LinearLayout loadFailLl;
        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;
        private ImageView zoomOut;
        private Disposable imageDisposable;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTypeView = itemView.findViewById(R.id.v_question_type);
            questionContentView = itemView.findViewById(R.id.v_question_content);
            whiteBoardView = itemView.findViewById(R.id.wbiv_question);
            loadFailLl = itemView.findViewById(R.id.ll_load_fail);
            testCon = itemView.findViewById(R.id.test_con);
            saveNote = itemView.findViewById(R.id.save_note);
            reloadNote = itemView.findViewById(R.id.reload_note);
            zoomOut = itemView.findViewById(R.id.zoom_out);
        }
    }

}

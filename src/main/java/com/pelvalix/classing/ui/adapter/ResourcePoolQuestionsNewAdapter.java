/*
 * Renders one card per sub-question of a resource-pool test: the parent question's stem images
 * become the background of a handwriting board, and the student's strokes are kept in a shared
 * note map. onBindViewHolder maps the row to its parent item and fills the header, audio and
 * buttons. addQuestionContentView then finds or creates the NoteBean, optionally pulls strokes
 * from the cloud, and initialises the board. showImage composes the stem images, and
 * showWhiteBoardBg may draw strokes over them. Bound holders are tracked so pen, enable, collect
 * and unanswered state can be pushed to every live board, and async callbacks compare a position
 * tag so a rebound holder ignores stale results.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.annotation.TestType;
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
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.classing.view.dialog.AnswerAndExplanationsDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.event.EventWatchBigImage;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.galrizo.materialspreview.aplay.view.AudioContainerView;
import com.zennevo.base.notepad.SignaturePath;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolQuestionsNewAdapter {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private Context mContext;
    /**
     * Notes keyed by question id plus "question". The map is the caller's own instance, so notes
     * created here stay visible to the caller and survive rebinding.
     */
    private HashMap<String, NoteBean> paths;
    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;
    /**
     * Collects the background-bitmap subscriptions handed to ClassingTestTool.getBGBitmap;
     * onDestroyView clears them.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Default pen colour; the constructor replaces it with the stored paint colour once the test
     * is posted.
     */
    private String mPenColor = "#000000";
    /**
     * The pen state in these fields is applied to each newly loaded board by
     * resetWhiteBoardViewState, and the setters push changes to already bound boards.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;
    /**
     * Holders currently bound: added in onBindViewHolder, removed in onViewRecycled. It is the
     * only route the setters and update methods have to live views.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();
    private String mCurrentTestId;
    /**
     * Posted state: drives the pen colour, the unanswered highlight, the collect visibility, the
     * cloud note fetch and whether strokes are merged into the background.
     */
    private boolean mIsPosted;
    private AnswerAndExplanationsDialog explanationsDialog;
    private OnAdapterViewClickCallBack onAdapterViewClickCallBack;
    private ResourcePoolInfoContent mInfoContent;
    /**
     * Flat list indexed by row position; each entry points to its parent item through
     * parents_index.
     */
    private ArrayList<ResourcePoolInfoItemSub> infoItemSubs;

    public ResourcePoolQuestionsNewAdapter(Context context, HashMap<String, NoteBean> paths, String tag_TID, boolean isPosted,
                                           ResourcePoolInfoContent infoContent, ArrayList<ResourcePoolInfoItemSub> infoItemSubs,
                                           OnAdapterViewClickCallBack onAdapterViewClickCallBack) {

        this.mContext = context;
        this.paths = paths;
        this.mIsPosted = isPosted;
        this.mInfoContent = infoContent;
        this.infoItemSubs = infoItemSubs;
        // Only posted tests take the stored paint colour; otherwise the black default stays.
        if (mIsPosted) {
            mPenColor = ClassTestingDataProvide.getInstance().getPaintColor(context);
        }
        this.mCurrentTestId = tag_TID;
        this.onAdapterViewClickCallBack = onAdapterViewClickCallBack;
        // The paint field is declared further down, but field initialisers run before the
        // constructor body, so it is already non-null here.
        paint.setAntiAlias(true);//抗锯齿
        paint.setFilterBitmap(true);//对位图进行滤波处理
        paint.setStyle(Paint.Style.STROKE);//边框线样式
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent so layout params are produced, but not attached, because
        // RecyclerView attaches the item itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_resource_pool_questions_adapter_new, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position, int testProgress, int draftStatus) {
        // While the draft is shown the side margins are narrower (22dp left, 32dp right) than
        // otherwise (90dp, 100dp).
        int right = MyTools.dp2px(draftStatus == View.VISIBLE ? 32 : 100, mContext);
        int left = MyTools.dp2px(draftStatus == View.VISIBLE ? 22 : 90, mContext);

        // The cast assumes the item was inflated inside a RecyclerView, as onCreateViewHolder
        // does; a fixed 20dp bottom margin separates cards.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.setMargins(left, 0, right, MyTools.dp2px(20, mContext));
        viewHolder.itemView.setLayoutParams(layoutParams);
        viewHolder.position = position;
        // Registering the holder lets setPenColor, setDrawingEnable and the other bulk updaters
        // reach this board.
        viewHolders.add(viewHolder);
        //先清除之前的图片加载
        Glide.with(mContext).clear(viewHolder.whiteBoardView);
        // This position tag is what the showImage and showWhiteBoardBg callbacks compare against,
        // so a bitmap that finishes after the holder was rebound is dropped.
        viewHolder.whiteBoardView.setTag(R.id.wbiv_answer, position);
        //兜底处理
        viewHolder.whiteBoardView.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_white));

        // `position` indexes the flat sub-question list; its parents_index selects the parent item shown.
        ResourcePoolInfoItem item = mInfoContent.getResourcePoolInfoItems().get(infoItemSubs.get(position).getParents_index());


        viewHolder.questionTypeTv.setText(ClassingTestTool.getQuestionTypeStr(item.getQuestion_type()));
        // Only unposted, unanswered sub-questions get the cl_ff7d17 colour; updateUnAnswerUI
        // reapplies the same rule later.
        viewHolder.questionsIndexTv.setTextColor(mContext.getResources().getColor(!mIsPosted && infoItemSubs.get(position).isUnAnswer() ? R.color.cl_ff7d17 : R.color.mc_options_text_color));
        // Evaluated left to right: the int addition happens before string concatenation, so a
        // zero-based index of 4 gives "5.".
        String questionTypeStr = item.getIndex() + 1 + ".";
        viewHolder.questionsIndexTv.setText(questionTypeStr);

        // Audio is prepared only for micro exercises; for other types the player keeps the GONE
        // state set in the ViewHolder constructor.
        if (mInfoContent.getTestType() == TestType.MICRO_EXERCISE) {
            //处理音频
            dealAudio(viewHolder, item);
        }
        //加载问题
        addQuestionContentView(viewHolder, item, mIsPosted, position);

        //放大
        viewHolder.zoomOut.setVisibility(View.VISIBLE);
        viewHolder.zoomOut.setOnClickListener(v -> {

            // Enlarging needs the locally cached stem image; without a path a toast is shown and
            // no event is posted.
            if (StringUtils.isEmpty(item.getLocalImgPath())) {
                CusToastUtilI.showShortToast("获取图片失败");
                return;
            }

            EventBus.getDefault().post(new EventWatchBigImage(item.getLocalImgPath(), mContext));
        });

        // Answers and explanations appear only once progress has reached TEACHER_COLLECT. The
        // dialog is created on first tap, shared by all cards, and dismissed in onDestroyView.
        if (testProgress >= TestProgressType.TEACHER_COLLECT) {
            viewHolder.explanationsTv.setVisibility(View.VISIBLE);
            viewHolder.explanationsTv.setClickable(true);
            viewHolder.explanationsTv.setOnClickListener(v -> {
                if (null == explanationsDialog) {
                    explanationsDialog = new AnswerAndExplanationsDialog(mContext);
                }
                explanationsDialog.showDialog(item);
            });
        } else {
            viewHolder.explanationsTv.setVisibility(View.GONE);
            viewHolder.explanationsTv.setClickable(false);
        }

        viewHolder.collectIv.setSelected(item.isCollect());
        viewHolder.collectIv.setOnClickListener(v -> {
            // Clicks that AntiShakeUtil.isPass rejects are ignored. The callback receives the
            // parent item and the flat position, which updateCollectStatue later uses to find the
            // holder.
            if (AntiShakeUtil.isPass(v)) {
                if (onAdapterViewClickCallBack != null) {
                    onAdapterViewClickCallBack.onCollectClick(item, position);
                }
            }
        });

        // Collecting is hidden only for unposted micro exercises; every other case shows the
        // button.
        if (!mIsPosted && mInfoContent.getTestType() == TestType.MICRO_EXERCISE) {
            viewHolder.collectIv.setVisibility(View.GONE);
        } else {
            viewHolder.collectIv.setVisibility(View.VISIBLE);
        }
    }

    private void dealAudio(ViewHolder viewHolder, ResourcePoolInfoItem item) {
        // Audio entities are derived once and cached on the item, so later binds of the same
        // question reuse them. The visibility check assumes the derived list is non-null.
        if (null == item.getAudioEntities()) {
            item.setAudioEntities(ClassingTestTool.getAudioEntities(item));
        }
        viewHolder.audioAcv.setAudio(item.getAudioEntities(), false, 3, null);
        viewHolder.audioAcv.setVisibility(item.getAudioEntities().isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void onViewRecycled(ViewHolder holder) {
        //需要回收的时候，先保存到本地
        holder.whiteBoardView.updateDate2Local(mIsPosted);
        viewHolders.remove(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * Row position written on every bind; updateCollectStatue and updateUnAnswerUI match and
         * index by it.
         */
        public int position;
        private TextView questionTypeTv;
        private TextView questionsIndexTv;
        private FrameLayout questionContentView;
        private WhiteBoardView whiteBoardView;
        private LinearLayout loadFailLl;
        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;
        private TextView zoomOut;
        private TextView explanationsTv;
        private AudioContainerView audioAcv;
        private ImageView collectIv;

        public ViewHolder(View view) {
            super(view);
            questionTypeTv = view.findViewById(R.id.tv_question_type);
            questionsIndexTv = view.findViewById(R.id.tv_questions_index);
            questionContentView = view.findViewById(R.id.v_question_content);
            whiteBoardView = view.findViewById(R.id.wbiv_question);
            loadFailLl = view.findViewById(R.id.ll_load_fail);
            testCon = view.findViewById(R.id.test_con);
            saveNote = view.findViewById(R.id.save_note);
            reloadNote = view.findViewById(R.id.reload_note);
            zoomOut = view.findViewById(R.id.zoom_out);
            explanationsTv = view.findViewById(R.id.tv_answer_and_explanations);
            audioAcv = view.findViewById(R.id.acv_audio);
            audioAcv.setVisibility(View.GONE);
            collectIv = view.findViewById(R.id.iv_collect);
        }
    }


    private String getQuestionTypeText(int questionIndex, String questionType) {
        // Joins number, dot and type text, e.g. (3, "Choice") gives "3.Choice".
        StringBuffer sb = new StringBuffer();
        sb.append(questionIndex)
                .append(".")
                .append(questionType);
        return sb.toString();
    }


    private void addQuestionContentView(ViewHolder viewHolder, ResourcePoolInfoItem infoItem, boolean isPosted, int position) {
        int bgW = infoItem.getQuestionsImageW();
        int bgH = infoItem.getQuestionsImageH();
        // These are the parent item's own sub-questions, shadowing the adapter's flat list of the
        // same name.
        List<ResourcePoolInfoItemSub> infoItemSubs = infoItem.getResourcePoolInfoItemSubs();
        if (infoItemSubs == null || infoItemSubs.isEmpty()) {
            viewHolder.whiteBoardView.
                    setBackground(mContext.getResources().getDrawable(R.drawable.drawable_white));
            return;
        }

        // The first sub-question's id keys the note for the whole parent question, so all its
        // sub-rows share one board note.
        ResourcePoolInfoItemSub infoItemSub = infoItemSubs.get(0);
        String questionId = infoItemSub.getQuestion_id();


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.questionContentView.getLayoutParams();
        // The container is the background height plus 10dp. The 10dp left margin is converted, but
        // the 14 top margin is raw pixels.
        params.height = bgH + MyTools.dp2px(10, CommonApplication.getInstance());
        params.setMargins(MyTools.dp2px(10, CommonApplication.getInstance()), 14, 0, 0);
        viewHolder.questionContentView.setLayoutParams(params);
        // The container tag is checked in the cloud callback at the success handler, guarding
        // against results that arrive after rebinding.
        viewHolder.questionContentView.setTag(position);

        viewHolder.loadFailLl.setVisibility(View.GONE);
        viewHolder.questionContentView.setVisibility(View.VISIBLE);

        // With no usable background size the container stays visible, but the board is not
        // initialised and no images load.
        if (bgH <= 0 || bgW <= 0) {
            return;
        }
        // Starts the board from an empty note so content left from the previous row is not shown
        // while the real note loads.
        viewHolder.whiteBoardView.initI(new NoteBean(), false, bgW, bgH);
        NoteBean NoteBean = paths.get(questionId + "question");
        // Example: question id q7 in test T1 gives map key "q7question" and bitmap URL
        // "T1q7question". A new note defaults to fountain-pen with the current colour and size.
        if (NoteBean == null) {
            NoteBean = new NoteBean<SignaturePath>();
            NoteBean.setNoteBitmapUrl(mCurrentTestId + questionId + "question");
            paths.put(questionId + "question", NoteBean);
            NoteBean.setInputType("fountain-pen");
            NoteBean.setColor(mPenColor);
            NoteBean.setSize(mPenSize);
        }
        NoteContainerRectBean containerRect = new NoteContainerRectBean(bgW, bgH);
        // The container rect is reset on every bind, so it always matches the current image size
        // used later by showWhiteBoardBg.
        NoteBean.setContainerRect(containerRect);
        getNoteDataFromCloud(NoteBean, mIsPosted, new GetCloudNOteDataResult() {
            @Override
            public void success(NoteBean NoteBean, int pagePosition) {
                // equals boxes pagePosition and compares values; a holder rebound to another row
                // discards this result.
                if (!viewHolder.questionContentView.getTag().equals(pagePosition)) {
                    return;
                }

                viewHolder.whiteBoardView.initI(NoteBean, mIsPosted, bgW, bgH);
                viewHolder.whiteBoardView.setOnPenWriteCallBackI(mOnPenWriteCallBack);
                logger.info("ResourcePoolQuestionsAdapter   position:" + position + " size:" + NoteBean.getContent().size());
                // The freshly initialised board takes the adapter-wide pen and mode state so it
                // matches boards already on screen.
                resetWhiteBoardViewState(viewHolder.whiteBoardView);

                showImage(infoItem, infoItemSubs, bgW, bgH, viewHolder, NoteBean, position);

                // The retry panel hides itself and reruns the whole background load with the same
                // note.
                viewHolder.loadFailLl.setOnClickListener(v -> {
                    viewHolder.loadFailLl.setVisibility(View.GONE);
                    viewHolder.questionContentView.setVisibility(View.VISIBLE);
                    showImage(infoItem, infoItemSubs, bgW, bgH, viewHolder, NoteBean, position);
                });

                // Registers an upload log entry keyed by the note's hash code.
                addUpLogEntity(NoteBean.hashCode());
                testCon(viewHolder, NoteBean);
            }

            @Override
            public void fair() {
                CusToastUtilI.showShortToast("获取数据失败");
            }
        }, position);
    }

    interface GetCloudNOteDataResult {
        void success(NoteBean NoteBean, int adapterPosition);

        void fair();
    }


    /**
     * Goes to the cloud only for posted, non-RESOURCE_TEST tests whose note has no local layer but
     * has a cloud URL. Otherwise the callback runs synchronously with the local note.
     */
    private void getNoteDataFromCloud(NoteBean NoteBean, boolean isPosted, GetCloudNOteDataResult callBack, int pagePosition) {
        //已提交且本地没有笔迹时，从云端获取数据
        if (isPosted && mInfoContent.getTestType() != TestType.RESOURCE_TEST && NoteBean.getNotesLayer().isEmpty()
                && !TextUtils.isEmpty(NoteBean.getCloudNoteUrl())) {
            ClassingTestTool.getNoteDataFromCloud(NoteBean.getCloudNoteUrl(), new ClassingTestTool.GetCloudNoteCallBack() {
                @Override
                public void success(NoteBean<SignaturePath> noteBean, int pagePosition) {
                    // Checked again because the local layer may have been filled while the request
                    // ran; local strokes are then kept.
                    if (NoteBean.getNotesLayer().isEmpty()) {
                        NoteBean.setNotesLayer(noteBean.getContent());
                    }
                    callBack.success(NoteBean, pagePosition);
                }

                @Override
                public void fair(Throwable e) {
                    callBack.fair();
                }
            }, pagePosition);
        } else {
            callBack.success(NoteBean, pagePosition);
        }
    }

    /**
     * Diagnostic panel, shown only when Constants.SHOW_PATH_RELOAD is set. Save writes the board
     * paths to the file "test", and reload restores them into the board and note.
     */
    private void testCon(ViewHolder viewHolder, NoteBean NoteBean) {
        if (Constants.SHOW_PATH_RELOAD) {
            viewHolder.testCon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.testCon.setVisibility(View.GONE);
        }

        viewHolder.saveNote.setOnClickListener(v -> {
            Path2LocalUtil.savePath2File(mContext, "test", viewHolder.whiteBoardView.getPaths());
        });

        viewHolder.reloadNote.setOnClickListener(v -> {
            Path2LocalUtil.resumePathFromFile(mContext, viewHolder.whiteBoardView, "test", NoteBean, mIsPosted);
        });
    }

    //登记白板上传日志
    private void addUpLogEntity(int hashCode) {
        // Question and sub-question ids are left null; status 0 and type QUESTION mark a
        // question-board entry under the given key.
        WBUpLogBean entity = new WBUpLogBean();
        entity.setQuestionId(null);
        entity.setQuestionSubId(null);
        entity.setWhiteBoardType(WhiteBoardType.QUESTION);
        entity.setStatus(0);
        WBUpLogHelper.addEntity(hashCode, entity);
    }


    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    private Paint paint = new Paint();

    //显示图片
    private void showImage(ResourcePoolInfoItem infoItem, List<ResourcePoolInfoItemSub> infoItemSubs, int bgW, int bgH,
                           ViewHolder viewHolder, NoteBean<SignaturePath> NoteBean, int position) {
        //兜底处理
        viewHolder.whiteBoardView.setBackground(mContext.getResources().getDrawable(R.drawable.drawable_white));
        // Returning after the white fallback leaves a plain background when the size is unusable.
        if (bgW <= 0 || bgH <= 0) {
            logger.info("宽或者高小于0，position：" + position);
            return;
        }
        // Cancels any Glide load still targeting this board before the position tag is refreshed.
        Glide.with(mContext).clear(viewHolder.whiteBoardView);
        viewHolder.whiteBoardView.setTag(R.id.wbiv_answer, position);
        ArrayList<ResourcePoolImageInfoBean> infoBeans = new ArrayList<>();
        int topY = 0;
        // Stacks every stem image of every sub-question vertically at x 0. Each image's top is the
        // sum of the heights before it: heights 300 and 200 give tops 0 and 300, leaving topY at
        // 500.
        for (ResourcePoolInfoItemSub sub : infoItemSubs) {
            List<ResourcePoolInfoItemSubImage> images = sub.getStem_image();
            if (images == null) continue;

            for (ResourcePoolInfoItemSubImage subImage : images) {
                // Image URLs are relative and are prefixed with the repository's image base URL.
                infoBeans.add(new ResourcePoolImageInfoBean(0, topY, subImage.getShowW(), subImage.getShowH(), MainRepository.getInstance().getImageBaseUrl() + subImage.getUrl()));
                topY += subImage.getShowH();
            }
        }

        // A white canvas the size of the whole question, into which getBGBitmap is given the
        // positioned images.
        Bitmap bootmap = Bitmap.createBitmap(bgW, bgH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bootmap);
        canvas.drawColor(mContext.getResources().getColor(R.color.white));
        ClassingTestTool.getBGBitmap(mCompositeDisposable, mContext, infoItem, infoBeans, NoteBean, canvas, bootmap, new WhiteBoardBGPresenter.GetBitmapCallback() {
            @Override
            public void onFail(String msg) {
                // The cast unboxes the tag so != compares values; the failure panel appears only
                // if the holder still shows this row.
                if ((Integer) viewHolder.whiteBoardView.getTag(R.id.wbiv_answer) != position) {
                    return;
                }
                viewHolder.loadFailLl.setVisibility(View.VISIBLE);
                viewHolder.questionContentView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Bitmap mBackgroundBitmap, boolean isNeedSave) {
                logger.info("完成加载图片：" + position);
                if ((Integer) viewHolder.whiteBoardView.getTag(R.id.wbiv_answer) != position) {
                    return;
                }

                showWhiteBoardBg(NoteBean, viewHolder, mBackgroundBitmap, position);
            }
        });
    }

    //设置背景
    private void showWhiteBoardBg(NoteBean noteBean, ViewHolder viewHolder, Bitmap mBackgroundBitmap, int position) {
        // A plain stem background is used when the test is unposted, the note is missing, or it
        // has neither local strokes nor a cloud answer image. Otherwise strokes are merged into
        // it.
        if (!mIsPosted || noteBean == null || (noteBean.getContent().size() == 0 && TextUtils.isEmpty(noteBean.getCloudAnswerImageUrl()))) {
            viewHolder.whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), mBackgroundBitmap));
            return;
        }

        WhiteBoardBGPresenter.GetBitmapCallback callback = new WhiteBoardBGPresenter.GetBitmapCallback() {
            @Override
            public void onFail(String msg) {
                // Failure only shows a toast, with no position check, so it can appear after the
                // holder moved to another row.
                CusToastUtilI.showShortToast(msg);
            }

            @Override
            public void onSuccess(Bitmap bitmap, boolean isNeedSave) {
                if ((Integer) viewHolder.whiteBoardView.getTag(R.id.wbiv_answer) != position) {
                    return;
                }
                viewHolder.whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
                // The merged image is saved under the note's bitmap URL only when the presenter
                // reports it needs saving.
                if (isNeedSave) {
                    ClassTestData.saveBitmap(bitmap, noteBean.getNoteBitmapUrl());
                }
            }
        };
        // Cloud answers are used for non-RESOURCE_TEST notes with no local strokes; otherwise the
        // local stroke content is drawn over the background.
        if (mInfoContent.getTestType() != TestType.RESOURCE_TEST && noteBean.getContent().isEmpty()) {
            WhiteBoardBGPresenter.getBitmapByCloud(mBackgroundBitmap, ClassTestData.getBitmapUrl(noteBean.getNoteBitmapUrl()),
                    noteBean.getCloudAnswerImageUrl(), noteBean.getCloudAnswerUrl(),
                    noteBean.getContainerRect().getWidth(), noteBean.getContainerRect().getHeight(), callback);
        } else {
            WhiteBoardBGPresenter.getBitmap(mBackgroundBitmap, ClassTestData.getBitmapUrl(noteBean.getNoteBitmapUrl()),
                    noteBean.getContent(), noteBean.getContainerRect().getWidth(), noteBean.getContainerRect().getHeight(), callback);
        }
    }

    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack onPenWriteCallBack) {
        this.mOnPenWriteCallBack = onPenWriteCallBack;
    }

    public void afterScroll(int firstVisibleItem, int lastVisibleItem) {
        //没有什么要处理的
    }

    public void beforeScroll() {
        //没有什么要处理
    }

    /**
     * Updates only holders currently bound to that row; if none is bound, the next bind reads
     * item.isCollect instead.
     */
    public void updateCollectStatue(int position, boolean collect) {
        for (ViewHolder viewHolder : viewHolders) {
            if (viewHolder.position == position) {
                viewHolder.collectIv.setSelected(collect);
            }
        }
    }

    public void onCollectClick(int position) {
        if (null != onAdapterViewClickCallBack) {
            // Uses the same flat-position-to-parent mapping as onBindViewHolder.
            ResourcePoolInfoItem item = mInfoContent.getResourcePoolInfoItems().get(infoItemSubs.get(position).getParents_index());
            onAdapterViewClickCallBack.onCollectClick(item, position);
        }
    }

    /**
     * Re-evaluates the index colour for every bound holder using the same rule as in binding. Each
     * holder's stored position must still be a valid index into the flat list.
     */
    public void updateUnAnswerUI() {
        for (ViewHolder viewHolder : viewHolders) {
            boolean unAnswer = infoItemSubs.get(viewHolder.position).isUnAnswer();
            viewHolder.questionsIndexTv.setTextColor(mContext.getResources().getColor(!mIsPosted && unAnswer ? R.color.cl_ff7d17 : R.color.mc_options_text_color));
        }
    }

    /**
     * Stored for boards loaded later and applied immediately to every bound board; the three
     * setters below follow the same pattern.
     */
    public void setDrawingEnable(boolean isEnable) {
        mEnable = isEnable;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setEnabledI(isEnable);
        }
    }

    public void setNotePadMode(String mode) {
        mNotePadMode = mode;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.switchModeI(mode);
        }
    }

    public void setPenWidth(int width) {
        mPenSize = width;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setPenWidthI(width);
        }
    }

    public void setPenColor(String penColor) {
        mPenColor = penColor;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setPenColorI(penColor);
        }
    }

    public void setCommit() {
        //没事发生
    }


    /**
     * Only changes the flag. Already drawn cards keep their state until rebound, while pending
     * callbacks read the new value.
     */
    public void setIsPosted(boolean mIsPosted) {
        this.mIsPosted = mIsPosted;
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack needRefreshEinkWhiteBoardCallBack) {
        //不需要刷新墨水屏
    }

    /**
     * Closes the shared dialog and cancels outstanding background-bitmap work so no callback
     * touches views after teardown.
     */
    public void onDestroyView() {
        if (null != explanationsDialog) {
            explanationsDialog.dismiss();
            explanationsDialog = null;
        }

        mCompositeDisposable.clear();
    }
}

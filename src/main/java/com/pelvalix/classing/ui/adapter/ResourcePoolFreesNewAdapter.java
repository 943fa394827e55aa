/*
 * Binds free-response question items from a class test to item views, each with a handwriting
 * whiteboard, a photo-answer panel and optional audio. Its create, bind and recycle methods mirror
 * a RecyclerView adapter, but the class extends none, so they run only when a caller invokes them.
 * onBindViewHolder sets the title and mode buttons, then dealAnswerAndDraft shows either the photo
 * panel or the whiteboard, based on the item's answer indicator. addAnswerFreeView finds or
 * creates the item's NoteBean, loads cloud strokes when needed, and then sets up the board, its
 * background and the add-page button. Pen color, width, mode and enabled state are kept in fields,
 * applied on each load, and pushed to every tracked holder by the setters.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.fragment.TakePictureFragment;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.ui.interfaces.OnPictureChangeCallBack;
import com.pelvalix.classing.util.LineBgBitmapUtils;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.TakePicture2AnswerNewView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.galrizo.materialspreview.aplay.view.AudioContainerView;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolFreesNewAdapter {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private Context mContext;
    private TakePictureFragment takePictureFragment;
    private String class_record_id;
    /**
     * Handwritten answers, keyed by question id plus "answer". The map passed in is stored as
     * given, so notes created here are added to the caller's map.
     */
    private HashMap<String, NoteBean> mPaths;//来自试卷的
    /**
     * Draft notes use the same key form as mPaths but live only in this adapter.
     */
    private HashMap<String, NoteBean> mDraftPaths = new HashMap<>();//本地的 自己创建
    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;
    private ArrayList<ResourcePoolInfoItemSub> infoItemSubs;
    private OnPictureChangeCallBack onPictureChangeCallBack;

    /**
     * Controls the pen color chosen in the constructor, whether the photo button is disabled, how
     * handwriting boards are set up, and whether cloud notes are loaded.
     */
    private boolean mIsPosted; //是否结束测试
    /**
     * These four pen fields are the shared board state. resetWhiteBoardViewState applies them to
     * each board after it loads, and the setters change them for all boards.
     */
    private String mPenColor = "#000000";
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;
    private ResourcePoolInfoContent mInfoContent;
    /**
     * Cached board width; 0 means it has not been fetched yet.
     */
    private int mContextViewWidth;
    /**
     * Holders that have been bound and not yet recycled. A holder is added on every bind, so one
     * rebound before recycling appears more than once, and each onViewRecycled removes one
     * occurrence.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();

    public ResourcePoolFreesNewAdapter(Context context,
                                       HashMap<String, NoteBean> paths,
                                       String classRecordId,
                                       TakePictureFragment takePictureFragment,
                                       boolean isPosted,
                                       ResourcePoolInfoContent analysisResourcePoolInfoContent,
                                       ArrayList<ResourcePoolInfoItemSub> infoItemSubs,
                                       OnPictureChangeCallBack onPictureChangeCallBack) {
        this.mContext = context;
        this.mPaths = paths;
        this.class_record_id = classRecordId;
        this.takePictureFragment = takePictureFragment;
        this.infoItemSubs = infoItemSubs;
        this.mInfoContent = analysisResourcePoolInfoContent;
        this.mIsPosted = isPosted;
        // Once the test is posted, the pen uses the stored paint color; before that it starts
        // black.
        mPenColor = mIsPosted ? ClassTestingDataProvide.getInstance().getPaintColor(context) : "#000000";
        this.onPictureChangeCallBack = onPictureChangeCallBack;
    }


    /**
     * The ViewHolder constructor hides the draft button and the audio view right after inflation.
     */
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_resource_pool_frees_adapter_new, viewGroup, false));
    }


    /**
     * draftStatus only chooses the side margins. The question data comes from infoItemSubs at
     * position, and the answer mode comes from that item's indicator.
     */
    public void onBindViewHolder(final ViewHolder holder,
                                 final int position,
                                 int draftStatus
    ) {
        // The side margins are 32dp while the draft is shown and 100dp otherwise.
        int itemMarginLeft1 = draftStatus == View.VISIBLE ?
                MyTools.dp2px(32, mContext) : MyTools.dp2px(100, mContext);
        // The cast requires the item view to carry RecyclerView.LayoutParams, so the view must
        // have been created for a RecyclerView parent.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.setMargins(itemMarginLeft1, 0, itemMarginLeft1, 0);
        holder.itemView.setLayoutParams(lp);
        // Stored so that updateUnAnswerUI can find this holder's item again later.
        holder.position = position;
        viewHolders.add(holder);

        final ResourcePoolInfoItemSub sub = infoItemSubs.get(position);
        //标题
        dealTitle(holder, sub, position);

        // The test type is fixed for the adapter's lifetime, so for other types the audio view
        // stays GONE as the holder constructor left it.
        if (mInfoContent.getTestType() == TestType.MICRO_EXERCISE) dealAudio(holder, sub);

        // Completion items get neither mode button; their indicator is left as it is.
        if (sub.getQuestion_type().equalsIgnoreCase("COMPLETION")) {
            holder.pictureAnswerTv.setVisibility(View.GONE);
            holder.writeAnswerTv.setVisibility(View.GONE);
        } else {
            holder.pictureAnswerTv.setVisibility(View.VISIBLE);
            holder.writeAnswerTv.setVisibility(View.VISIBLE);
            holder.pictureAnswerTv.setEnabled(true);
            // After posting with no pictures, a photo answer can't be shown or added. A stored
            // "picture" indicator therefore falls back to "normal", so the whiteboard is shown
            // instead of an empty panel.
            if (mIsPosted && sub.getPictureBeans().isEmpty()) {
                holder.pictureAnswerTv.setEnabled(false);//提交了！！！ 且 没有图片
                if (sub.getTestAnswerIndicator().equalsIgnoreCase("picture")) {//之前选了 图片
                    sub.setTestAnswerIndicator("normal");
                }
            }
        }

        //手写
        holder.writeAnswerTv.setOnClickListener(v -> {
            // A click on the mode that is already selected does nothing, which avoids
            // re-initialising the board.
            if (holder.writeAnswerTv.isSelected()) return;
            sub.setTestAnswerIndicator("normal");
            dealAnswerAndDraft(holder, sub, position);
        });
        //拍照
        holder.pictureAnswerTv.setOnClickListener(v -> {
            if (holder.pictureAnswerTv.isSelected()) return;
            // With no pictures yet, the capture flow starts right away for this item's panel. The
            // indicator still switches, so the panel is shown while the capture runs.
            if (sub.getPictureBeans().isEmpty()) {//某一道题之前没有选取过图片
                takePictureFragment.takePicture(holder.takePictureV, class_record_id);
            }

            sub.setTestAnswerIndicator("picture");
            dealAnswerAndDraft(holder, sub, position);
        });
        //草稿
        holder.draftTv.setOnClickListener(v -> {
            if (holder.draftTv.isSelected()) return;
            // Draft strokes are stored in mDraftPaths, not in the answer map.
            sub.setTestAnswerIndicator("draft");
            dealAnswerAndDraft(holder, sub, position);
        });

        // Renders the initial mode for this binding.
        dealAnswerAndDraft(holder, sub, position);

    }

    /**
     * Audio shows only when the item reports more than one sub-item. The entities are built once
     * and cached on the item, with null meaning not yet built, and an empty list hides the view.
     */
    private void dealAudio(ViewHolder holder, ResourcePoolInfoItemSub sub) {
        boolean hasSubEnclosure = sub.getInfoItemSubsSize() > 1;
        if (hasSubEnclosure) {
            if (sub.getAudioEntities() == null) {
                sub.setAudioEntities(ClassingTestTool.getSubAudioEntities(sub));
            }
            holder.audioAcv.setAudio(sub.getAudioEntities(), false, 3, null);
            holder.audioAcv.setVisibility(sub.getAudioEntities().isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            holder.audioAcv.setVisibility(View.GONE);
        }
    }

    /**
     * The title row is hidden only when the item has at most two sub-items, has the same type as
     * its parent, and is not FREE_RESPONSE. For example, a FREE_RESPONSE child of a FREE_RESPONSE
     * parent with two sub-items shows the row, but with both texts hidden.
     */
    private void dealTitle(ViewHolder holder, ResourcePoolInfoItemSub curItem,
                           int questionsIndex) {
        boolean hasSub = curItem.getInfoItemSubsSize() > 2;
        boolean isChildren = !curItem.getQuestion_type().equalsIgnoreCase(curItem.getParents_question_type());
        boolean freeI = curItem.getQuestion_type().equalsIgnoreCase("FREE_RESPONSE");
        if (!hasSub && !isChildren && !freeI) {
            holder.titleRl.setVisibility(View.GONE);
        } else {
            holder.titleRl.setVisibility(View.VISIBLE);
            if (hasSub) {
                // getIndex is zero-based, so index 0 is shown as 1.
                holder.questionsIndexTv.setText(String.format(mContext.getResources()
                        .getString(R.string.how_child_questions_number), curItem.getIndex() + 1));
                // The orange color marks an unanswered item, and is used only before posting.
                holder.questionsIndexTv.setTextColor(mContext.getResources().
                        getColor(mIsPosted ? R.color.mc_options_text_color
                                : (!curItem.isUnAnswer() ? R.color.mc_options_text_color : R.color.cl_ff7d17)));
                holder.questionsIndexTv.setVisibility(View.VISIBLE);
            } else {
                holder.questionsIndexTv.setVisibility(View.GONE);
            }

            if (isChildren) {
                holder.questionsNumberTv.setText(ClassingTestTool.getQuestionTypeStr(curItem.getQuestion_type()));
                holder.questionsNumberTv.setVisibility(View.VISIBLE);
            } else {
                holder.questionsNumberTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The indicator is compared case-insensitively. Any value other than the three known ones
     * leaves the buttons and panels as they were.
     */
    private void dealAnswerAndDraft(ViewHolder holder, ResourcePoolInfoItemSub dt, int position) {
        if (dt.getTestAnswerIndicator().equalsIgnoreCase("normal")) {//手写模式
            holder.writeAnswerTv.setSelected(true);
            holder.pictureAnswerTv.setSelected(false);
            holder.draftTv.setSelected(false);

            //切换到键盘或者输入板模式, 就显示画板
            holder.takePictureV.setVisibility(View.GONE);
            holder.answerFreeView.setVisibility(View.VISIBLE);

            addAnswerFreeView(holder, dt, position);
        } else if (dt.getTestAnswerIndicator().equalsIgnoreCase("picture")) {//拍照模式
            holder.writeAnswerTv.setSelected(false);
            holder.pictureAnswerTv.setSelected(true);
            holder.draftTv.setSelected(false);

            //切换到照相模式,
            holder.takePictureV.setVisibility(View.VISIBLE);
            holder.answerFreeView.setVisibility(View.GONE);

            dealTakePicture(holder.takePictureV, dt);

        } else if (dt.getTestAnswerIndicator().equalsIgnoreCase("draft")) {//草稿模式
            holder.writeAnswerTv.setSelected(false);
            holder.pictureAnswerTv.setSelected(false);
            holder.draftTv.setSelected(true);

            //切换到键盘或者输入板模式, 就显示画板
            holder.takePictureV.setVisibility(View.GONE);
            holder.answerFreeView.setVisibility(View.VISIBLE);

            addAnswerFreeView(holder, dt, position);
        }
    }

    /**
     * The picture list and posted flag go to the panel. Clicking a picture opens it large, and
     * asking for a new one reuses the fragment's capture flow for this panel.
     */
    private void dealTakePicture(TakePicture2AnswerNewView takePictureV, ResourcePoolInfoItemSub subItem) {
        takePictureV.setData(subItem.getPictureBeans(), mIsPosted);
        takePictureV.setOnPictureChangeCallBack(onPictureChangeCallBack);
        takePictureV.setOnPictureClickListener(new TakePicture2AnswerNewView.OnPictureClickListener() {
            //显示大图
            @Override
            public void onPictureClickListener(PictureBean pictureBean) {
                takePictureFragment.showBigPicture(pictureBean);
            }

            //选择照片
            @Override
            public void takePicture(TakePicture2AnswerNewView takePicture2AnswerNewView) {
                takePictureFragment.takePicture(takePicture2AnswerNewView, class_record_id);
            }
        });
    }

    /**
     * Loads the item's note into the holder's whiteboard. Only the exact value "normal" selects
     * the answer map; any other indicator selects the draft map.
     */
    private void addAnswerFreeView(ViewHolder viewHolder, ResourcePoolInfoItemSub infoItemSub, int position) {
        final boolean isWriteAnswer = infoItemSub.getTestAnswerIndicator().equals("normal");
        HashMap<String, NoteBean> realPaths = isWriteAnswer ? mPaths : mDraftPaths;
        final String tempString = infoItemSub.getQuestion_id();

        viewHolder.answerFreeView.setVisibility(View.VISIBLE);
        final WhiteBoardView whiteBoardView = viewHolder.whiteBoardView;
        final RelativeLayout addPaperTv = viewHolder.addPaperTv;
        // Hidden until the note data arrives; the success callback then decides whether to show
        // it.
        addPaperTv.setVisibility(View.GONE);
        // The board's height is set from the item's page count before anything is drawn on it.
        final int layoutHeight = setWhiteBoardH(infoItemSub, whiteBoardView, viewHolder);

        whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
        // The tag records which position this board is bound to. Asynchronous callbacks compare
        // against it and drop results for a board that has been rebound in the meantime.
        whiteBoardView.setTag(R.id.wbiv_answer, position);
        // An empty note gives the board its size before the real note, which may arrive later, is
        // loaded.
        whiteBoardView.initI(new NoteBean(), false, getContextViewWidth(), layoutHeight);//只是为了初始化一下

        // The note key and its bitmap name are built from ids. For example, question "q1" with
        // record "r9" uses key "q1answer" and bitmap name "q1r9", and showWhiteBoardBg appends the
        // page count to that name, giving "q1r92" for two pages.
        NoteBean sungPathsf = realPaths.get(tempString + "answer");
        if (sungPathsf == null) {
            sungPathsf = new NoteBean();
            sungPathsf.setNoteBitmapUrl(tempString + class_record_id);
            realPaths.put(tempString + "answer", sungPathsf);
        }
        // The container rect is reset on every bind, so it always matches the current width and
        // page height.
        sungPathsf.setContainerRect(new NoteContainerRectBean(getContextViewWidth(), layoutHeight));
        final NoteBean<SignaturePath> curNoteBean = sungPathsf;

        // When no fetch is needed, success runs synchronously, so the board is set up within this
        // bind.
        getNoteDataFromCloud(curNoteBean, mIsPosted, new ResourcePoolQuestionsNewAdapter.GetCloudNOteDataResult() {
                    @Override
                    public void success(NoteBean curNoteBean, int result) {
                        // result is the position passed through the load; a mismatch means this
                        // view now shows another item.
                        if (!whiteBoardView.getTag(R.id.wbiv_answer).equals(result)) return;//防止view瘋子快速回收循环展示被坑
                        // The boolean is true only for a handwritten answer after posting; drafts
                        // always pass false.
                        whiteBoardView.initI(curNoteBean, isWriteAnswer && mIsPosted, getContextViewWidth(), layoutHeight);
                        whiteBoardView.setOnPenWriteCallBackI(mOnPenWriteCallBack);
                        logger.info("ScreenshotFreesAdapter   position:" + position + " size:" + curNoteBean.getContent().size());
                        showWhiteBoardBg(curNoteBean, whiteBoardView, layoutHeight, position, infoItemSub.getPaperSize(), isWriteAnswer, viewHolder);

                        // Re-applies the shared pen state after initI, so the board matches the
                        // current setters.
                        resetWhiteBoardViewState(whiteBoardView);

                        // Example: if the maximum page count is 3 and the item has 2 pages, the
                        // button shows; one click raises it to 3 and hides the button.
                        addPaperTv.setVisibility(infoItemSub.getPaperSize() >= ClassingTestTool.getMaxPagerNum() ? View.GONE : View.VISIBLE);
                        // Adds a page, recomputes the height from the new count, resizes the board
                        // and redraws a background covering all pages.
                        addPaperTv.setOnClickListener(v -> {
                            infoItemSub.addPaperSize();
                            addPaperTv.setVisibility(infoItemSub.getPaperSize() >= ClassingTestTool.getMaxPagerNum() ?
                                    View.GONE : View.VISIBLE);
                            whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
                            curNoteBean.getContainerRect().getHeight();

                            int newH = setWhiteBoardH(infoItemSub, whiteBoardView, viewHolder);
                            whiteBoardView.resetSizeI(getContextViewWidth(), newH);
                            showWhiteBoardBg(curNoteBean, whiteBoardView, newH, position, infoItemSub.getPaperSize(), isWriteAnswer, viewHolder);
                        });
                        // The log entry is keyed by this note's hash code, so it is tied to this
                        // NoteBean instance.
                        addUpLogEntity(curNoteBean.hashCode(), infoItemSub.getQuestion_id());

                        testCon(viewHolder, curNoteBean);
                    }

                    @Override
                    public void fair() {
                        CusToastUtilI.showShortToast("获取数据失败");
                    }
                }, position
        );
    }

    /**
     * Cloud loading applies only after posting and outside RESOURCE_TEST, and only when the note
     * has no local strokes and has a cloud URL. For example, a posted micro exercise with an empty
     * layer and a URL fetches; if any of these conditions fails, success runs immediately.
     */
    private void getNoteDataFromCloud(NoteBean curNoteBean,
                                      boolean isPosted,
                                      ResourcePoolQuestionsNewAdapter.GetCloudNOteDataResult getCloudNOteDataResult,
                                      int position) {
        boolean cloudMode = isPosted && mInfoContent.getTestType() != TestType.RESOURCE_TEST;
        if (!cloudMode || !curNoteBean.getNotesLayer().isEmpty() || TextUtils.isEmpty(curNoteBean.getCloudNoteUrl())) {
            getCloudNOteDataResult.success(curNoteBean, position);
        } else {
            ClassingTestTool.getNoteDataFromCloud(curNoteBean.getCloudNoteUrl(),
                    new ClassingTestTool.GetCloudNoteCallBack() {
                        @Override
                        public void success(NoteBean<SignaturePath> dcNoteBean, int testResult) {
                            // Fills the layer only if it is still empty, so strokes that arrived
                            // during the fetch are kept.
                            if (curNoteBean.getNotesLayer().isEmpty()) {
                                curNoteBean.setNotesLayer(dcNoteBean.getContent());
                            }
                            // The int returned by ClassingTestTool is forwarded as the result that
                            // the caller compares with the board's tag.
                            getCloudNOteDataResult.success(curNoteBean, testResult);
                        }

                        @Override
                        public void fair(Throwable throwable) {
                            getCloudNOteDataResult.fair();
                        }
                    }, position);
        }
    }

    interface GetCloudNOteDataResult {
        void fair();

        void success(NoteBean noteBean);//获取数据成功
    }


    /**
     * Shows the debug row for saving and reloading paths only when Constants.SHOW_PATH_RELOAD is
     * set. Save writes the board's paths under the name "test", and reload restores them into the
     * board and the note.
     */
    private void testCon(ViewHolder viewHolder,
                         NoteBean curNoteBean) {
        //////测试断线   begin
        if (Constants.SHOW_PATH_RELOAD) {
            viewHolder.testCon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.testCon.setVisibility(View.GONE);
        }

        viewHolder.saveNote.setOnClickListener(v -> {
            Path2LocalUtil.savePath2File(mContext, "test", viewHolder.whiteBoardView.getPaths());
        });
        viewHolder.reloadNote.setOnClickListener(v -> {
            Path2LocalUtil.resumePathFromFile(mContext, viewHolder.whiteBoardView,
                    "test", curNoteBean, mIsPosted);
        });

        //////测试断线   end
    }

    /**
     * The question id fills both the question and sub-question fields; the type is ANSWER and the
     * status starts at 0.
     */
    private void addUpLogEntity(int hashCode, String questionId) {
        WBUpLogBean wbUpLogBean = new WBUpLogBean();
        wbUpLogBean.setQuestionId(questionId);
        wbUpLogBean.setQuestionSubId(questionId);
        wbUpLogBean.setWhiteBoardType(WhiteBoardType.ANSWER);
        wbUpLogBean.setStatus(0);
        WBUpLogHelper.addEntity(hashCode, wbUpLogBean);
    }

    /**
     * Sets the lined background for the current height. Only a handwritten answer after posting,
     * whose note has strokes or a cloud answer image, goes through WhiteBoardBGPresenter; any
     * other case sets the plain lined bitmap at once.
     */
    private void showWhiteBoardBg(NoteBean<SignaturePath> noteBean, final WhiteBoardView whiteBoardView,
                                  int h, final int position, int paperSize, boolean takeEditMode, ViewHolder holder) {
        Bitmap tempBitmap = LineBgBitmapUtils.getLineBgBitmap(getContextViewWidth(), h);
        boolean addCallBack = takeEditMode && mIsPosted && noteBean != null && (noteBean.getContent().size() != 0 || !TextUtils.isEmpty(noteBean.getCloudAnswerImageUrl()));
        if (!addCallBack) {
            whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), tempBitmap));
            return;
        }


        WhiteBoardBGPresenter.GetBitmapCallback callback = new WhiteBoardBGPresenter.GetBitmapCallback() {
            @Override
            public void onFail(String message) {
                // The tag check drops failures for a board that now shows another position.
                if (!whiteBoardView.getTag(R.id.wbiv_answer).equals(position)) return;//防止view瘋子快速回收循环展示被坑
                CusToastUtilI.showShortToast(message);
            }

            @Override
            public void onSuccess(Bitmap bitmap, boolean cope) {
                if (!whiteBoardView.getTag(R.id.wbiv_answer).equals(position)) return;//防止view瘋子快速回收循环展示被坑
                whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
                // When cope is true, the bitmap is cached under the note's bitmap name plus the
                // page count.
                if (cope) {
                    ClassTestData.saveBitmap(bitmap, noteBean.getNoteBitmapUrl() + paperSize);
                }
            }
        };
        // With no local strokes outside RESOURCE_TEST, the background is built from the cloud
        // image and answer URLs. Otherwise it is drawn from local strokes, cached under the name
        // plus page count.
        if (mInfoContent.getTestType() != TestType.RESOURCE_TEST && noteBean.getContent().isEmpty()) {
            WhiteBoardBGPresenter.getBitmapByCloud(
                    tempBitmap,
                    ClassTestData.getBitmapUrl(noteBean.getNoteBitmapUrl()),
                    noteBean.getCloudAnswerImageUrl(),
                    noteBean.getCloudAnswerUrl(),
                    getContextViewWidth(), h,
                    callback);
        } else {
            WhiteBoardBGPresenter.getBitmap(
                    tempBitmap,
                    ClassTestData.getBitmapUrl(noteBean.getNoteBitmapUrl() + paperSize),
                    noteBean.getContent(),
                    getContextViewWidth(), h,
                    callback);
        }
    }

    /**
     * The width is fetched lazily. If ClassingTestTool returns 0, the value is fetched again on
     * the next call.
     */
    private int getContextViewWidth() {
        if (mContextViewWidth == 0) {
            mContextViewWidth = ClassingTestTool.getWhiteBoardWidth();
        }
        return mContextViewWidth;
    }

    /**
     * The height depends only on the item's page count. The cast requires the board to sit inside
     * a RelativeLayout.
     */
    private int setWhiteBoardH(ResourcePoolInfoItemSub curItem, WhiteBoardView whiteBoardView, ViewHolder holder) {
        logger.info("WhiteBoardView.height：" + whiteBoardView.getHeight());
        int layoutHeight = ClassingTestTool.getWhiteBoardHeight(curItem.getPaperSize());
        logger.info("WhiteBoardView.newH：" + layoutHeight);

        RelativeLayout.LayoutParams canvasLayoutParams = (RelativeLayout.LayoutParams) whiteBoardView.getLayoutParams();
        canvasLayoutParams.height = layoutHeight;
        canvasLayoutParams.width = getContextViewWidth();
        whiteBoardView.setLayoutParams(canvasLayoutParams);
        return layoutHeight;
    }

    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    /**
     * Stops tracking the holder, then has its board store the strokes locally before the view is
     * reused.
     */
    public void onViewRecycled(ViewHolder holder) {
        viewHolders.remove(holder);
        holder.whiteBoardView.updateDate2Local(mIsPosted);
    }

    public void onDestroyView() {

    }

    public void beforeScroll() {

    }

    public void afterScroll(int ptTopY, int ptTopFullVisible) {
    }

    public void setCommit() {

    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack callBack) {

    }

    /**
     * Changes only the flag. Bound boards keep their current state until they are rebound, while
     * updateUnAnswerUI reads the new value.
     */
    public void setIsPosted(boolean isPosted) {
        mIsPosted = isPosted;
    }

    /**
     * Stored for boards loaded later and pushed to every tracked holder now.
     */
    public void setDrawingEnable(boolean enable) {
        mEnable = enable;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setEnabledI(enable);
        }
    }

    /**
     * Like the other setters, the mode is stored for future loads and applied to every tracked
     * board now.
     */
    public void setNotePadMode(String mode) {
        mNotePadMode = mode;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.switchModeI(mode);
        }
    }

    /**
     * Updates the stored width and every tracked board.
     */
    public void setPenWidth(int width) {
        mPenSize = width;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenWidthI(width);
        }
    }


    /**
     * Updates the stored color and every tracked board.
     */
    public void setPenColor(String color) {
        mPenColor = color;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenColorI(color);
        }
    }

    /**
     * Attached to each board in addAnswerFreeView's success callback, so boards loaded earlier
     * keep their previous callback.
     */
    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack callback) {
        mOnPenWriteCallBack = callback;
    }


    /**
     * Recolors the index text of tracked holders using the same rule as dealTitle. Each holder's
     * stored position must still be valid in infoItemSubs.
     */
    public void updateUnAnswerUI() {
        for (ViewHolder holder : viewHolders) {
            ResourcePoolInfoItemSub curItem = infoItemSubs.get(holder.position);
            holder.questionsIndexTv.setTextColor(mContext.getResources().
                    getColor(mIsPosted ? R.color.mc_options_text_color
                            : (!curItem.isUnAnswer() ? R.color.mc_options_text_color : R.color.cl_ff7d17)));
        }
    }

    /**
     * Caches the item's child views so each bind avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Position from the most recent bind; updateUnAnswerUI uses it to find the item.
         */
        private int position;
        private RelativeLayout answerFreeView;
        private WhiteBoardView whiteBoardView;
        private TextView questionsNumberTv;
        private TextView questionsIndexTv;
        private TextView writeAnswerTv;
        private TextView pictureAnswerTv;
        private TextView draftTv;
        private RelativeLayout addPaperTv;
        private TakePicture2AnswerNewView takePictureV;
        private AudioContainerView audioAcv;
        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;
        private RelativeLayout titleRl;

        public ViewHolder(View view) {
            super(view);
            this.answerFreeView = view.findViewById(R.id.v_answer_free);
            this.whiteBoardView = view.findViewById(R.id.wbiv_answer);
            this.questionsNumberTv = view.findViewById(R.id.tv_questions_number);
            this.questionsIndexTv = view.findViewById(R.id.tv_questions_index);
            this.writeAnswerTv = view.findViewById(R.id.tv_write_2_answer);
            this.pictureAnswerTv = view.findViewById(R.id.tv_take_picture_answer);
            this.draftTv = view.findViewById(R.id.tv_draft);
            this.addPaperTv = view.findViewById(R.id.tv_add_paper);
            this.takePictureV = view.findViewById(R.id.v_take_picture);
            this.testCon = view.findViewById(R.id.test_con);
            this.saveNote = view.findViewById(R.id.save_note);
            this.reloadNote = view.findViewById(R.id.reload_note);
            this.titleRl = view.findViewById(R.id.rl_title);

            // The draft button and audio view start hidden. dealAudio can show the audio view
            // later, but no bind path shown here makes the draft button visible.
            this.draftTv.setVisibility(View.GONE);
            this.audioAcv = view.findViewById(R.id.acv_audio);
            this.audioAcv.setVisibility(View.GONE);

        }
    }

}

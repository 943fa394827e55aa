/*
 * Builds and binds the rows of a list of free-response questions, where each row lets the student
 * answer by handwriting on a lined whiteboard, by attaching photos, or by drawing on a draft
 * board. It exposes adapter-style methods (create, bind, recycle, count), but it implements
 * OptionsAnswerCallback rather than extending a RecyclerView adapter. Strokes are kept in NoteBean
 * maps keyed by question id: answers go in the map passed in by the caller and drafts go in a
 * private map. Pen color, width, mode and enable state are stored here and pushed to every holder
 * in viewHolders, which binding fills and recycling empties. getAnswer later reads the answer map
 * and the items' pictures to build the submission and the list of unanswered question numbers.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswerRemarkBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.PictureBean;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.interfaces.ScreenshotCallback;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.fragment.TakePictureFragment;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.ui.interfaces.OnPictureChangeCallBack;
import com.pelvalix.classing.util.LineBgBitmapUtils;
import com.pelvalix.classing.util.Path2BitmapUtil;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.TakePicture2AnswerNewView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.TestAnswerIdBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the per-screen state shared by all rows: the items, both stroke maps, pen settings and the
 * holders now bound.
 */
public class ScreenshotFreesNewAdapter implements OptionsAnswerCallback {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private List<ScreenshotInfoItem> infoItems;
    private String class_record_id;
    private TakePictureFragment takePictureFragment;
    private ScreenshotCallback mCallback;
    private boolean mIsPosted;
    private HashMap<String, NoteBean> mPaths;
    private HashMap<String, NoteBean> mDraftPaths = new HashMap<>();
    private String mPenColor;
    private int mPenSize;
    private String mNotePadMode;
    private boolean mEnable = true;
    /**
     * Holders bound and not yet recycled; the pen setters, updateUnAnswerUI and
     * updateCollectStatue walk this list to reach the boards now on screen.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();
    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;
    private Context mContext;
    private int mContextViewWidth;
    private OnPictureChangeCallBack onPictureChangeCallBack;
    private OnAdapterViewClickCallBack onAdapterViewClickCallBack;
    public ScreenshotFreesNewAdapter(Context ct, List<ScreenshotInfoItem> infoItems, HashMap<String, NoteBean> paths,
                                     String class_record_id, final TakePictureFragment takePictureFragment,
                                     boolean isPosted, OnPictureChangeCallBack onPictureChangeCallBack,
                                     OnAdapterViewClickCallBack onAdapterViewClickCallBack) {
        // Pen starts black in DRAW mode, with a size from the stored setting; once the test is
        // posted, the color comes from the stored paint color instead of black.
        this.mPenColor = "#000000";
        this.mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
        this.mNotePadMode = "DRAW";
        this.mContext = ct;
        this.infoItems = infoItems;
        this.mPaths = paths;
        this.class_record_id = class_record_id;
        this.takePictureFragment = takePictureFragment;
        this.mIsPosted = isPosted;
        this.mPenColor = mIsPosted ? ClassTestingDataProvide.getInstance().getPaintColor(ct) : "#000000";
        this.onPictureChangeCallBack = onPictureChangeCallBack;
        this.onAdapterViewClickCallBack = onAdapterViewClickCallBack;
    }

    @Override
    public void setIsPosted(boolean mIsPosted) {
        this.mIsPosted = mIsPosted;
    }

    @Override
    public void setScreenshotCallback(ScreenshotCallback mCallback) {
        this.mCallback = mCallback;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_screenshot_frees_adapter_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * draftStatus only picks the side margins; the rest of the binding depends on the item's
     * answer indicator and on mIsPosted.
     */
    public void onBindViewHolder(final ViewHolder holder, final int position, int draftStatus) {
        int marginDp;
        // A shown draft gets 32dp side margins and a hidden one 100dp, converted to
        // pixels for the current density.
        if (draftStatus == View.VISIBLE){
            marginDp = 32;
        }else {
            marginDp = 100;
        }
        // For example, a shown draft uses 32dp, which is 64px at a density of 2.0, on both left
        // and right.
        int marginPx = MyTools.dp2px(marginDp, mContext);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(marginPx,0,marginPx,0);
        holder.itemView.setLayoutParams(layoutParams);

        // The row position is kept on the holder so later updates can find the holder by index
        // without rebinding.
        holder.position = position;
        viewHolders.add(holder);
        final ScreenshotInfoItem item = infoItems.get(position);
        dealTitle(holder, item,position);

        // Re-enabled first because holders are reused, and a row bound earlier may have left it
        // disabled.
        holder.pictureAnswerTv.setEnabled(true);
        // After posting, a row with no photos cannot switch to picture mode, and a stored
        // "picture" indicator falls back to "normal" so the board is shown instead of an empty
        // photo area.
        if (mIsPosted && item.getPictureBeans().isEmpty()) {
            holder.pictureAnswerTv.setEnabled(false);
            String indicator = item.getTestAnswerIndicator();
            if (indicator.equalsIgnoreCase("picture")) {
                item.setTestAnswerIndicator("normal");
            }
        }

        // Each tab returns early when it is already selected, so tapping the active tab does not
        // rebuild the board or reload its background.
        holder.writeAnswerTv.setOnClickListener(v -> {
            if (holder.writeAnswerTv.isSelected()) {
                return;
            }
            item.setTestAnswerIndicator("normal");
            dealAnswerAndDraft(holder, item, position);
        });

        holder.pictureAnswerTv.setOnClickListener(v -> {
            if (holder.pictureAnswerTv.isSelected()) {
                return;
            }
            // With no photos yet, tapping the picture tab opens the camera right away, then
            // switches the row to picture mode.
            if (item.getPictureBeans().isEmpty()) {
                takePictureFragment.takePicture(holder.takePictureV, class_record_id);
            }
            item.setTestAnswerIndicator("picture");
            dealAnswerAndDraft(holder, item, position);
        });
        holder.draftTv.setOnClickListener(v -> {
            if (holder.draftTv.isSelected()) {
                return;
            }
            item.setTestAnswerIndicator("draft");
            dealAnswerAndDraft(holder, item, position);
        });
        // Applies the item's current indicator on bind, so a reused holder shows this item's mode
        // and not the previous item's.
        dealAnswerAndDraft(holder, item, position);
        holder.collectIv.setSelected(item.isCollect());
        holder.collectIv.setOnClickListener(v -> {
            // AntiShakeUtil.isPass filters rapid repeat taps before the collect click reaches the
            // outer callback with this row's position.
            if(AntiShakeUtil.isPass(v)){
                if(onAdapterViewClickCallBack != null){
                    onAdapterViewClickCallBack.onCollectClick(null, position);
                }
            }
        });
    }

    /**
     * Shows a "question N" label only when the list has more than one item. A single FREE_RESPONSE
     * item enters the else branch but leaves the text empty, so the label is hidden then as well.
     */
    private void dealTitle(ViewHolder holder, ScreenshotInfoItem item,int position) {
        boolean hasChild = infoItems.size() > 1;
        boolean showQuestionType = item.getQuestion_type().equalsIgnoreCase("FREE_RESPONSE");

        if (!hasChild && !showQuestionType) {
            holder.questionsNumberTv.setVisibility(View.GONE);
        } else {
            String childQuestionNum = "";
            if (hasChild) {
                childQuestionNum += mContext.getResources().getString(R.string.how_child_questions_number);
            }
            if (TextUtils.isEmpty(childQuestionNum)) {
                holder.questionsNumberTv.setVisibility(View.GONE);
            } else {
                holder.questionsNumberTv.setVisibility(View.VISIBLE);
                // The string resource is a format pattern filled with the 1-based number, so the
                // item at index 0 shows as 1.
                holder.questionsNumberTv.setText(String.format(
                        childQuestionNum,
                        (position+1)));
                // Unanswered items are drawn in the highlight color only before posting; after
                // posting, every number uses the normal text color.
                holder.questionsNumberTv.setTextColor(mContext.getResources().getColor(!mIsPosted && item.isUnAnswer() ? R.color.cl_ff7d17 : R.color.mc_options_text_color));
            }
        }
    }

    /**
     * Sets one selected tab out of three and switches between the photo view and the board. An
     * indicator matching none of the three leaves the views as they were.
     */
    private void dealAnswerAndDraft(ViewHolder holder, ScreenshotInfoItem item, int position) {
        String indicator = item.getTestAnswerIndicator();

        if (indicator.equalsIgnoreCase("normal")) {
            holder.writeAnswerTv.setSelected(true);
            holder.pictureAnswerTv.setSelected(false);
            holder.draftTv.setSelected(false);
            holder.takePictureV.setVisibility(View.GONE);
            holder.answerFreeView.setVisibility(View.VISIBLE);
            addAnswerFreeView(holder, item, position);
        } else if (indicator.equalsIgnoreCase("picture")) {
            holder.writeAnswerTv.setSelected(false);
            holder.pictureAnswerTv.setSelected(true);
            holder.draftTv.setSelected(false);
            holder.takePictureV.setVisibility(View.VISIBLE);
            holder.answerFreeView.setVisibility(View.GONE);
            dealTakePicture(holder.takePictureV, item);
        } else if (indicator.equalsIgnoreCase("draft")) {
            holder.writeAnswerTv.setSelected(false);
            holder.pictureAnswerTv.setSelected(false);
            holder.draftTv.setSelected(true);
            holder.takePictureV.setVisibility(View.GONE);
            holder.answerFreeView.setVisibility(View.VISIBLE);
            addAnswerFreeView(holder, item, position);
        }

    }

    /**
     * Fills the photo view with the item's pictures; taps on a photo open it full size, and its
     * add action goes through the same fragment camera call as the tab.
     */
    private void dealTakePicture(final TakePicture2AnswerNewView takePictureV, ScreenshotInfoItem item) {
        takePictureV.setData(item.getPictureBeans(), mIsPosted);
        takePictureV.setOnPictureChangeCallBack(onPictureChangeCallBack);
        takePictureV.setOnPictureClickListener(new TakePicture2AnswerNewView.OnPictureClickListener() {
            @Override
            public void onPictureClickListener(PictureBean bitmap) {
                takePictureFragment.showBigPicture(bitmap);
            }

            @Override
            public void takePicture(TakePicture2AnswerNewView view) {
                takePictureFragment.takePicture(view, class_record_id);
            }
        });
    }

    /**
     * Sets up the board for answer or draft mode: it sizes the board from the page count, finds or
     * creates the stroke holder, sets the background and pen state, and wires the add-page button.
     */
    private void addAnswerFreeView(final ViewHolder holder, final ScreenshotInfoItem item, final int position) {
        // The check is exact and case-sensitive, so only "normal" selects the answer map and
        // read-only handling; every other value uses the draft map.
        boolean isAnswerMode = item.getTestAnswerIndicator().equals("normal");

        // answers and drafts keep their strokes in separate maps
        HashMap<String, NoteBean> pathsMap = isAnswerMode ? mPaths : mDraftPaths;
        String questionId = item.getQuestion_id();
        RelativeLayout answerFreeView = holder.answerFreeView;
        answerFreeView.setVisibility(View.VISIBLE);
        final WhiteBoardView whiteBoardView = holder.whiteBoardView;
        RelativeLayout addPaperBtn = answerFreeView.findViewById(R.id.tv_add_paper);
        addPaperBtn.setVisibility(View.GONE);
        int newH = setWhiteBoardH(item, whiteBoardView, holder);
        whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
        // The tag records which position this board was bound for, so the async background
        // callback can tell whether the holder has since been reused for another row.
        whiteBoardView.setTag(R.id.wbiv_answer, position);
        NoteBean noteBean = pathsMap.get(questionId);
        // A missing entry is created and stored in the map, so strokes drawn now persist across
        // rebinds. Its bitmap url is set to the question id, which later becomes the background
        // cache key.
        if (noteBean == null){
            noteBean = new NoteBean();
            noteBean.setNoteBitmapUrl(questionId);
            pathsMap.put(questionId, noteBean);
        }
        // The container rect must match the size just applied to the view, so strokes are scaled
        // against the current page count.
        noteBean.setContainerRect(new NoteContainerRectBean(getContextViewWidth(),newH));
        // The flag passed in is true only for answers after posting; drafts and unposted answers
        // get false.
        whiteBoardView.initI(noteBean, isAnswerMode && mIsPosted, getContextViewWidth(),newH);
        whiteBoardView.setOnPenWriteCallBackI(mOnPenWriteCallBack);

        logger.info("ScreenshotFreesAdapter"+ "   position:" + position + " size:" + noteBean.getContent().size());
        int paperSize = item.getPaperSize();
        final NoteBean finalNoteBean = noteBean;
        showWhiteBoardBg(noteBean, whiteBoardView, newH, position, paperSize, isAnswerMode,holder);
        // Reapplies the adapter-wide pen settings, because a recycled board may still hold older
        // ones.
        resetWhiteBoardViewState(whiteBoardView);
        // The add-page button shows only while the page count is below
        // ClassingTestTool.getMaxPagerNum().
        addPaperBtn.setVisibility(item.getPaperSize() < ClassingTestTool.getMaxPagerNum() ? View.VISIBLE : View.GONE);
        // Adding a page raises the count, hides the button once the maximum is reached, then grows
        // the board, resizes its drawing area and redraws the background at the new height.
        addPaperBtn.setOnClickListener(v -> {
            item.addPaperSize();
            addPaperBtn.setVisibility(item.getPaperSize() < ClassingTestTool.getMaxPagerNum() ? View.VISIBLE : View.GONE);

            whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
            finalNoteBean.getContainerRect().getHeight();
            int newH1 = setWhiteBoardH(item, whiteBoardView, holder);
            whiteBoardView.resetSizeI(getContextViewWidth(), newH1);
            showWhiteBoardBg(finalNoteBean,whiteBoardView,newH1,position,item.getPaperSize(),isAnswerMode,holder);
        });
        // The log entity is keyed by the NoteBean's hash code, so each stroke holder has its own
        // upload-log record.
        addUpLogEntity(finalNoteBean.hashCode(), item.getQuestion_id());
        testCon(holder, finalNoteBean);
    }

    /**
     * The save and reload buttons show only when Constants.SHOW_PATH_RELOAD is set; they write the
     * board's paths to, and read them back from, local storage under the name "test".
     */
    private void testCon(ViewHolder holder,NoteBean paths){
        if (Constants.SHOW_PATH_RELOAD){
            holder.testCon.setVisibility(View.VISIBLE);
        }else {
            holder.testCon.setVisibility(View.GONE);
        }
        holder.saveNote.setOnClickListener(view -> {
            Path2LocalUtil.savePath2File(mContext,"test",holder.whiteBoardView.getPaths());
        });

        holder.reloadNote.setOnClickListener(view -> {
            Path2LocalUtil.resumePathFromFile(mContext,holder.whiteBoardView,"test",paths,mIsPosted);

        });
    }

    /**
     * Registers a WBUpLogBean of type ANSWER with status 0 that uses the question id for both the
     * question and sub-question fields.
     */
    private void addUpLogEntity(int key, String questionId) {
        WBUpLogBean wbUpLogBean = new WBUpLogBean();
        wbUpLogBean.setQuestionId(questionId);
        wbUpLogBean.setQuestionSubId(questionId);
        wbUpLogBean.setWhiteBoardType(WhiteBoardType.ANSWER);
        wbUpLogBean.setStatus(0);
        WBUpLogHelper.addEntity(key, wbUpLogBean);
    }

    /**
     * A plain lined bitmap is used unless this is a posted answer with strokes. In that case the
     * presenter builds the background from a cached or fetched image plus the strokes.
     */
    private void showWhiteBoardBg(NoteBean<SignaturePath> paths, WhiteBoardView whiteBoardView, int newH, int position, int paperSize, boolean isAnswerMode,ViewHolder holder) {
        Bitmap lineBgBitmap = LineBgBitmapUtils.getLineBgBitmap(getContextViewWidth(), newH);
        if (!isAnswerMode || !mIsPosted || paths == null || paths.getContent().size() == 0) {
            whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), lineBgBitmap));
        } else {
            // The cache key is the note's bitmap url followed by the page count, so "abc" with 2
            // pages gives "abc2", and each page count has its own image.
            WhiteBoardBGPresenter.getBitmap(lineBgBitmap, ClassTestData.getBitmapUrl(paths.getNoteBitmapUrl()+paperSize),
                    paths.getContent(), getContextViewWidth(), newH, new WhiteBoardBGPresenter.GetBitmapCallback() {
                        @Override
                        public void onFail(String fail) {
                            // Position checks on the tag stop a late result from changing a holder
                            // that now shows another row.
                            if (whiteBoardView.getTag(R.id.wbiv_answer).equals(position)) {
                                CusToastUtilI.showShortToast(fail);
                            }
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap, boolean fromNet) {
                            if (whiteBoardView.getTag(R.id.wbiv_answer).equals(position)) {
                                whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));
                                // Only images fetched from the network are saved under the same
                                // key, so later binds can find them in the cache.
                                if (fromNet) {
                                    ClassTestData.saveBitmap(bitmap, paths.getNoteBitmapUrl()+paperSize);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The width is read once from ClassingTestTool and cached; a stored 0 means not read yet, so a
     * zero result is asked for again on the next call.
     */
    private int getContextViewWidth() {
        if (mContextViewWidth == 0) {
            mContextViewWidth = ClassingTestTool.getWhiteBoardWidth();
        }
        return mContextViewWidth;
    }

    /**
     * Height comes from ClassingTestTool for the item's page count and is set on the view's layout
     * params together with the cached width. The returned height keeps the NoteBean container rect
     * and the background in step.
     */
    private int setWhiteBoardH(ScreenshotInfoItem item, WhiteBoardView whiteBoardView, ViewHolder holder) {
        logger.info("WhiteBoardView.height：" + whiteBoardView.getHeight());
        int newH = ClassingTestTool.getWhiteBoardHeight(item.getPaperSize());
        logger.info("WhiteBoardView.newH：" + newH);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whiteBoardView.getLayoutParams();
        layoutParams.height = newH;
        layoutParams.width = getContextViewWidth();
        whiteBoardView.setLayoutParams(layoutParams);
        return newH;
    }


    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }


    /**
     * Removes the holder from the tracked list, so the setters stop reaching it, then calls
     * updateDate2Local on its board with the posted flag before reuse.
     */
    public void onViewRecycled(ViewHolder holder) {
        viewHolders.remove(holder);
        holder.whiteBoardView.updateDate2Local(mIsPosted);
    }

    public void setCommit() {

    }

    public void onDestroyView() {
    }

    public int getItemCount() {
        return infoItems.size();
    }

    @Override
    public AnswersBean getAnswer(UserSubjectClassInfoBean bean, String uuID, HashMap<String, NoteBean> paths) {
        AnswersBean allAnswers = new AnswersBean();
        AppDataBase appDataBase = AppDataBase.getInstance(mContext);
        TestAnswerIdDao dao = appDataBase.testAnswerIdDao();
        ArrayList<AnswerItemBean> answers = new ArrayList<>();
        AnswerItemBean answerBean;
        List<Integer> unAnswer = new ArrayList<>();
        int size = infoItems.size();
        for (int i = 0; i < size; i++) {
            ScreenshotInfoItem item = infoItems.get(i);
            answerBean = new AnswerItemBean();
            answerBean.setAnswer_id(getAnswerId(dao, uuID, item.getQuestion_id()));
            answerBean.setQuestion_id(item.getQuestion_id());
            answerBean.setPapers(item.getPapers());
            // An item counts as answered when its answer strokes include a visible path or it has
            // at least one photo; photo ids are then copied into the answer remark.
            if (hasContent(paths, answerBean, item)) {
                if (item.getPictureBeans().size() > 0) {
                    ArrayList<PictureBean> pictureBeans = item.getPictureBeans();
                    // The array keeps the order of the item's pictures, so index j holds the id of
                    // picture j.
                    UUID[] picArray = new UUID[pictureBeans.size()];
                    for(int j = 0; j < pictureBeans.size(); j++){
                        picArray[j] = pictureBeans.get(j).getId();
                    }
                    AnswerRemarkBean remarkBean = new AnswerRemarkBean();
                    remarkBean.setAttached_image_ids(picArray);
                    answerBean.setAnswer_remark(remarkBean);
                }
            } else {
                NoteBean noteBean = paths.get(uuID);
                boolean hasShowPath = noteBean != null && !noteBean.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(noteBean.getContent());
                if (!hasShowPath) {
                    allAnswers.setComplete(false);
                    // Unanswered entries are 1-based, so the third item adds 3 to the list and the
                    // whole answer set is marked incomplete.
                    unAnswer.add(i + 1);
                }
            }
            answers.add(answerBean);
        }
        allAnswers.setUnAnswers(unAnswer);
        allAnswers.setAnswers(answers);
        return allAnswers;
    }

    /**
     * Visible strokes are checked first through Path2BitmapUtil.hasShowPath; an item with none
     * still counts when it has any photo.
     */
    private boolean hasContent(HashMap<String, NoteBean> paths, AnswerItemBean answer, ScreenshotInfoItem item) {
        NoteBean noteBean = paths.get(answer.getQuestion_id());
        if (noteBean != null && !noteBean.getContent().isEmpty() && Path2BitmapUtil.hasShowPath(noteBean.getContent())) {
            return true;
        } else {
            return item.getPictureBeans().size() > 0;
        }
    }

    /**
     * Looks up the stored answer id by test uuid, current user id and question id. A lookup
     * exception is logged and null is returned, so answer_id can be null.
     */
    private UUID getAnswerId(TestAnswerIdDao dao, String testUuid, String questionUuid) {
        TestAnswerIdBean testAnswerIdBean = new TestAnswerIdBean();
        testAnswerIdBean.setUuid(testUuid);
        testAnswerIdBean.setUserId(MainRepository.getInstance().getUserId());
        testAnswerIdBean.setQuestionId(questionUuid);
        UUID answerId = null;
        try {
            answerId = dao.getOneQuestionAnswerId(testAnswerIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return answerId;
    }

    /**
     * Enable state is stored for later binds and applied to the boards bound now.
     */
    public void setDrawingEnable(boolean enable) {
        // Stored so later binds pick it up in resetWhiteBoardViewState.
        mEnable = enable;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setEnabledI(enable);
        }
    }

    public void setNotePadMode(String mode) {
        // The mode, width and color setters work like the enable setter: they keep the value for
        // future binds and apply it to each tracked board now.
        this.mNotePadMode = mode;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.switchModeI(mode);
        }
    }

    public void setPenWidth(int width) {
        this.mPenSize = width;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenWidthI(width);
        }
    }

    public void setPenColor(String color) {
        this.mPenColor = color;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenColorI(color);
        }
    }

    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack onPenWriteCallback) {
        this.mOnPenWriteCallBack = onPenWriteCallback;
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack needRefreshEinkWhiteBoardCallBack) {
    }

    /**
     * Recolors the question numbers of bound rows from each item's unanswered flag, using the
     * position stored on the holder at bind time.
     */
    public void updateUnAnswerUI() {
        for (ViewHolder holder : viewHolders) {
            boolean unAnswer = infoItems.get(holder.position).isUnAnswer();
            holder.questionsNumberTv.setTextColor(mContext.getResources().getColor(!mIsPosted && unAnswer ? R.color.cl_ff7d17 : R.color.mc_options_text_color));
        }
    }

    public void beforeScroll() {
    }

    public void afterScroll(int dx, int dy) {
    }

    /**
     * Matches holders by the position stored at bind time; rows not on screen pick up the state
     * from the item's collect flag when they are bound.
     */
    public void updateCollectStatue(int position,boolean isCollect){
        for (ViewHolder holder : viewHolders) {
            if(holder.position == position){
                holder.collectIv.setSelected(isCollect);
            }
        }
    }

    /**
     * Caches the row's views once per inflated layout, plus the position it was last bound to.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private RelativeLayout answerFreeView;
        private WhiteBoardView whiteBoardView;
        private TextView questionsNumberTv;
        private TextView writeAnswerTv;
        private TextView pictureAnswerTv;
        private TextView draftTv;
        private RelativeLayout addPaperTv;
        private TakePicture2AnswerNewView takePictureV;
        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;
        private RelativeLayout titleRl;
        private ImageView collectIv;

        public ViewHolder(View view) {
            super(view);
            answerFreeView = view.findViewById(R.id.v_answer_free);
            whiteBoardView = view.findViewById(R.id.wbiv_answer);
            questionsNumberTv = view.findViewById(R.id.tv_questions_number);
            writeAnswerTv = view.findViewById(R.id.tv_write_2_answer);
            pictureAnswerTv = view.findViewById(R.id.tv_take_picture_answer);
            draftTv = view.findViewById(R.id.tv_draft);
            addPaperTv = view.findViewById(R.id.tv_add_paper);
            takePictureV = view.findViewById(R.id.v_take_picture);
            testCon = view.findViewById(R.id.test_con);
            saveNote = view.findViewById(R.id.save_note);
            reloadNote = view.findViewById(R.id.reload_note);
            titleRl = view.findViewById(R.id.rl_title);
            // The draft tab is hidden when the holder is built, and no binding step here makes it
            // visible again.
            draftTv.setVisibility(View.GONE);
            collectIv = view.findViewById(R.id.iv_collect);
        }
    }
}

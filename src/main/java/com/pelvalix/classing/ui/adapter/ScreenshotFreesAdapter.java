/*
 * Shows one handwriting answer row per screenshot question: a header on the first row, a numbered
 * label, a drawing board that grows in 160dp pages up to five, and a strip of attached pictures.
 * Stroke data for each question lives in the shared mPaths map, keyed by question id. A missing
 * entry is created on first bind and reused after that, so strokes outlive view recycling. Pen
 * color, width, mode and the enabled flag are kept in fields, pushed to every tracked holder, and
 * applied again on each bind. getAnswer walks all items and marks rows that have neither strokes
 * nor pictures as unanswered.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.interfaces.ScreenshotCallback;
import com.pelvalix.classing.presenter.WhiteBoardBGPresenter;
import com.pelvalix.classing.ui.fragment.TakePictureFragment;
import com.pelvalix.classing.util.LineBgBitmapUtils;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.TakePicture2AnswerView;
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
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenshotFreesAdapter extends RecyclerView.Adapter<ScreenshotFreesAdapter.ViewHolder> implements OptionsAnswerCallback {

    /**
     * Used only to show a tapped picture at full size.
     */
    private TakePictureFragment takePictureFragment;//显示大图用

    private List<ScreenshotInfoItem> infoItems;
    /**
     * Shared with the caller. Binding inserts a new NoteBean for any question not yet present, so
     * the caller's map grows as rows are shown.
     */
    private HashMap<String, NoteBean> mPaths;
    private Context mContext;

    private LayoutInflater inflater;
    /**
     * Zero means not computed yet; getContextViewWidth fills it lazily.
     */
    private int mContextViewWidth;

    /**
     * Chooses the pen color at construction, is passed to the boards and picture views, and
     * decides whether backgrounds are rendered from saved strokes.
     */
    private boolean mIsPosted;
    private String class_record_id;
    private ScreenshotCallback mCallback;

    private String mPenColor = "#000000";
    /**
     * Read once, when the adapter is created, from the stored paint size.
     */
    private int mPenSize = (int)ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());//画笔尺寸
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;

    private long lastClickTime;

    /**
     * Holders that are currently bound. They are added on bind and removed on recycle, so the pen
     * setters reach only boards on screen or cached.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());//测试日志

    public ScreenshotFreesAdapter(Context mContext, List<ScreenshotInfoItem> infoItems, HashMap<String, NoteBean> mPaths, String class_record_id, TakePictureFragment takePictureFragment, boolean mIsPosted) {
        this.mContext = mContext;
        this.infoItems = infoItems;
        this.mPaths = mPaths;
        this.class_record_id = class_record_id;
        this.takePictureFragment = takePictureFragment;
        this.mIsPosted = mIsPosted;
        // A posted answer uses the stored paint color; otherwise the pen stays black.
        mPenColor = this.mIsPosted ? ClassTestingDataProvide.getInstance().getPaintColor(mContext) : "#000000";
        this.inflater = LayoutInflater.from(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_screenshot_frees_adapter, parent, false));
    }

    private boolean mIsScrolling = false;

    private HashSet<Integer> scrollPositions = new HashSet<>();

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Registers the holder so later pen or mode changes reach this board.
        viewHolders.add(holder);
        scrollPositions.add(position);
        // Only the first row shows the answer header.
        holder.answerHeadTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        String string = mContext.getResources().getString(R.string.how_questions_number);
        // The label is 1-based, so position 0 is formatted with 1.
        holder.questionsNumberTv.setText(String.format(string, (position + 1)));
        addAnswerFreeView(holder, infoItems.get(position), position);
        dealTakePicture(holder.takePictureV, infoItems.get(position));
    }

    private void dealTakePicture(TakePicture2AnswerView takePictureV, ScreenshotInfoItem item) {

        takePictureV.setData(item.getPictureBeans(),mIsPosted);
        takePictureV.setOnPictureClickListener(new TakePicture2AnswerView.OnPictureClickListener() {
            @Override
            public void onPictureClickListener(PictureBean bigBean) {
                takePictureFragment.showBigPicture(bigBean);
            }

            @Override
            public void takePicture(TakePicture2AnswerView view) {
            }
        });

    }

    /**
     * Sets up the drawing board for one row. It sizes the board first, then binds stroke data,
     * background and pen state in that order, so the board is initialised with its final height.
     */
    private void addAnswerFreeView(ViewHolder holder, ScreenshotInfoItem info, int position) {
        String question_id = info.getQuestion_id();
        RelativeLayout v_answer_free = holder.answerFreeView;
        v_answer_free.setVisibility(View.VISIBLE);

        WhiteBoardView whiteBoardView = holder.whiteBoardView;
        final TextView add_paper = (TextView) v_answer_free.findViewById(R.id.tv_add_paper);
        // Hidden first; visibility is decided again once the board is ready.
        add_paper.setVisibility(View.GONE);

        // Applies the page-based height before initI so the board and its container rect get the
        // same size.
        final int newH = setWhiteBoardH(info, whiteBoardView);
        whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
        // The tag records which row this view shows, so async background callbacks can tell
        // whether the view was recycled meanwhile.
        whiteBoardView.setTag(R.id.wbiv_answer, position);
        NoteBean mTempPath = mPaths.get(question_id);
        if (mTempPath == null) {
            mTempPath = new NoteBean();
            // The question id doubles as the base of the background cache key; paper size is
            // appended later.
            mTempPath.setNoteBitmapUrl(question_id);
            mPaths.put(question_id, mTempPath);
        }
        final NoteBean bindPath = mTempPath;

        bindPath.setContainerRect(new NoteContainerRectBean(getContextViewWidth(), newH));
        whiteBoardView.initI(bindPath, mIsPosted, getContextViewWidth(), newH);
        logger.info("ScreenshotFreesAdapter" + "   position:" + position + " size:" + bindPath.getContent().size());

        showWhiteBoardBg(bindPath, whiteBoardView, newH, position, info.getPaperSize());
        // A recycled view may carry another row's pen state, so the current fields are applied
        // again.
        resetWhiteBoardViewState(whiteBoardView);

        // The add-paper button disappears at five pages; with three pages it stays visible.
        add_paper.setVisibility(info.getPaperSize()>=5 ? View.GONE:View.VISIBLE);
        // Adds a page, recomputes the height (three to four pages becomes dp2px(640)), resizes the
        // board and redraws the background under the key for the new page count.
        add_paper.setOnClickListener(v -> {
            info.addPaperSize();
            add_paper.setVisibility(info.getPaperSize() >= 5 ? View.GONE : View.VISIBLE);
            whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
            final int nh = setWhiteBoardH(info, whiteBoardView);
            whiteBoardView.resetSizeI(getContextViewWidth(), nh);
            showWhiteBoardBg(bindPath, whiteBoardView, nh, position, info.getPaperSize());

        });
        // Registers an upload log entry keyed by the NoteBean hash, with the question id as both
        // id and sub id and status 0.
        addUpLogEntity(bindPath.hashCode(), info.getQuestion_id());
        testCon(holder,bindPath);
    }

    /**
     * Debug controls, shown only when Constants.SHOW_PATH_RELOAD is set. Every row saves and
     * reloads the same file name "test", so reloading in one row can restore strokes saved from
     * another.
     */
    private void testCon(ViewHolder holder, NoteBean mTempPath) {
        if (Constants.SHOW_PATH_RELOAD){
            holder.testCon.setVisibility(View.VISIBLE);
        }else {
            holder.testCon.setVisibility(View.GONE);
        }
        holder.saveNote.setOnClickListener(v -> {
            Path2LocalUtil.savePath2File(mContext,"test",holder.whiteBoardView.getPaths());
        });
        holder.reloadNote.setOnClickListener(v -> {
            Path2LocalUtil.resumePathFromFile(mContext,holder.whiteBoardView,"test",mTempPath,mIsPosted);
        });
    }

    private void addUpLogEntity(int key, String questionId) {
        WBUpLogBean logBean = new WBUpLogBean();
        logBean.setQuestionId(questionId);
        logBean.setQuestionSubId(questionId);
        logBean.setWhiteBoardType(WhiteBoardType.ANSWER);
        logBean.setStatus(0);
        WBUpLogHelper.addEntity(key, logBean);
    }


    private void showWhiteBoardBg(NoteBean<SignaturePath> tempPath, WhiteBoardView whiteBoardView, int newH, final int position, int paperSize) {
        // A plain lined bitmap at board size is always built. It is either shown directly or
        // passed to the presenter as the base for the rendered image.
        final Bitmap lineBgBitmap = LineBgBitmapUtils.getLineBgBitmap(getContextViewWidth(), newH);
        // Only posted answers that already have strokes get a rendered background. Its cache key
        // is the note bitmap url plus the paper size, for example "q7" with two pages gives "q72".
        if (mIsPosted && tempPath != null && tempPath.getContent().size() != 0) {//有答案的作品图
            WhiteBoardBGPresenter.getBitmap(lineBgBitmap,
                    ClassTestData.getBitmapUrl(tempPath.getNoteBitmapUrl() + paperSize),
                    tempPath.getContent(), getContextViewWidth(), newH, new WhiteBoardBGPresenter.GetBitmapCallback() {
                        @Override
                        public void onFail(String message) {
                            // Skips the toast when the view now shows a different row.
                            if (whiteBoardView.getTag(R.id.wbiv_answer).equals(position)) {
                                CusToastUtilI.showShortToast(message);
                            }

                        }

                        @Override
                        public void onSuccess(Bitmap bitmap, boolean canSaveToLocal) {
                            // Same stale-view check, so a late result never paints another row's
                            // background.
                            if (whiteBoardView.getTag(R.id.wbiv_answer).equals(position)) {
                                whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), bitmap));

                                if (canSaveToLocal) {
                                    // The rendered bitmap is cached locally under the same key
                                    // only when the presenter allows it.
                                    ClassTestData.saveBitmap(bitmap, tempPath.getNoteBitmapUrl()+paperSize);
                                }
                            }

                        }
                    });
        } else {
            // Unposted or empty boards always show plain lines, never a cached render.
            whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), lineBgBitmap));
        }
    }

    /**
     * Half the screen width minus 58dp, computed once. For a 1920px-wide screen at density 2 this
     * is 960 - 116 = 844px.
     */
    private int getContextViewWidth() {
        if(mContextViewWidth == 0){
            DisplayMetrics displayMetrics = CommonApplication.getInstance().getResources().getDisplayMetrics();
            mContextViewWidth = displayMetrics.widthPixels/2 - MyTools.dp2px(58, CommonApplication.getInstance());
        }
        return mContextViewWidth;
    }

    /**
     * The height is paperSize × 160dp, so two pages at density 2 give 640px. Layout params change
     * only when the height differs. They are also skipped for a single page on a board not yet
     * laid out (height 0), which leaves the layout's own height in place. The computed height is
     * returned in every case.
     */
    private int setWhiteBoardH(ScreenshotInfoItem info, WhiteBoardView whiteBoardView) {
        int oldH = whiteBoardView.getHeight();
        logger.info("WhiteBoardView.height：" + whiteBoardView.getHeight());
        int newH = MyTools.dp2px(info.getPaperSize() * 160, CommonApplication.getInstance());
        logger.info("WhiteBoardView.newH：" + newH);
        if (oldH != newH && (oldH != 0 || info.getPaperSize() != 1)) {
            // Assumes the board's parent is a RelativeLayout; another parent type would throw
            // here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whiteBoardView.getLayoutParams();
            layoutParams.height = newH;
            layoutParams.width = getContextViewWidth();
            whiteBoardView.setLayoutParams(layoutParams);
        }
        return newH;
    }

    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    /**
     * Stops tracking the holder and writes its board data to local storage before the view is
     * reused for another row.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder != null) {
            scrollPositions.remove(holder.getAdapterPosition());
            viewHolders.remove(holder);
            holder.whiteBoardView.updateDate2Local(mIsPosted);
        }
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemCount() {
        return infoItems.size();
    }

    /**
     * Caches the row's views. addAnswerFreeView looks up the add-paper button again by id rather
     * than using addPaperTv.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout answerFreeView;
        private WhiteBoardView whiteBoardView;
        private TextView answerHeadTv;
        private TextView questionsNumberTv;
        private TextView addPaperTv;
        private TakePicture2AnswerView takePictureV;
        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;

        public ViewHolder(View itemView) {
            super(itemView);
            answerFreeView = (RelativeLayout) itemView.findViewById(R.id.v_answer_free);
            whiteBoardView = (WhiteBoardView) itemView.findViewById(R.id.wbiv_answer);
            answerHeadTv = (TextView) itemView.findViewById(R.id.tv_answer_head);
            questionsNumberTv = (TextView) itemView.findViewById(R.id.tv_questions_number);
            addPaperTv = (TextView) itemView.findViewById(R.id.tv_add_paper);
            takePictureV = (TakePicture2AnswerView) itemView.findViewById(R.id.v_take_picture);
            testCon = (LinearLayout) itemView.findViewById(R.id.test_con);
            saveNote = (TextView) itemView.findViewById(R.id.save_note);
            reloadNote = (TextView) itemView.findViewById(R.id.reload_note);
        }
    }

    /**
     * @return 根据WhiteBoardView保存的path信息与图片id转换成answer
     */
    @Override
    public AnswersBean getAnswer(UserSubjectClassInfoBean mUserClassInfo, String class_record_id, HashMap<String, NoteBean> mPaths) {
        // Builds the answer from the parameters, not the adapter's fields of the same names. Every
        // item is added, answered or not, and carries its database answer id, question id and
        // papers. Empty rows set complete to false and add their 1-based number, so three items
        // with the second empty give unAnswers [2]. Answered rows with pictures get a remark that
        // lists the picture ids.
        final AnswersBean answers = new AnswersBean();
        final TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mContext).testAnswerIdDao();
        final ArrayList<AnswerItemBean> infoItemBeans = new ArrayList<>();
        final List<Integer> unAnswers = new ArrayList<>();
        AnswerItemBean answerItemBean;
        AnswerRemarkBean answerRemarkBean;
        ScreenshotInfoItem infoItem;
        UUID[] attachImgs;
        final int size = infoItems.size();
        for (int i = 0; i < size; i++) {
            infoItem = infoItems.get(i);
            answerItemBean = new AnswerItemBean();
            answerItemBean.setAnswer_id(getAnswerId(testAnswerIdDao, class_record_id, infoItem.getQuestion_id()));
            answerItemBean.setQuestion_id(infoItem.getQuestion_id());
            answerItemBean.setPapers(infoItem.getPapers());
            if(!hasContent(mPaths, answerItemBean, infoItem)){//没有答案
                answers.setComplete(false);
                unAnswers.add(i + 1);
            }else {
                // An answer made only of strokes gets no remark.
                if(infoItem.getPictureBeans().size() > 0 ){//有图片
                    ArrayList<PictureBean> pictureBeans = infoItem.getPictureBeans();
                    attachImgs = new UUID[pictureBeans.size()];
                    for (int j = 0; j < pictureBeans.size(); j++) {
                        attachImgs[j] = pictureBeans.get(j).getId();
                    }
                    answerRemarkBean = new AnswerRemarkBean();
                    answerRemarkBean.setAttached_image_ids(attachImgs);
                    answerItemBean.setAnswer_remark(answerRemarkBean);
                }
            }

            infoItemBeans.add(answerItemBean);
        }
        answers.setUnAnswers(unAnswers);
        answers.setAnswers(infoItemBeans);
        return answers;


    }

    /**
     * Strokes are checked first. A missing NoteBean or empty stroke list falls back to whether any
     * picture is attached.
     */
    private boolean hasContent(HashMap<String, NoteBean> mPaths, AnswerItemBean answerItemBean, ScreenshotInfoItem infoItem) {
        NoteBean noteBean = mPaths.get(answerItemBean.getQuestion_id());
        if(noteBean != null && !noteBean.getContent().isEmpty()){//有笔迹
            return true;
        }
        return infoItem.getPictureBeans().size() > 0;//有图片
    }

    /**
     * Looks up the stored answer id by class record uuid, current user id and question id. Any
     * exception is logged and null is returned, so the answer item then carries a null id. The
     * query runs on the calling thread.
     */
    private UUID getAnswerId(TestAnswerIdDao testAnswerIdDao, String uuid, String question_id) {
        UUID answerId = null;
        TestAnswerIdBean bean = new TestAnswerIdBean();
        bean.setUuid(uuid);
        bean.setUserId(MainRepository.getInstance().getUserId());
        bean.setQuestionId(question_id);
        try {
            answerId = testAnswerIdDao.getOneQuestionAnswerId(bean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return answerId;
    }

    public void notifyScrollChanged() {

    }

    public void notifyItemBgChanged(int position) {
    }

    @Override
    public void setIsPosted(boolean isAnswerPosted) {
        this.mIsPosted = isAnswerPosted;
    }

    @Override
    public void setScreenshotCallback(ScreenshotCallback callback) {
        this.mCallback = callback;
    }

    public void setCommit() {

    }

    public void setWhiteBoardDataStatusListener(EinkWhiteBoardAdapter.WhiteBoardStatusListener whiteBoardStatusListener) {

    }

    public void setScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    /**
     * This setter and the three that follow store the value for future binds and push it at once
     * to every tracked board.
     */
    public void setDrawingEnable(boolean enable) {
        mEnable = enable;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setEnabledI(enable);
        }
    }

    public void setNotePadMode(String notePadMode) {
        mNotePadMode = notePadMode;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.switchModeI(notePadMode);
        }

    }

    public void setPenWidth(int penSize) {
        mPenSize = penSize;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setPenWidthI(penSize);
        }
    }

    public void setPenColor(String penColor) {
        mPenColor = penColor;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setPenColorI(penColor);
        }
    }

    /**
     * Flushes stroke data of all tracked boards to local storage, using the current posted flag.
     */
    public void updateDate2Local() {
        for (ViewHolder whiteBoardView : viewHolders) {
            whiteBoardView.whiteBoardView.updateDate2Local(mIsPosted);
        }
    }


}

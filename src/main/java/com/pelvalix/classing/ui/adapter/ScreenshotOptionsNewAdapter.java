/*
 * Binds one card per screenshot question, using RecyclerView view holders but without extending
 * RecyclerView.Adapter, so the owner must call onCreateViewHolder, onBindViewHolder (with its
 * extra testProgress and draftStatus arguments) and onViewRecycled itself. Each bind uses the test
 * progress to choose what the card shows: a read-only comparison of the student's and teacher's
 * answers, or an answering area. The answering area is either a choice-options view or a lined
 * whiteboard whose note data is kept per question id in mPaths. Bound holders are tracked in
 * viewHolders so pen color, width, mode, enabled state, unanswered highlighting and collect state
 * can be pushed to live cards, while the same pen values are stored in fields and reapplied on
 * every later bind. getAnswer turns each item's objective value into an AnswersBean, with answer
 * ids read from the local database.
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
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.interfaces.OnAdapterViewClickCallBack;
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.interfaces.ScreenshotCallback;
import com.pelvalix.classing.ui.ClassingTestTool;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.util.LineBgBitmapUtils;
import com.pelvalix.classing.util.Path2LocalUtil;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.ChoiceOptionsView;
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
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.pelvalix.lib_common.utils.AntiShakeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements OptionsAnswerCallback so the owner can collect answers through getAnswer and pass in
 * the posted state and a screenshot callback.
 */
public class ScreenshotOptionsNewAdapter implements OptionsAnswerCallback {

    private Context mContext;
    private List<ScreenshotInfoItem> infoItems;
    private LayoutInflater inflater;
    /**
     * Passed to ChoiceOptionsView.setAnswer and Path2LocalUtil.resumePathFromFile, and used to
     * suppress unanswered highlighting; setIsPosted changes it, but cards already bound keep their
     * look until rebound or until updateUnAnswerUI runs.
     */
    private boolean mIsPosted;
    /**
     * Cached whiteboard width in pixels; 0 means it has not been read yet, see
     * getContextViewWidth.
     */
    private int mContextViewWidth;

    private OnAdapterViewClickCallBack onAdapterViewClickCallBack;


    /**
     * The items list is kept by reference, so its size and order drive getItemCount, the titles
     * and getAnswer.
     */
    public ScreenshotOptionsNewAdapter(Context context, List<ScreenshotInfoItem> items, boolean isPosted, OnAdapterViewClickCallBack onAdapterViewClickCallBack) {
        mContext = context;
        infoItems = items;
        mIsPosted = isPosted;
        inflater = LayoutInflater.from(mContext);
        this.onAdapterViewClickCallBack = onAdapterViewClickCallBack;
    }

    /**
     * The view is inflated against parent but not attached, so it gets layout params from parent;
     * onBindViewHolder casts those to RecyclerView.LayoutParams, which assumes parent is a
     * RecyclerView.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        ViewHolder viewHolder = new ViewHolder(
                inflater.inflate(R.layout.item_screenshot_options_adapter_new, parent,
                        false));
        return viewHolder;
    }

    /**
     * Rebinds a card for infoItems[position]: sets margins, records the holder for bulk updates,
     * hides the three answer areas and then shows one of them according to testProgress.
     */
    public void onBindViewHolder(ViewHolder viewHolder, final int position, final int testProgress, int draftStatus) {
        // The side margins depend on draftStatus: 27/32 dp while the draft is shown, and 95/100 dp
        // otherwise.
        int marginLeft = MyTools.dp2px(draftStatus==View.VISIBLE?27:95,mContext);
        int marginRight = MyTools.dp2px(draftStatus==View.VISIBLE?32:100,mContext);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)viewHolder.itemView.getLayoutParams();
        layoutParams.setMargins(marginLeft,0,marginRight,0);
        viewHolder.itemView.setLayoutParams(layoutParams);
        // Stored so updateUnAnswerUI and updateCollectStatue can map a holder back to its item
        // index.
        viewHolder.position = position;
        // Stays in the list until onViewRecycled removes it; the pen, mode and status setters
        // iterate this list.
        viewHolders.add(viewHolder);
        ScreenshotInfoItem item = infoItems.get(position);
        dealTitle(viewHolder, item, position);
        // All three areas are hidden first because a recycled holder may still show the area
        // chosen for a previous item.
        viewHolder.answerTeacherView.setVisibility(View.GONE);
        viewHolder.optionsCOV.setVisibility(View.GONE);
        viewHolder.draftView.setVisibility(View.GONE);

            // From the teacher-collect stage onward the card shows the read-only comparison;
            // earlier stages show the editable answering area.
            if(testProgress >= TestProgressType.TEACHER_COLLECT) {
                //添加选项view
                addAnswerOptionsView(viewHolder, item);
            }else {
                dealReplyAndDraft(viewHolder, item, position);
            }

        viewHolder.collectIv.setSelected(item.isCollect());
        // The callback receives the bound position rather than the item, and runs only when
        // AntiShakeUtil.isPass returns true for the view.
        viewHolder.collectIv.setOnClickListener(view -> {
            if(AntiShakeUtil.isPass(view)){
                if (null != onAdapterViewClickCallBack) {
                    onAdapterViewClickCallBack.onCollectClick(null, position);
                }
            }
        });
    }

    /**
     * With a single item the number is hidden. With two or more items, the
     * how_child_questions_number string is formatted with the 1-based position, so position 2
     * shows number 3. It is colored cl_ff7d17 when the result is not posted and the item reports
     * unanswered, and mc_options_text_color otherwise.
     */
    private void dealTitle(ViewHolder viewHolder, ScreenshotInfoItem item, int position) {
        int titleType = infoItems.size() > 1?1:0;
        switch (titleType) {
            case 0:
                viewHolder.questionsNumberTV.setVisibility(View.GONE);
                break;
            case 1:
                String titleStr = "";
                switch (titleType) {
                    case 1:
                        titleStr += mContext.getResources().getString(R.string.how_child_questions_number);
                        break;
                }
                // Empty only if the string resource itself is empty; the number then stays hidden.
                if (TextUtils.isEmpty(titleStr)) {
                    viewHolder.questionsNumberTV.setVisibility(View.GONE);
                } else {
                    viewHolder.questionsNumberTV.setVisibility(View.VISIBLE);
                    viewHolder.questionsNumberTV.setText(String.format(titleStr, position + 1));
                    viewHolder.questionsNumberTV.setTextColor(mContext.getResources().getColor((!mIsPosted && (item.isUnAnswer())) ? R.color.cl_ff7d17 : R.color.mc_options_text_color));
                }
                break;
        }
    }

    /**
     * Holders that have been bound and not yet reported through onViewRecycled; every bulk setter
     * below walks this list.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();

    /**
     * Must be called for each recycled holder, otherwise bulk updates keep writing to views that
     * no longer show this adapter's items.
     */
    public void onViewRecycled(ViewHolder holder) {
        viewHolders.remove(holder);
    }

    /**
     * Renders both lines with ClassingTestTool.getTeacherAnswerStr, passing true for the student's
     * objective value and false for the item's correct answer.
     */
    private void addAnswerOptionsView(ViewHolder viewHolder, ScreenshotInfoItem item) {
        viewHolder.answerTeacherView.setVisibility(View.VISIBLE);
        List<String> optionList = item.getOptions();
        int myAnswer = item.getObjective();
        viewHolder.studentTv.setText(ClassingTestTool.getTeacherAnswerStr(optionList, myAnswer, true));
        viewHolder.teacherTv.setText(ClassingTestTool.getTeacherAnswerStr(optionList, item.getAnswer(), false));
    }

    /**
     * The item's indicator decides the mode: "normal", in any letter case, shows the choice
     * options, and any other value shows the whiteboard; the reply and draft tabs are marked
     * selected to match. A null indicator throws here.
     */
    private void dealReplyAndDraft(ViewHolder viewHolder, ScreenshotInfoItem item, final int position) {

        String currentIndicator = item.getTestAnswerIndicator();
        if (currentIndicator.equalsIgnoreCase("normal")) {
            viewHolder.replyTV.setSelected(true);
            viewHolder.draftTV.setSelected(false);
            viewHolder.optionsCOV.setVisibility(View.VISIBLE);
            viewHolder.draftView.setVisibility(View.GONE);
            dealOptionsView(viewHolder, item);
        } else {
            viewHolder.replyTV.setSelected(false);
            viewHolder.draftTV.setSelected(true);
            viewHolder.optionsCOV.setVisibility(View.GONE);
            viewHolder.draftView.setVisibility(View.VISIBLE);
            addAnswerFreeView(viewHolder, item, position);
        }
    }

    /**
     * The listener writes the chosen value back into the item, which is what getAnswer later
     * reads, and logs the choice under the question id.
     */
    private void dealOptionsView(ViewHolder viewHolder, ScreenshotInfoItem item) {
        viewHolder.optionsCOV.setData(item.getOptions());
        viewHolder.optionsCOV.setOptionsType(item.getQuestion_type());
        viewHolder.optionsCOV.setAnswer(item.getObjective(), mIsPosted);
        viewHolder.optionsCOV.setOptionsSelectStateChangeListener((questionId, answer) -> {
            item.setObjective(answer);
            UploadLogUtil.upChooseActionLog(item.getQuestion_id(), item.getQuestion_id(), WBUpLogHelper.getInteractiveId());
        });
    }

    /**
     * Sets up the whiteboard for one question. It sizes the board from the item's paper count and
     * reuses or creates the NoteBean kept for that question id, so strokes survive rebinding. It
     * then initializes the view with that note and applies the background, pen state and add-paper
     * button.
     */
    private void addAnswerFreeView(ViewHolder viewHolder, ScreenshotInfoItem item, final int position) {
        String question_id = item.getQuestion_id();
        RelativeLayout draftLayout = viewHolder.draftView;
        draftLayout.setVisibility(View.VISIBLE);
        final WhiteBoardView whiteBoardView = viewHolder.whiteBoardView;
        RelativeLayout addPaperTv = draftLayout.findViewById(R.id.tv_add_paper);
        addPaperTv.setVisibility(View.GONE);
        final int newH = setWhiteBoardH(item, whiteBoardView);
        whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
        whiteBoardView.setTag(R.id.wbiv_answer, position);
        // Looked up by question id, so two items with the same id share one note.
        NoteBean noteBean = mPaths.get(question_id);

        if (null == noteBean) {
            noteBean = new NoteBean<>();
            mPaths.put(question_id, noteBean);
        }
        final NoteBean noteBean2 = noteBean;
        // The container size is refreshed on every bind so the note matches the current width and
        // page height.
        noteBean2.setContainerRect(new NoteContainerRectBean(getContextViewWidth(), newH));
        whiteBoardView.initI(noteBean2,false, getContextViewWidth(), newH);
        whiteBoardView.setOnPenWriteCallBackI(mOnPenWriteCallBack);
        logger.info("ScreenshotFreesAdapter   position:" + position + " size:" + noteBean2.getContent().size());
        //显示背景
        showWhiteBoardBg(viewHolder, whiteBoardView, newH);
        resetWhiteBoardViewState(whiteBoardView);
        // The add-paper button is shown only while the item uses fewer pages than
        // ClassingTestTool.getMaxPagerNum().
        addPaperTv.setVisibility(item.getPaperSize() < ClassingTestTool.getMaxPagerNum() ? View.VISIBLE : View.GONE);
        // Each tap adds one page to the item and hides the button once the limit is reached. It
        // then resizes the board with resetSizeI and rebuilds the lined background for the taller
        // height, without calling initI again.
        addPaperTv.setOnClickListener(v -> {
            item.addPaperSize();
            addPaperTv.setVisibility(item.getPaperSize() < ClassingTestTool.getMaxPagerNum() ? View.VISIBLE : View.GONE);
            whiteBoardView.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
            noteBean2.getContainerRect().getHeight();
            final int newH2 = setWhiteBoardH(item, whiteBoardView);
            whiteBoardView.resetSizeI(getContextViewWidth(), newH2);
            showWhiteBoardBg(viewHolder, whiteBoardView, newH2);
        });
        // The note's hash code is the key under which the log entry is registered with
        // WBUpLogHelper.
        addUpLogEntity(noteBean2.hashCode(), item.getQuestion_id());

        testCon(viewHolder, noteBean2);
    }

    /**
     * The save and reload row is visible only when Constants.SHOW_PATH_RELOAD is set. Both buttons
     * use the fixed name "test", so every card writes to and reads from the same saved path set.
     */
    private void testCon(ViewHolder viewHolder, NoteBean noteBean2) {
        if (Constants.SHOW_PATH_RELOAD){
            viewHolder.testCon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.testCon.setVisibility(View.GONE);
        }
        viewHolder.saveNote.setOnClickListener(view -> {
            Path2LocalUtil.savePath2File(mContext, "test", viewHolder.whiteBoardView.getPaths());
        });
        viewHolder.reloadNote.setOnClickListener(view -> {
            Path2LocalUtil.resumePathFromFile(mContext, viewHolder.whiteBoardView, "test", noteBean2, mIsPosted);
        });
    }

    /**
     * Registers an answer-type log entry with status 0 whose question id and sub id are both the
     * question id.
     */
    private void addUpLogEntity(int whiteBoardHash, String question_id) {
        WBUpLogBean upLogEntity = new WBUpLogBean();
        upLogEntity.setQuestionId(question_id);
        upLogEntity.setQuestionSubId(question_id);
        upLogEntity.setWhiteBoardType(WhiteBoardType.ANSWER);
        upLogEntity.setStatus(0);
        WBUpLogHelper.addEntity(whiteBoardHash, upLogEntity);
    }

    /**
     * The lined bitmap is built at the cached width and the given height, so it must be rebuilt
     * whenever the height changes, as the add-paper click does.
     */
    private void showWhiteBoardBg(ViewHolder viewHolder, WhiteBoardView whiteBoardView, int newH) {
        Bitmap lineBgBitmap = LineBgBitmapUtils.getLineBgBitmap(getContextViewWidth(), newH);
        whiteBoardView.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), lineBgBitmap));
    }

    /**
     * Reads the width once and caches it; if ClassingTestTool.getWhiteBoardWidth() returns 0, the
     * next call reads it again.
     */
    private int getContextViewWidth() {
        if (mContextViewWidth == 0) {
            mContextViewWidth = ClassingTestTool.getWhiteBoardWidth();
        }
        return mContextViewWidth;
    }

    /**
     * Also applies the size it returns: the height comes from ClassingTestTool.getWhiteBoardHeight
     * for the item's paper count and the width from the cached width, both written into the view's
     * RelativeLayout params. Callers reuse the returned height for the note container and the
     * background.
     */
    private int setWhiteBoardH(ScreenshotInfoItem item, WhiteBoardView whiteBoardView) {
        logger.info("WhiteBoardView.height：" + whiteBoardView.getHeight());
        int addPaperNum = item.getPaperSize();
        int newH = ClassingTestTool.getWhiteBoardHeight(addPaperNum);
        logger.info("WhiteBoardView.newH：" + newH);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whiteBoardView.getLayoutParams();
        layoutParams.height = newH;
        layoutParams.width = getContextViewWidth();
        whiteBoardView.setLayoutParams(layoutParams);
        return newH;
    }

    /**
     * Applies the adapter-wide pen state so a newly bound board matches changes made earlier
     * through the setters.
     */
    private void resetWhiteBoardViewState(WhiteBoardView whiteBoardView) {
        whiteBoardView.setEnabledI(mEnable);
        whiteBoardView.setPenColorI(mPenColor);
        whiteBoardView.setPenWidthI(mPenSize);
        whiteBoardView.switchModeI(mNotePadMode);
    }

    public int getItemCount() {
        return infoItems.size();
    }

    @Override
    public AnswersBean getAnswer(UserSubjectClassInfoBean mDataBean, String scene_id, HashMap<String, NoteBean> mPaths) {
        AnswersBean answers = new AnswersBean();
        TestAnswerIdDao dao = AppDataBase.getInstance(mContext).testAnswerIdDao();

        ArrayList<AnswerItemBean> answerItems = new ArrayList<AnswerItemBean>();
        List<Integer> unAnswers = new ArrayList<>();
        int size = infoItems.size();
        for (int i = 0; i < size; i++) {
            ScreenshotInfoItem item = infoItems.get(i);
            AnswerItemBean answer = new AnswerItemBean();
            answer.setAnswer_id(getAnswerId(dao,scene_id, item.getQuestion_id()));
            answer.setQuestion_id(item.getQuestion_id());
            answer.setObjective(item.getObjective());
            if (item.getObjective()==0) {
                answers.setComplete(false);
                unAnswers.add(i + 1);
            }
            answerItems.add(answer);
        }
        answers.setUnAnswers(unAnswers);
        answers.setAnswers(answerItems);
        return answers;
    }

    /**
     * Queries the answer id stored for this scene, the current user and the question. Any
     * exception from the query is logged and null is returned, so that answer item then carries a
     * null id.
     */
    private UUID getAnswerId(TestAnswerIdDao dao,String scene_id,String questionId) {
        UUID id = null;
        TestAnswerIdBean bean = new TestAnswerIdBean();
        bean.setUuid(scene_id);
        bean.setUserId(MainRepository.getInstance().getUserId());
        bean.setQuestionId(questionId);
        try {
            id = dao.getOneQuestionAnswerId(bean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }
        return id;
    }

    private ScreenshotCallback mCallback;
    /**
     * Note data per question id, shared by all whiteboard cards and kept for the adapter's
     * lifetime.
     */
    private HashMap<String, NoteBean> mPaths = new HashMap<>();

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    @Override
    public void setScreenshotCallback(ScreenshotCallback callBack) {
        mCallback = callBack;
    }

    public void afterScroll(int position, int dataBeanPosition) {
    }

    public void beforeScroll() {
    }

    public void onDestroyView() {
    }

    /**
     * Adapter-wide pen state, applied to each board on bind and changed by the setters below; the
     * initial width comes from ClassTestingDataProvide.
     */
    private String mPenColor = "#000000";
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;

    @Override
    public void setIsPosted(boolean isPosted) {
        mIsPosted = isPosted;
    }

    /**
     * This setter and the three after it follow one pattern: store the value for future binds,
     * then push it to the whiteboard of every tracked holder.
     */
    public void setDrawingEnable(boolean enable) {
        mEnable = enable;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setEnabledI(enable);
        }
    }

    public void setNotePadMode(String mode) {
        mNotePadMode = mode;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.switchModeI(mode);
        }
    }

    public void setPenWidth(int size) {
        mPenSize = size;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenWidthI(size);
        }
    }

    public void setPenColor(String color) {
        mPenColor = color;
        for (ViewHolder holder : viewHolders) {
            holder.whiteBoardView.setPenColorI(color);
        }
    }

    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;

    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack callBack) {
        mOnPenWriteCallBack = callBack;
    }

    /**
     * Recolors the titles of tracked cards with the same rule dealTitle uses; each holder's stored
     * position must still be a valid index into infoItems.
     */
    public void updateUnAnswerUI() {
        for (ViewHolder holder : viewHolders) {
            ScreenshotInfoItem item = infoItems.get(holder.position);
            holder.questionsNumberTV.setTextColor(mContext.getResources().getColor((!mIsPosted && item.isUnAnswer()) ? R.color.cl_ff7d17 : R.color.mc_options_text_color));
        }
    }

    /**
     * Changes only the icon of tracked cards bound to that position; the item's own collect flag
     * is not touched, so the next bind again uses item.isCollect().
     */
    public void updateCollectStatue(int position, boolean isCollect) {
        for (ViewHolder holder : viewHolders) {
            if (holder.position == position) {
                holder.collectIv.setSelected(isCollect);
            }
        }
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack callback) {

    }

    /**
     * Holds the views of one card; replyTV and draftTV are hidden as soon as the holder is
     * created, although dealReplyAndDraft still sets their selected state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ChoiceOptionsView optionsCOV;
        TextView questionsNumberTV;
        private View replyTV;
        private View draftTV;
        private RelativeLayout draftView;
        private int position;
        private WhiteBoardView whiteBoardView;
        private RelativeLayout addPaperTv;
        private LinearLayout answerTeacherView;
        private TextView studentTv;
        private TextView teacherTv;
        private RelativeLayout titleRl;
        private ImageView collectIv;
        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;

        public ViewHolder(View itemView) {
            super(itemView);
            optionsCOV = (ChoiceOptionsView) itemView.findViewById(R.id.cov_option);
            questionsNumberTV = (TextView) itemView.findViewById(R.id.tv_questions_number);
            replyTV = itemView.findViewById(R.id.tv_reply);
            draftTV = itemView.findViewById(R.id.tv_draft);
            draftView = (RelativeLayout) itemView.findViewById(R.id.v_draft);
            whiteBoardView = itemView.findViewById(R.id.wbiv_answer);
            addPaperTv = itemView.findViewById(R.id.tv_add_paper);
            testCon = itemView.findViewById(R.id.test_con);
            saveNote = itemView.findViewById(R.id.save_note);
            reloadNote = itemView.findViewById(R.id.reload_note);
            answerTeacherView = itemView.findViewById(R.id.v_answer_teacher);
            studentTv = itemView.findViewById(R.id.tv_student_answer);
            teacherTv = itemView.findViewById(R.id.tv_teacher_answer);
            titleRl = itemView.findViewById(R.id.rl_title);
            replyTV.setVisibility(View.GONE);
            draftTV.setVisibility(View.GONE);
            collectIv = itemView.findViewById(R.id.iv_collect);
        }
    }

    /**
     * Treats answer as a bit mask and joins the texts of the matching options with "、". For
     * example, 5 gives bits [1, 0, 1], so options 0 and 2 are joined. An answer of 0 or less gives
     * an empty string, and a set bit beyond the options list throws.
     */
    private String getAnswerStr(ScreenshotInfoItem infoItem, int answer) {
        StringBuilder str = new StringBuilder();
        int cicleNum = answer;
        List<String> options = infoItem.getOptions();
        LinkedList<Integer> list = new LinkedList<>();
        // 拆成二进制位，低位在前；第 i 位为 1 表示选了第 i 个选项
        while (cicleNum > 0) {
            list.add(cicleNum % 2);
            cicleNum = cicleNum / 2;
        }
        boolean isFirst = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == 1) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    str.append("、");
                }
                str.append(options.get(i));
            }
        }
        return str.toString();
    }

    public void setCommit() {
    }

}

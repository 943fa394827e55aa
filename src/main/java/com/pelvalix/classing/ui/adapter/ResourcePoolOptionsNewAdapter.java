/*
 * Binds the sub-questions of a resource-pool test into list rows, showing the choice options, a
 * handwriting whiteboard draft, or, once the teacher has collected answers, a read-only
 * student-versus-teacher answer comparison. The class extends nothing; its caller drives it like a
 * RecyclerView adapter by calling onCreateViewHolder, then onBindViewHolder with the test progress
 * and draft visibility, and onViewRecycled when a row is dropped. Every bound holder is kept in
 * viewHolders, so pen colour, width, mode and enable changes reach all live whiteboards at once.
 * The same values are stored and reapplied on each later bind. Handwritten strokes live in
 * NoteBeans held in mPaths per question, so a rebound row gets its earlier note back.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.annotation.TestType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.bean.WBUpLogBean;
import com.pelvalix.classing.data.ClassTestingDataProvide;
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
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.uploadlog.WhiteBoardType;
import com.galrizo.materialspreview.aplay.view.AudioContainerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolOptionsNewAdapter {

    private Context mContext;
    /**
     * Affects the unanswered highlight on the sub-question index and is passed to the options view
     * when the saved answer is shown; setIsPosted changes it for later binds.
     */
    private boolean mIsPosted;
    private IWhiteBoardView.OnPenWriteCallBack mOnPenWriteCallBack;
    /**
     * Keyed by question id plus "answer"; an entry is created on a question's first draft bind and
     * reused on every later bind of that question.
     */
    private HashMap<String, NoteBean> mPaths = new HashMap<>();
    private String mPenColor = "#000000";
    /**
     * Read once when the adapter is built and cast to int; setPenWidth replaces it afterwards.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    /**
     * Zero means the width has not been fetched yet; getContextViewWidth fills it lazily.
     */
    private int mContextViewWidth ;
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;

    /**
     * Holders that are currently bound: onBindViewHolder adds them and onViewRecycled removes
     * them. The setters and updateUnAnswerUI loop over this list.
     */
    private LinkedList<ViewHolder> viewHolders = new LinkedList<>();
    private ArrayList<ResourcePoolInfoItemSub> infoItemSubs;

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private ResourcePoolInfoContent mInfoContent;
    public ResourcePoolOptionsNewAdapter(Context context, boolean isPosted, ResourcePoolInfoContent infoContent, ArrayList<ResourcePoolInfoItemSub> infoItemSubs) {
        this.mContext = context;
        this.mIsPosted = isPosted;
        this.infoItemSubs = infoItemSubs;
        this.mInfoContent=infoContent;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_resource_pool_options_adapter_new, parent, false);
        return new ViewHolder(view);
    }

    /**
     * testProgress at or beyond TEACHER_COLLECT shows the answer comparison; any lower value shows
     * the reply options or the draft board. draftStatus is a View visibility constant.
     */
    public void onBindViewHolder(ViewHolder holder, final int position, int testProgress,int draftStatus) {
        int leftMargin=MyTools.dp2px(27,mContext);
        int rightMargin=MyTools.dp2px(32,mContext);
        // A hidden draft gives wider margins, 95/100 dp instead of 27/32 dp.
        if (draftStatus!=View.VISIBLE) {
            leftMargin=MyTools.dp2px(95,mContext);
            rightMargin = MyTools.dp2px(100, mContext);
        }
        // The cast requires the row to be laid out inside a RecyclerView, otherwise it throws
        // ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        holder.itemView.setLayoutParams(layoutParams);
        // Stored so updateUnAnswerUI can find this row's item again without a rebind.
        holder.position = position;
        viewHolders.add(holder);
        ResourcePoolInfoItemSub infoItemSub = infoItemSubs.get(position);
        dealTitle(holder,infoItemSub,position);
        // Audio is handled only for micro-exercise tests; for other test types the holder keeps
        // whatever audio visibility it already had.
        if (mInfoContent.getTestType()==TestType.MICRO_EXERCISE) {
            dealAudio(holder, infoItemSub);
        }
        // Holders are reused, so all three panes are hidden first; without this, the pane from a
        // previous row could stay visible next to the new one.
        holder.answerTeacherView.setVisibility(View.GONE);
        holder.optionsCOV.setVisibility(View.GONE);
        holder.draftView.setVisibility(View.GONE);
        if(testProgress>=TestProgressType.TEACHER_COLLECT) {
            addAnswerOptionsView(holder, infoItemSub);
        }else{
            dealReplyAndDraft(holder,infoItemSub,position);
        }
    }

    private void dealAudio(ViewHolder holder, ResourcePoolInfoItemSub infoItemSub) {
        // The audio threshold is more than one sub-item, while dealTitle needs more than two
        // before it shows an index.
        boolean hasChild= infoItemSub.getInfoItemSubsSize() > 1;
        holder.audioAcv.setVisibility(View.GONE);
        if(hasChild){
            // Audio entities are built once from the item and cached on it, so later binds reuse
            // the same list; an empty list keeps the player hidden.
            if (infoItemSub.getAudioEntities() == null) {
                infoItemSub.setAudioEntities(ClassingTestTool.getSubAudioEntities(infoItemSub));
            }
            holder.audioAcv.setAudio(infoItemSub.getAudioEntities(), false, 3,null);
            holder.audioAcv.setVisibility(infoItemSub.getAudioEntities().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void onViewRecycled(ViewHolder holder) {
        viewHolders.remove(holder);
    }

    /**
     * Looks up all row views once. The reply and draft tabs and the audio player start hidden, so
     * a row shows them only if binding turns them on.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        private ChoiceOptionsView optionsCOV;

        private TextView questionsNumberTV;

        private TextView questionsIndexTv;

        private View replyTV;

        private View draftTV;

        private RelativeLayout titleRl;

        private RelativeLayout draftView;

        private WhiteBoardView whiteBoardView;

        private RelativeLayout addPaperTv;

        private LinearLayout testCon;
        private TextView saveNote;
        private TextView reloadNote;

        private LinearLayout answerTeacherView;
        private TextView studentTv;
        private TextView teacherTv;
        /**
         * Index into infoItemSubs for the item last bound to this holder.
         */
        private  int position;
        private AudioContainerView audioAcv;

        public ViewHolder(View view) {
            super(view);
            optionsCOV = (ChoiceOptionsView) view.findViewById(R.id.cov_option);
            questionsNumberTV = (TextView) view.findViewById(R.id.tv_questions_number);
            questionsIndexTv = (TextView) view.findViewById(R.id.tv_questions_index);
            replyTV = view.findViewById(R.id.tv_reply);
            draftTV = view.findViewById(R.id.tv_draft);
            draftView = (RelativeLayout) view.findViewById(R.id.v_draft);
            whiteBoardView = (WhiteBoardView) view.findViewById(R.id.wbiv_answer);
            addPaperTv = (RelativeLayout) view.findViewById(R.id.tv_add_paper);
            testCon =  view.findViewById(R.id.test_con);
            saveNote = view.findViewById(R.id.save_note);
            reloadNote = view.findViewById(R.id.reload_note);
            answerTeacherView = view.findViewById(R.id.v_answer_teacher);
            studentTv = view.findViewById(R.id.tv_student_answer);
            teacherTv = view.findViewById(R.id.tv_teacher_answer);
            titleRl=view.findViewById(R.id.rl_title);
            draftTV.setVisibility(View.GONE);
            replyTV.setVisibility(View.GONE);
            audioAcv=view.findViewById(R.id.acv_audio);
            audioAcv.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the title row when the item has more than two sub-items or its question type differs
     * from its parent's. For example, an item with three sub-items and index 0 gets the
     * child-number text formatted with 1. The index uses the highlight colour only while answers
     * are not posted and the item is unanswered.
     */
    private void dealTitle(ViewHolder holder, ResourcePoolInfoItemSub infoItemSub,int position) {
        boolean hasChild= infoItemSub.getInfoItemSubsSize() > 2;
        boolean isTypeChanged=!infoItemSub.getQuestion_type().equalsIgnoreCase(infoItemSub.getParents_question_type());
        if(hasChild||isTypeChanged){
            holder.titleRl.setVisibility(View.VISIBLE);
            if(hasChild){
                holder.questionsIndexTv.setText(String.format(mContext.getResources().getString(
                        R.string.how_child_questions_number), infoItemSub.getIndex()+1));
                holder.questionsIndexTv.setTextColor(mContext.getResources().getColor((!mIsPosted&&infoItemSub.isUnAnswer())?R.color.cl_ff7d17:R.color.mc_options_text_color));
                holder.questionsIndexTv.setVisibility(View.VISIBLE);
            }else{
                holder.questionsIndexTv.setVisibility(View.GONE);
            }
            if(isTypeChanged){
                holder.questionsNumberTV.setText(ClassingTestTool.getQuestionTypeStr(infoItemSub.getQuestion_type()));
                holder.questionsNumberTV.setVisibility(View.VISIBLE);
            }else{
                holder.questionsNumberTV.setVisibility(View.GONE);
            }
        }else{
            holder.titleRl.setVisibility(View.GONE);
        }
    }

    /**
     * A test-answer indicator of "normal", in any letter case, selects the reply tab and the
     * choice options; any other value selects the draft tab and the whiteboard.
     */
    private void dealReplyAndDraft(ViewHolder holder, ResourcePoolInfoItemSub infoItemSub,int position) {
        if (infoItemSub.getTestAnswerIndicator().equalsIgnoreCase("normal")) {
            holder.replyTV.setSelected(true);
            holder.draftTV.setSelected(false);
            holder.optionsCOV.setVisibility(View.VISIBLE);
            holder.draftView.setVisibility(View.GONE);

            dealOptionsView(holder, infoItemSub);
        } else  {
            holder.replyTV.setSelected(false);
            holder.draftTV.setSelected(true);
            holder.optionsCOV.setVisibility(View.GONE);
            holder.draftView.setVisibility(View.VISIBLE);

            addAnswerFreeView(holder, infoItemSub,position);
        }
    }

    private void dealOptionsView(ViewHolder holder, ResourcePoolInfoItemSub infoItemSub) {
        holder.optionsCOV.setData(infoItemSub.getObjective_option());
        holder.optionsCOV.setOptionsType(infoItemSub.getQuestion_type());
        holder.optionsCOV.setAnswer(infoItemSub.getUser_objective(), mIsPosted);
        // Each selection is written straight back into the item and logged, with the question id
        // passed as both the question and sub-question id.
        holder.optionsCOV.setOptionsSelectStateChangeListener((i, s) -> {
            infoItemSub.setUser_objective(s);
            UploadLogUtil.upChooseActionLog(infoItemSub.getQuestion_id(), infoItemSub.getQuestion_id(), WBUpLogHelper.getInteractiveId());
        });
    }

    /**
     * Builds both answer strings from the same option list; the boolean tells ClassingTestTool
     * whether it is formatting the student's choice or the correct answer.
     */
    private void addAnswerOptionsView(ViewHolder holder, ResourcePoolInfoItemSub infoItemSub) {
        holder.answerTeacherView.setVisibility(View.VISIBLE);
        List<String> optionList = infoItemSub.getObjective_option();
        holder.studentTv.setText(ClassingTestTool.getTeacherAnswerStr(optionList, infoItemSub.getUser_objective(), true));
        holder.teacherTv.setText(ClassingTestTool.getTeacherAnswerStr(optionList, infoItemSub.getObjective_answer(), false));
    }

    /**
     * Order matters here: the board is sized before the note's container rect and initI get the
     * same height. Saved pen settings are reapplied after init, so a reused board matches the
     * current tool state.
     */
    private void addAnswerFreeView(ViewHolder holder, ResourcePoolInfoItemSub infoItemSub,int position) {
        String questionId = infoItemSub.getQuestion_id();
        holder.draftView.setVisibility(View.VISIBLE);
        final WhiteBoardView wbv = holder.whiteBoardView;
        holder.addPaperTv.setVisibility(View.GONE);
        // The height comes from the item's paper count, so a question that already had pages added
        // reopens at its enlarged size.
        final int h = setWhiteBoardH(infoItemSub, wbv);

        wbv.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
        wbv.setTag(R.id.wbiv_answer, position);
        // Looking up the existing note first keeps strokes across scrolling; creating a new
        // NoteBean every time would drop them.
        NoteBean bean = mPaths.get(questionId + "answer");
        if (bean == null) {
            bean = new NoteBean();
            mPaths.put(questionId + "answer", bean);
        }
        final NoteBean noteBean = bean;
        noteBean.setContainerRect(new NoteContainerRectBean(getContextViewWidth(),h));
        wbv.initI(noteBean, false, getContextViewWidth(), h);
        wbv.setOnPenWriteCallBackI(mOnPenWriteCallBack);
        // Logs how many stroke entries the reused note already holds for this position.
        logger.info("ScreenshotFreesAdapter   position:" + position + " size:" + noteBean.getContent().size());
        showWhiteBoardBg(holder, wbv, h);
        resetWhiteBoardViewState(wbv);
        // The add-paper button is hidden once the paper count reaches the maximum from
        // ClassingTestTool.
        holder.addPaperTv.setVisibility(infoItemSub.getPaperSize() >= ClassingTestTool.getMaxPagerNum() ? View.GONE : View.VISIBLE);
        // Each click adds one page, updates the button, recomputes the height, and resizes the
        // existing board instead of calling initI again. The lined background is redrawn at the
        // new height so the lines cover the whole board.
        holder.addPaperTv.setOnClickListener(v -> {
                    infoItemSub.addPaperSize();
                    holder.addPaperTv.setVisibility(infoItemSub.getPaperSize() >= ClassingTestTool.getMaxPagerNum() ? View.GONE : View.VISIBLE);
                    wbv.setBackgroundColor(mContext.getResources().getColor(R.color.cl_white));
                    final int height = noteBean.getContainerRect().getHeight();
                    final int newH = setWhiteBoardH(infoItemSub, wbv);
                    wbv.resetSizeI(getContextViewWidth(), newH);
                    showWhiteBoardBg(holder, wbv, newH);
                }
        );
        // Registers an upload-log entry keyed by the note's hashCode with WBUpLogHelper.
        addUpLogEntity(noteBean.hashCode(),infoItemSub.getQuestion_id());
        testCon(holder,noteBean);
    }

    /**
     * The save and reload buttons only appear when Constants.SHOW_PATH_RELOAD is set. Save writes
     * the board's current paths under the name "test", and reload reads them back into both the
     * board and the note.
     */
    private void testCon(ViewHolder holder,NoteBean noteBean){
        if(Constants.SHOW_PATH_RELOAD){
            holder.testCon.setVisibility(View.VISIBLE);
        }else{
            holder.testCon.setVisibility(View.GONE);
        }
        holder.saveNote.setOnClickListener(v -> {
            Path2LocalUtil.savePath2File(mContext,"test",holder.whiteBoardView.getPaths());
        });
        holder.reloadNote.setOnClickListener(v -> {
            Path2LocalUtil.resumePathFromFile(mContext,holder.whiteBoardView,"test",noteBean,mIsPosted);
        });
    }

    /**
     * Builds an answer-whiteboard log entry with status 0, using the question id as both the
     * question and sub-question id.
     */
    private void addUpLogEntity(int hashCode, String Id) {
        WBUpLogBean wbUpLogBean = new WBUpLogBean();
        wbUpLogBean.setQuestionId(Id);
        wbUpLogBean.setQuestionSubId(Id);
        wbUpLogBean.setWhiteBoardType(WhiteBoardType.ANSWER);
        wbUpLogBean.setStatus(0);
        WBUpLogHelper.addEntity(hashCode, wbUpLogBean);
    }

    /**
     * Builds a lined bitmap at the cached board width and the given height; the holder parameter
     * is not read.
     */
    private void showWhiteBoardBg(ViewHolder holder, WhiteBoardView wbv, int aH) {
        Bitmap b = LineBgBitmapUtils.getLineBgBitmap(getContextViewWidth(), aH);
        Drawable drawable = new BitmapDrawable(CommonApplication.getInstance().getResources(), b);
        wbv.setBackground(drawable);
    }

    /**
     * If ClassingTestTool returns 0, the field stays 0 and the width is requested again on the
     * next call.
     */
    private int getContextViewWidth() {
        if (mContextViewWidth == 0) {
            mContextViewWidth = ClassingTestTool.getWhiteBoardWidth();
        }
        return mContextViewWidth;
    }

    /**
     * Sets the board's layout height from the item's paper count and its width from the cached
     * board width, logging the old and new heights. It returns the height so the caller can use
     * the same value for the note and the background.
     */
    private int setWhiteBoardH(ResourcePoolInfoItemSub infoItemSub, WhiteBoardView wbv) {
        logger.info("WhiteBoardView.height：" + wbv.getHeight());
        int h = ClassingTestTool.getWhiteBoardHeight(infoItemSub.getPaperSize());
        logger.info("WhiteBoardView.newH：" + h);
        // The cast requires the whiteboard's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wbv.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = getContextViewWidth();
        wbv.setLayoutParams(layoutParams);
        return h;
    }

    /**
     * Copies the adapter-wide pen state onto a board that has just been bound, so settings changed
     * earlier through the setters also reach rows created later.
     */
    private void resetWhiteBoardViewState(WhiteBoardView wbv) {
        wbv.setEnabledI(mEnable);
        wbv.setPenColorI(mPenColor);
        wbv.setPenWidthI(mPenSize);
        wbv.switchModeI(mNotePadMode);
    }

    public void setNeedRefreshEinkWhiteBoardCallBack(ClassingTestTool.NeedRefreshEinkWhiteBoardCallBack needRefreshEinkWhiteBoardCallBack) {
    }

    public void setIsPosted(boolean isPosted) {
        this.mIsPosted = isPosted;
    }

    /**
     * Like the pen setters below, this stores the value for future binds and pushes it to every
     * board that is currently bound.
     */
    public void setDrawingEnable(boolean b) {
        mEnable = b;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setEnabledI(b);
        }
    }

    public void setCommit() {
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

    public void setPenColor(String color) {
        mPenColor = color;
        for (ViewHolder viewHolder : viewHolders) {
            viewHolder.whiteBoardView.setPenColorI(color);
        }
    }
    public void beforeScroll() {
    }

    public void afterScroll(int dy,int dx) {
    }

    /**
     * Only boards bound after this call receive the callback, because the value is applied in
     * addAnswerFreeView and not pushed to live holders.
     */
    public void setOnPenWriteCallback(IWhiteBoardView.OnPenWriteCallBack onPenWriteCallBack) {
        mOnPenWriteCallBack = onPenWriteCallBack;
    }

    /**
     * Recolours the index of every bound row using the same rule as dealTitle, with each holder's
     * stored position, and leaves all other views alone.
     */
    public void updateUnAnswerUI(){
        for (ViewHolder viewHolder : viewHolders) {
            final ResourcePoolInfoItemSub infoItemSub = infoItemSubs.get(viewHolder.position);
            boolean isUnAnswer =infoItemSub.isUnAnswer();
            viewHolder.questionsIndexTv.setTextColor(mContext.getResources().getColor((!mIsPosted&&isUnAnswer)?R.color.cl_ff7d17:R.color.mc_options_text_color));
        }
    }

    public void onDestroyView() {
    }

}

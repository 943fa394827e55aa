/*
 * Shows one free-response question per RecyclerView page, each with a paper selector and a
 * whiteboard for handwritten answers, and builds the answer summary that is submitted. Notes live
 * in the map passed to the constructor, keyed by question id plus paper label: getPath finds or
 * creates the entry for the selected paper, and the whiteboard is loaded from it. Bound holders
 * are tracked so that pen, mode and enable settings reach visible boards at once, and the same
 * values are kept in fields for later binds. The page buttons only scroll through the
 * ScreenshotCallback, so they do nothing until setScreenshotCallback has been called.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.interfaces.ScreenshotCallback;
import com.pelvalix.classing.view.ChoiceOptionsView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.TestAnswerIdBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeQuestionAdapter extends RecyclerView.Adapter<FreeQuestionAdapter.ViewHolder> implements OptionsAnswerCallback {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private List<ScreenshotInfoItem> infoItems;
    /**
     * The caller's map is held by reference, not copied, so notes that getPath creates are visible
     * to the caller.
     */
    private HashMap<String, NoteBean> mPaths;//裁剪图所要用到的图层路径
    private String mCurrentTestId;
    private String mPenColor = "#000000";
    /**
     * Read once when the adapter is built; setPenWidth replaces it later.
     */
    private int mPenSize = (int) ClassTestingDataProvide.getInstance().getPainSize(CommonApplication.getInstance());
    private String mNotePadMode = "DRAW";
    private boolean mEnable = true;
    private boolean mIsPosted;
    /**
     * One timestamp shared by all four page buttons on every item, so a click anywhere blocks the
     * others for 200 ms.
     */
    private long lastClickTime;
    private ScreenshotCallback mCallback;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holders that are currently bound: added in onBindViewHolder and removed in onViewRecycled,
     * so the setters below reach only live boards.
     */
    private LinkedList<FreeQuestionAdapter.ViewHolder> viewHolders = new LinkedList<>();

    @NonNull
    @Override
    public FreeQuestionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FreeQuestionAdapter.ViewHolder(inflater.inflate(R.layout.item_free_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FreeQuestionAdapter.ViewHolder holder, int position) {
        // Registered so that later setter calls can update this board directly.
        viewHolders.add(holder);
        // Holders are reused, so visibility is reset on every bind instead of relying on the
        // previous item's state.
        holder.ivLast.setVisibility(View.VISIBLE);
        holder.ivNext.setVisibility(View.VISIBLE);
        holder.tvLast.setVisibility(View.GONE);
        holder.tvNext.setVisibility(View.GONE);
        // The paging bar appears only when there is more than one question; with a single item,
        // dealPage is never called.
        if (infoItems.size() > 1) {
            dealPage(holder.itemChangeView, position);
        } else {
            holder.itemChangeView.setVisibility(View.GONE);
        }
        holder.questionsSizeTv.setVisibility(View.GONE);
        //答题数组从0开始，即index+1;
        String how_questions_number = mContext.getResources().getString(R.string.how_questions_number);
        holder.questionsNumberTv.setText(String.format(how_questions_number, position + 1));
        if (infoItems.size() == 1) {
            holder.questionsNumberTv.setVisibility(View.GONE);
            holder.questionsSizeTv.setVisibility(View.GONE);
        }

        //可选择的答案
        ScreenshotInfoItem screenshotInfoItem = infoItems.get(position);
        holder.paperOptionsCov.setOptionsType("FREE_RESPONSE");

        holder.paperOptionsCov.setData(screenshotInfoItem.getPapers());
        logger.info("mCurrentQuestionSPosition:" + position + ";paper size" + ":" + screenshotInfoItem.getPapers());
        holder.paperOptionsCov.setAnswer(screenshotInfoItem.getCurPaper(), false);
        // Stores the chosen paper on the item so that a later rebind restores it, then swaps the
        // board to that paper's note.
        holder.paperOptionsCov.setOptionsSelectStateChangeListener((optionsType, curPosition) -> {
            screenshotInfoItem.setCurPaper(curPosition);
            NoteBean notePadBean = getPath(screenshotInfoItem.getQuestion_id(), curPosition, screenshotInfoItem.getPapers());
            holder.answerWbv.resumeI(notePadBean, mIsPosted);
            holder.answerWbv.setBackgroundI(null, mIsPosted, mContext);
        });

        //答案绘制区域
        NoteBean notePadBean = getPath(screenshotInfoItem.getQuestion_id(), screenshotInfoItem.getCurPaper(), screenshotInfoItem.getPapers());
        // Called while the reused board still holds its previous binding, before initI loads this
        // item's note.
        holder.answerWbv.updateDate2Local(mIsPosted);
        initWhiteBoardView(holder.answerWbv, notePadBean);
        holder.answerWbv.setBackgroundI(null, mIsPosted, mContext);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            // Removed first so that setters no longer touch a holder that is being recycled.
            viewHolders.remove(holder);
            holder.answerWbv.updateDate2Local(mIsPosted);
        }
    }

    /**
     * Maps a paper selection to its note, creating and storing a blank one on first use; it
     * mutates both the item's papers list and mPaths.
     */
    private NoteBean getPath(String questionId, int curPosition, List<String> papers) {

        int papersNumber = 0;
        //根据当前选项 和 需要选中索引  计算出 整张纸的索引
        while (curPosition > 0) {
            curPosition = curPosition / 2;
            papersNumber++;
        }

        // Pads the list up to papersNumber, and every padded entry gets the same label; for
        // example ["A"] with papersNumber 3 becomes ["A","3","3"] and the key uses "3".
        while (papers.size() < papersNumber) {
            papers.add(String.valueOf(papersNumber));
        }

        int realIndex = papersNumber - 1;
        String currentKey = questionId + papers.get(realIndex);
        NoteBean notePadBean = mPaths.get(currentKey);
        // A new note gets the board's full size, a black fountain pen and the configured paint
        // size, so the first paint matches the defaults.
        if (notePadBean == null) {
            notePadBean = new NoteBean();
            notePadBean.setContainerRect(new NoteContainerRectBean(getWhiteBoardW(), getWhiteBoardH()));
            notePadBean.setInputType("fountain-pen");
            notePadBean.setColor("#000000");
            notePadBean.setSize((int) ClassTestingDataProvide.getInstance().getPainSize(mContext));
            mPaths.put(currentKey, notePadBean);
        }
        return notePadBean;
    }

    /**
     * Loads the note first, then applies the adapter-wide pen, mode and enable settings so the
     * newly bound board matches the boards already showing.
     */
    private void initWhiteBoardView(WhiteBoardView view, NoteBean notePadBean) {
        view.initI(notePadBean, mIsPosted);
        view.setPenWidthI(mPenSize);
        view.setPenColorI(mPenColor);
        view.switchModeI(mNotePadMode);
        view.setEnabledI(mEnable);
    }

    /**
     * Fills the page counter and wires the back and forward buttons of one item; the position is
     * captured by the click lambdas at bind time.
     */
    private void dealPage(View itemView, int position) {
        itemView.setVisibility(View.VISIBLE);
        TextView tv_cur_page = itemView.findViewById(R.id.tv_cur_page);
        tv_cur_page.setText(String.format(mContext.getString(R.string.how_cur_question_in_all_questions), position + 1, infoItems.size()));

        TextView tv_last = itemView.findViewById(R.id.tv_last_page);
        TextView tv_next = itemView.findViewById(R.id.tv_next_page);
        ImageView iv_last = itemView.findViewById(R.id.iv_last_page);
        ImageView iv_next = itemView.findViewById(R.id.iv_next_page);
        // Resets enabled and selected states first, because a reused view may have been a first or
        // last page before.
        tv_last.setEnabled(true);
        tv_next.setEnabled(true);
        tv_last.setSelected(false);
        tv_next.setSelected(false);
        iv_last.setEnabled(true);
        iv_next.setEnabled(true);
        // The first page disables going back and the last disables going forward; a middle page
        // keeps both enabled.
        if (position == 0) {
            tv_last.setEnabled(false);
            tv_last.setSelected(true);
            iv_last.setEnabled(false);
        } else if (position == infoItems.size() - 1) {
            tv_next.setEnabled(false);
            tv_next.setSelected(true);
            iv_next.setEnabled(false);
        }

        tv_last.setOnClickListener(v -> {
            // Clicks within 200 ms of the last accepted click are dropped; lastClickTime is
            // updated only after a click passes this check.
            if (System.currentTimeMillis() - lastClickTime < 200)
                return;
            if (mCallback != null) {
                mCallback.scrollToPosition(position - 1);
            }
            lastClickTime = System.currentTimeMillis();
        });
        iv_last.setOnClickListener(v -> {
            if (System.currentTimeMillis() - lastClickTime < 200)
                return;
            if (mCallback != null) {
                mCallback.scrollToPosition(position - 1);
            }
            lastClickTime = System.currentTimeMillis();
        });
        tv_next.setOnClickListener(v -> {
            logger.info("nextClick");
            if (System.currentTimeMillis() - lastClickTime < 200)
                return;
            if (mCallback != null) {
                logger.info("nextClick 1");
                mCallback.scrollToPosition(position + 1);
            }
            lastClickTime = System.currentTimeMillis();
        });
        iv_next.setOnClickListener(v -> {
            logger.info("nextClick");
            if (System.currentTimeMillis() - lastClickTime < 200)
                return;
            if (mCallback != null) {
                logger.info("nextClick 1");
                mCallback.scrollToPosition(position + 1);
            }
            lastClickTime = System.currentTimeMillis();
        });

    }

    @Override
    public int getItemCount() {
        return infoItems.size();
    }

    @Override
    public AnswersBean getAnswer(UserSubjectClassInfoBean userSubjectClassInfoBean, String uuid, HashMap<String, NoteBean> pathHashMap) {
        AnswersBean answers = new AnswersBean();
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mContext).testAnswerIdDao();

        ArrayList<AnswerItemBean> answerItemBeans = new ArrayList<>();
        List<Integer> unAnswers = new ArrayList<>();
        int size = infoItems.size();
        //任一题未作答则标记为未完成，并记录该题序号
        for (int i = 0; i < size; i++) {
            ScreenshotInfoItem item = infoItems.get(i);
            AnswerItemBean itemBean = new AnswerItemBean();
            // Looked up from the database per question; the id is null when the lookup throws.
            itemBean.setAnswer_id(getAnswerId(testAnswerIdDao, uuid, item.getQuestion_id()));
            itemBean.setQuestion_id(item.getQuestion_id());
            itemBean.setPapers(item.getPapers());
            // A question with no non-empty note on any of its papers marks the whole set
            // incomplete and adds its 1-based number; for example, a blank third question adds 3.
            if (!hasContent(pathHashMap, itemBean)) {
                answers.setComplete(false);
                unAnswers.add(i + 1);
            }
            answerItemBeans.add(itemBean);
        }
        answers.setUnAnswers(unAnswers);
        answers.setAnswers(answerItemBeans);
        return answers;
    }

    /**
     * 判断答案是否填写
     */
    private boolean hasContent(HashMap<String, NoteBean> pathHashMap, AnswerItemBean oneQuestion) {
        // Returns true on the first paper whose note exists and has non-empty content; an empty
        // papers list gives false.
        List<String> papers = oneQuestion.getPapers();
        String question_id = oneQuestion.getQuestion_id();
        for (String paper : papers) {
            NoteBean notePadBean = pathHashMap.get(question_id + paper);
            if (notePadBean != null && !notePadBean.getContent().isEmpty())
                return true;
        }
        return false;
    }


    /**
     * Caches the item's views once so that binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLast;
        ImageView ivNext;
        TextView tvLast;
        TextView tvNext;
        private View itemChangeView;
        private TextView questionsNumberTv, questionsSizeTv;
        private WhiteBoardView answerWbv;//作答区域
        private ChoiceOptionsView paperOptionsCov;//纸张选项区域

        public ViewHolder(View itemView) {
            super(itemView);
            itemChangeView = itemView.findViewById(R.id.item_change);
            questionsNumberTv = itemView.findViewById(R.id.tv_questions_number);
            questionsSizeTv = itemView.findViewById(R.id.tv_questions_size);
            answerWbv = itemView.findViewById(R.id.wbiv_answer);
            paperOptionsCov = itemView.findViewById(R.id.cov_option);
            ivLast = itemView.findViewById(R.id.iv_last_page);
            ivNext = itemView.findViewById(R.id.iv_next_page);
            tvLast = itemView.findViewById(R.id.tv_last_page);
            tvNext = itemView.findViewById(R.id.tv_next_page);
        }
    }

    private UUID getAnswerId(TestAnswerIdDao testAnswerIdDao, String uuid, String question_id) {
        // Builds a query bean from the given uuid, the current user and the question id.
        UUID query;
        TestAnswerIdBean bean = new TestAnswerIdBean();
        bean.setUuid(uuid);
        bean.setUserId(MainRepository.getInstance().getUserId());
        bean.setQuestionId(question_id);
        try {
            query = testAnswerIdDao.getOneQuestionAnswerId(bean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
            query = null;
        }
        return query;
    }

    @Override
    public void setIsPosted(boolean mIsPosted) {
        // Passed to every later whiteboard call, so it should be set before items are bound.
        this.mIsPosted = mIsPosted;
    }

    @Override
    public void setScreenshotCallback(ScreenshotCallback screenshotCallback) {
        this.mCallback = screenshotCallback;
    }

    /**
     * This and the next three setters keep the value for future binds and push it to the boards
     * bound right now.
     */
    public void setDrawingEnable(boolean enable) {
        this.mEnable = enable;
        for (ViewHolder holder : viewHolders) {
            holder.answerWbv.setEnabledI(enable);
        }
    }

    public void setNotePadMode(String mode) {
        this.mNotePadMode = mode;
        for (ViewHolder holder : viewHolders) {
            holder.answerWbv.switchModeI(mode);
        }
    }

    public void setPenWidth(int width) {
        this.mPenSize = width;
        for (ViewHolder holder : viewHolders) {
            holder.answerWbv.setPenWidthI(width);
        }
    }

    public void setPenColor(String color) {
        this.mPenColor = color;
        for (ViewHolder holder : viewHolders) {
            holder.answerWbv.setPenColorI(color);
        }
    }

    public void updateDate2Local() {
        // Pushes the state of every bound board, using the current posted flag.
        for (ViewHolder holder : viewHolders) {
            holder.answerWbv.updateDate2Local(mIsPosted);
        }
    }

    /**
     * 获取绘制区域总宽度
     */
    private int getWhiteBoardW() {
        // The full screen width in pixels, independent of the RecyclerView's own width.
        return CommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取绘制区域总高度
     */
    private int getWhiteBoardH() {
        // 500 dp when several questions show the paging bar, 552 dp otherwise, converted to
        // pixels.
        return MyTools.dp2px(infoItems.size() > 1 ? 500 : 552, CommonApplication.getInstance());
    }

    /**
     * The list and the map are kept by reference, and getPath adds entries to both during binding.
     */
    public FreeQuestionAdapter(Context mContext, List<ScreenshotInfoItem> list, HashMap<String, NoteBean> paths, String currentTestId) {
        this.mContext = mContext;
        this.infoItems = list;
        this.mPaths = paths;
        this.mCurrentTestId = currentTestId;
        inflater = LayoutInflater.from(mContext);
    }
}

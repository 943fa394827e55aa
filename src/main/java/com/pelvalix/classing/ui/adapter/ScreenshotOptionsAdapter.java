/*
 * Shows each choice question as a row with its number, an option selector and, when a stored
 * answer exists, the matching options as text. Selections made in the selector are written back
 * into the shared ScreenshotInfoItem objects. getAnswer later reads those objects to build an
 * AnswersBean, fetching each question's answer id from the database by uuid, current user id and
 * question id. Unanswered questions are reported as 1-based numbers.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.AnswerItemBean;
import com.pelvalix.classing.bean.AnswersBean;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.ScreenshotInfoItem;
import com.pelvalix.classing.interfaces.OptionsAnswerCallback;
import com.pelvalix.classing.interfaces.ScreenshotCallback;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.classing.view.ChoiceOptionsView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.TestAnswerIdBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.db.dao.TestAnswerIdDao;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenshotOptionsAdapter extends RecyclerView.Adapter<ScreenshotOptionsAdapter.ViewHolder>
        implements OptionsAnswerCallback {
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    //原始作答数据
    private List<ScreenshotInfoItem> infoItems;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Passed to setAnswer on every bind. setIsPosted changes it for later binds only.
     */
    private boolean mIsPosted;
    private ScreenshotCallback mCallback;


    public ScreenshotOptionsAdapter(Context context, List<ScreenshotInfoItem> infoItems, boolean isPosted) {
        mContext = context;
        this.infoItems = infoItems;
        mIsPosted = isPosted;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ScreenshotOptionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScreenshotOptionsAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screenshot_options_adapter,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenshotOptionsAdapter.ViewHolder holder, int position) {
        // The header appears only above the first question.
        holder.answerHeadTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        ScreenshotInfoItem infoItem = infoItems.get(position);
        holder.optionsCOV.setData(infoItem.getOptions());
        holder.optionsCOV.setOptionsType(infoItem.getQuestion_type());
        holder.optionsCOV.setAnswer(infoItem.getObjective(), mIsPosted);
        // Each change stores the new state as the item's objective, which getAnswer reads, and
        // uploads a choice log that carries the question id in both id slots.
        holder.optionsCOV.setOptionsSelectStateChangeListener((action, state) -> {
            infoItem.setObjective(state);
            UploadLogUtil.upChooseActionLog(infoItem.getQuestion_id(), infoItem.getQuestion_id(), WBUpLogHelper.getInteractiveId());
        });

        String format = mContext.getResources().getString(R.string.how_questions_number);
        // Numbers are 1-based: row 0 shows question 1 through the format string.
        holder.questionsNumberTV.setText(String.format(format, position + 1));
        int answer = infoItem.getAnswer();
        // 0 means no stored answer and hides the answer block. Any other value is a bitmask
        // decoded by getAnswerStr.
        if (answer == 0) {
            holder.answerCon.setVisibility(View.GONE);
        } else {
            //多选+单选处理
            holder.answerCon.setVisibility(View.VISIBLE);
            String answerStr = getAnswerStr(infoItem, answer);
            holder.answerTV.setText(answerStr);
        }
    }

    @Override
    public int getItemCount() {
        return infoItems.size();
    }

    @Override
    public AnswersBean getAnswer(UserSubjectClassInfoBean userSubjectClassInfoBean, String uuid
            , HashMap<String, NoteBean> noteBeanMap) {
        AnswersBean answersBean = new AnswersBean();
        // The database is queried on the calling thread, once per item in the loop below.
        TestAnswerIdDao testAnswerIdDao = AppDataBase.getInstance(mContext).testAnswerIdDao();

        ArrayList<AnswerItemBean> answers = new ArrayList<>();
        List<Integer> unAnswers = new ArrayList<>();

        for (int i = 0, l = infoItems.size(); i < l; i++) {
            ScreenshotInfoItem infoItem = infoItems.get(i);
            AnswerItemBean answerItemBean = new AnswerItemBean();
            answerItemBean.setAnswer_id(getAnswerId(testAnswerIdDao, uuid, infoItem.getQuestion_id()));
            answerItemBean.setQuestion_id(infoItem.getQuestion_id());
            answerItemBean.setObjective(infoItem.getObjective());

            // An objective of 0 means nothing is selected. It marks the bean incomplete and
            // records the 1-based number, so item 0 is reported as 1, matching updateUnAnswerUI in
            // the manager adapter. Completion is never set to true here.
            if (infoItem.getObjective() == 0){
                answersBean.setComplete(false);
                unAnswers.add(i+1);
            }
            answers.add(answerItemBean);
        }

        answersBean.setUnAnswers(unAnswers);
        answersBean.setAnswers(answers);

        return answersBean;
    }

    /**
     * Builds a query key from uuid, the current user id and question id. If the lookup throws, the
     * error is logged and null is returned, so that answer item carries a null answer_id.
     */
    private UUID getAnswerId(TestAnswerIdDao dao, String uuid, String questionId) {
        TestAnswerIdBean answerIdBean = new TestAnswerIdBean();
        answerIdBean.setUuid(uuid);
        answerIdBean.setUserId(MainRepository.getInstance().getUserId());
        answerIdBean.setQuestionId(questionId);

        UUID answerId = null;
        try {
            //查询该条试题对应的作答id
            answerId = dao.getOneQuestionAnswerId(answerIdBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info(e.getLocalizedMessage());
        }

        return answerId;
    }

    @Override
    public void setScreenshotCallback(ScreenshotCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setIsPosted(boolean mIsPosted) {
        this.mIsPosted = mIsPosted;
    }

    /**
     * Bit i of answer selects option i. Example: 5 is binary 101, which gives the bits [1, 0, 1],
     * so the options at index 0 and 2 are joined with "、".
     */
    private String getAnswerStr(ScreenshotInfoItem infoItem, int answer) {
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> answers = new LinkedList<>();
        boolean hasAnswer = false;

        //先把answer转成二进制存入answers
        while (answer > 0) {
            // The least significant bit goes in first, so a list index equals its option index.
            answers.add(answer % 2);
            answer = answer / 2;
        }

        //按位拼接选中的选项
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i) == 1) {
                stringBuilder.append(infoItem.getOptions().get(i));
                stringBuilder.append("、");
                hasAnswer = true;
            }
        }

        // Only the trailing separator is removed, and only when at least one option was appended.
        // With no set bits the result is an empty string.
        if (hasAnswer)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }

    /**
     * Views are looked up once per inflated row. answerCon wraps the answer text and is hidden
     * when no stored answer exists.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ChoiceOptionsView optionsCOV;
        TextView questionsNumberTV;
        TextView answerTV;
        TextView answerHeadTv;
        LinearLayout answerCon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            optionsCOV = itemView.findViewById(R.id.cov_option);
            questionsNumberTV = itemView.findViewById(R.id.tv_questions_number);
            answerTV = itemView.findViewById(R.id.tv_answer);
            answerCon = itemView.findViewById(R.id.tv_answer_con);
            answerHeadTv = itemView.findViewById(R.id.tv_answer_head);
        }
    }
}

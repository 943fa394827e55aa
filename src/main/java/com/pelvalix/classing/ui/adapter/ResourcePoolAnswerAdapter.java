/*
 * Builds a scrollable answer sheet for a question pool inside the caller's vertical LinearLayout,
 * and lets the caller drive the handwriting boards in it. notifyDataSetChanged is the entry point.
 * It first pushes the flag to the whiteboards from the previous build, then clears all per-build
 * state and rebuilds. The rebuild adds a sheet header, then for each item a numbered header and,
 * for each sub-question, one of three views: choice options, a read-only answer row, or a
 * whiteboard. Whiteboards are registered by question id so the public pen, mode and enable setters
 * reach every board built last. Their NoteBean data sits in the caller's map, so it outlives each
 * rebuild.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.annotation.TestProgressType;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ResourcePoolInfoItem;
import com.pelvalix.classing.bean.ResourcePoolInfoItemSub;
import com.pelvalix.classing.view.ChoiceOptionsView;
import com.pelvalix.classing.view.JudgeOptionsView;
import com.pelvalix.classing.view.WhiteBoardView;
import com.pelvalix.classing.view.dialog.AnswerAndExplanationsDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePoolAnswerAdapter {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private Context mContext;
    private LinearLayout mContentView;
    private AnswerAndExplanationsDialog explanationsDialog;
    private ResourcePoolQuestionViewProvide viewProvide;

    /**
     * Caller-owned map of notes keyed by question id plus "answer". Notes created here are stored
     * back into this same map, so strokes are found again on the next rebuild.
     */
    HashMap<String, NoteBean> paths;
    /**
     * Cleared at the start of every rebuild together with the other per-build state.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Whiteboards of the current build keyed by question id. A repeated id overwrites the earlier
     * entry, so only the later board receives the broadcast setters.
     */
    private HashMap<String, WhiteBoardView> whiteBoardViews = new HashMap<>();

    /**
     * The view provider is created once here and reset before each rebuild rather than recreated.
     */
    public ResourcePoolAnswerAdapter(Context context, LinearLayout contentView, HashMap<String, NoteBean> paths) {
        mContext = context;
        mContentView = contentView;
        this.paths = paths;
        viewProvide = new ResourcePoolQuestionViewProvide(mContext);
    }

    public void notifyDataSetChanged(ResourcePoolInfoContent resourcePoolInfo) {
        // Must run before the map is cleared on the next line: it iterates the boards of the
        // previous build, and after the clear there would be nothing to notify.
        updateDate2Local(resourcePoolInfo.getTestProgress() != TestProgressType.START_TEST);
        whiteBoardViews.clear();
        mCompositeDisposable.clear();
        mContentView.removeAllViews();
        viewProvide.resetData();
        List<ResourcePoolInfoItem> resourcePoolInfoItems = resourcePoolInfo.getResourcePoolInfoItems();
        //添加答题卡
        addQuestionTypeView(CommonApplication.getInstance().getString(R.string.answer_sheet),null, false);
        // Items are numbered from their own index plus one, so an item with index 0 of type
        // SINGLE_CHOICE gets the header "1." followed by the localized single-choice text. Grading
        // details appear once progress is at least TEACHER_COLLECT.
        for (ResourcePoolInfoItem resourcePoolInfoItem : resourcePoolInfoItems) {
            //题型
            addQuestionTypeView(getQuestionTypeText(resourcePoolInfoItem.getIndex()+1, getQuestionTypeStr(resourcePoolInfoItem.getQuestion_type())),
                    resourcePoolInfoItem, resourcePoolInfo.getTestProgress() >= TestProgressType.TEACHER_COLLECT);
            //答案选项
            List<ResourcePoolInfoItemSub> resourcePoolInfoItemSubs = resourcePoolInfoItem.getResourcePoolInfoItemSubs();
            addAnswerView(resourcePoolInfoItemSubs, resourcePoolInfo.getTestProgress());
        }
    }

    /**
     * Overwrites each sub-question's index with its list position. That index then labels the sub
     * headers, so with three subs the second and third are shown as "(1)." and "(2)."; the first
     * sub has no header of its own and relies on the item header.
     */
    private void addAnswerView(List<ResourcePoolInfoItemSub> results, int testProgress) {
        int size = results.size();
        for (int i = 0; i < size; i ++) {
            ResourcePoolInfoItemSub resourcePoolInfoItemSub = results.get(i);
            resourcePoolInfoItemSub.setIndex(i);

            //题目类型
            if (size > 1 && i != 0) {
                addQuestionSubTypeView(getTriviaTypeText(resourcePoolInfoItemSub.getIndex(), getQuestionTypeStr(resourcePoolInfoItemSub.getQuestion_type())),
                        resourcePoolInfoItemSub, testProgress >= TestProgressType.TEACHER_COLLECT);
            }

            // Maps the type string to a small id; a null type would make the string switch throw.
            // COMPREHENSIVE (6) and any unrecognised type (-1) match no case below, so such a
            // sub-question gets no answer view at all.
            String questionType = resourcePoolInfoItemSub.getQuestion_type();
            int type_id = -1;
            switch (questionType) {
                case "SINGLE_CHOICE":
                    type_id = 0;
                    break;
                case "MULTIPLE_CHOICE":
                    type_id = 1;
                    break;
                case "INDEFINITE_CHOICE":
                    type_id = 2;
                    break;
                case "JUDGEMENT":
                    type_id = 3;
                    break;
                case "COMPLETION":
                    type_id = 4;
                    break;
                case "FREE_RESPONSE":
                    type_id = 5;
                    break;
                case "COMPREHENSIVE":
                    type_id = 6;
                    break;
            }
            switch (type_id) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // The read-only answer row replaces the option controls only when collection
                    // has started and a key exists. With an answer key of 0, the options stay on
                    // screen even after collection.
                    if (testProgress >= TestProgressType.TEACHER_COLLECT && resourcePoolInfoItemSub.getObjective_answer() > 0) {
                        addAnswerView(resourcePoolInfoItemSub);
                    } else {
                        addAnswerChoiceOptionsView(resourcePoolInfoItemSub, testProgress != TestProgressType.START_TEST);
                    }
                    break;
                case 4:
                case 5:
                    // Completion and free-response questions share the same handwriting board
                    // view.
                    addAnswerFreeView(resourcePoolInfoItemSub, testProgress != TestProgressType.START_TEST);
                    break;
            }
        }
    }

    /**
     * Returns null for an unrecognised type, which String.format then prints as the text "null" in
     * the header.
     */
    private String getQuestionTypeStr(String type) {
        String question = null;
        switch (type) {
            case "SINGLE_CHOICE":
                question = CommonApplication.getInstance().getString(R.string.single_choice);
                break;
            case "MULTIPLE_CHOICE":
                question = CommonApplication.getInstance().getString(R.string.multiple_choice);
                break;
            case "INDEFINITE_CHOICE":
                question = CommonApplication.getInstance().getString(R.string.indefinite_choice);
                break;
            case "JUDGEMENT":
                question = CommonApplication.getInstance().getString(R.string.judgement);
                break;
            case "COMPLETION":
                question = CommonApplication.getInstance().getString(R.string.completion);
                break;
            case "FREE_RESPONSE":
                question = CommonApplication.getInstance().getString(R.string.free_response);
                break;
            case "COMPREHENSIVE":
                question = CommonApplication.getInstance().getString(R.string.comprehensive);
                break;
        }
        return question;
    }

    private String getTriviaTypeText(int type, String questionType) {
        return String.format("(%s).%s", type, questionType);
    }

    private String getQuestionTypeText(int type, String questionType) {
        return String.format("%s.%s", type, questionType);
    }

    /**
     * When isShowDetail is true, the item must be non-null and have at least one sub-question,
     * because the first sub is read below. The sheet header therefore passes null only together
     * with false.
     */
    private void addQuestionTypeView(String questionType, ResourcePoolInfoItem resourcePoolInfoItem, boolean isShowDetail) {
        LinearLayout questionTypeView = viewProvide.getQuestionTypeView();
        TextView tvQuestionType = questionTypeView.findViewById(R.id.tv_question_type);
        tvQuestionType.setText(questionType);
        ImageView ivAnswerCorrect = questionTypeView.findViewById(R.id.iv_answer_correct);
        TextView tvAnswerAndExplanations = questionTypeView.findViewById(R.id.tv_answer_and_explanations);
        ivAnswerCorrect.setVisibility(View.GONE);
        if (isShowDetail) {
            tvAnswerAndExplanations.setVisibility(View.VISIBLE);
            tvAnswerAndExplanations.setClickable(true);
            tvAnswerAndExplanations.setOnClickListener(v -> {
                // One dialog instance is created lazily and shared by every header; each click
                // only refills it with that header's item.
                if (explanationsDialog == null) {
                    explanationsDialog = new AnswerAndExplanationsDialog(mContext);
                }
                explanationsDialog.showDialog(resourcePoolInfoItem);
            });
            String questionType1 = resourcePoolInfoItem.getQuestion_type();
            int type_id = -1;
            switch (questionType1) {
                case "SINGLE_CHOICE":
                    type_id = 0;
                    break;
                case "MULTIPLE_CHOICE":
                    type_id = 1;
                    break;
                case "INDEFINITE_CHOICE":
                    type_id = 2;
                    break;
                case "JUDGEMENT":
                    type_id = 3;
                    break;
            }
            switch (type_id) {
                case 0:
                case 1:
                case 2:
                case 3:
                    ivAnswerCorrect.setVisibility(View.VISIBLE);
                    // The item-level icon is graded from the first sub-question only.
                    ResourcePoolInfoItemSub poolInfoItemSub = resourcePoolInfoItem.getResourcePoolInfoItemSubs().get(0);
                    int user_objective = poolInfoItemSub.getUser_objective();
                    int objective_answer = poolInfoItemSub.getObjective_answer();
                    int countRightFlg = R.drawable.mc_resource_pool_answer_wrong;
                    // Answers are bitmasks. An exact match is right. A nonzero answer whose bits
                    // all lie inside the key is half right: with key 5 (binary 101), answer 1
                    // gives 1|5=5, so half; answer 2 gives 7, so wrong; answer 0 is wrong unless
                    // the key is also 0.
                    if (user_objective == objective_answer) {
                        countRightFlg = R.drawable.mc_resource_pool_answer_right;
                    } else if (user_objective != 0 && (user_objective | objective_answer) == objective_answer) {
                        countRightFlg = R.drawable.mc_resource_pool_answer_half;
                    }
                    ivAnswerCorrect.setImageResource(countRightFlg);
                    break;
            }
        } else {
            tvAnswerAndExplanations.setVisibility(View.GONE);
            tvAnswerAndExplanations.setClickable(false);
        }
        mContentView.addView(questionTypeView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) questionTypeView.getLayoutParams();
        // setMargins takes pixels, so this top gap is 18 raw pixels, not dp.
        layoutParams.setMargins(0, 18, 0, 0);
        questionTypeView.setLayoutParams(layoutParams);
    }

    /**
     * Sub-question headers never show the explanations link; with details on, they only show the
     * correctness icon, graded by the same bitmask rule as item headers.
     */
    private void addQuestionSubTypeView(String questionType, ResourcePoolInfoItemSub resourcePoolInfoItemSub, boolean isShowDetail) {
        LinearLayout questionTypeView = viewProvide.getQuestionTypeView();
        TextView tvQuestionType = questionTypeView.findViewById(R.id.tv_question_type);
        tvQuestionType.setText(questionType);
        ImageView ivAnswerCorrect = questionTypeView.findViewById(R.id.iv_answer_correct);
        TextView tvAnswerAndExplanations = questionTypeView.findViewById(R.id.tv_answer_and_explanations);
        ivAnswerCorrect.setVisibility(View.GONE);
        tvAnswerAndExplanations.setVisibility(View.GONE);
        tvAnswerAndExplanations.setClickable(false);
        if (isShowDetail) {
            String question_type = resourcePoolInfoItemSub.getQuestion_type();
            int type_id = -1;
            switch (question_type) {
                case "SINGLE_CHOICE":
                    type_id = 0;
                    break;
                case "MULTIPLE_CHOICE":
                    type_id = 1;
                    break;
                case "INDEFINITE_CHOICE":
                    type_id = 2;
                    break;
                case "JUDGEMENT":
                    type_id = 3;
                    break;
            }
            switch (type_id) {
                case 0:
                case 1:
                case 2:
                case 3:
                    ivAnswerCorrect.setVisibility(View.VISIBLE);
                    int user_objective = resourcePoolInfoItemSub.getUser_objective();
                    int objective_answer = resourcePoolInfoItemSub.getObjective_answer();
                    int countRightFlg = R.drawable.mc_resource_pool_answer_wrong;
                    if (user_objective == objective_answer) {
                        countRightFlg = R.drawable.mc_resource_pool_answer_right;
                    } else if (user_objective != 0 && (user_objective | objective_answer) == objective_answer) {
                        countRightFlg = R.drawable.mc_resource_pool_answer_half;
                    }
                    ivAnswerCorrect.setImageResource(countRightFlg);
                    break;
            }
        }
        mContentView.addView(questionTypeView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) questionTypeView.getLayoutParams();
        layoutParams.setMargins(0, 18, 0, 0);
        questionTypeView.setLayoutParams(layoutParams);
    }

    private void addAnswerChoiceOptionsView(ResourcePoolInfoItemSub resourcePoolInfoItemSub, boolean isCanEdit) {
        ChoiceOptionsView answerChoiceOptionsView = viewProvide.getAnswerChoiceOptionsView();
        answerChoiceOptionsView.setData(resourcePoolInfoItemSub.getObjective_option());
        answerChoiceOptionsView.setOptionsType(resourcePoolInfoItemSub.getQuestion_type());
        answerChoiceOptionsView.setAnswer(resourcePoolInfoItemSub.getUser_objective(), isCanEdit);
        // The listener's second argument is written straight into the bean, so a later rebuild and
        // the grading read the edited selection.
        answerChoiceOptionsView.setOptionsSelectStateChangeListener((index, isSelected) -> {
            resourcePoolInfoItemSub.setUser_objective(isSelected);
        });
        mContentView.addView(answerChoiceOptionsView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerChoiceOptionsView.getLayoutParams();
        layoutParams.setMargins(0, 12, 0, 0);
        answerChoiceOptionsView.setLayoutParams(layoutParams);
    }

    /**
     * Same pattern as the choice view: the judge control's selection is written back into the
     * sub-question bean.
     */
    private void addAnswerJudgeOptionsView(ResourcePoolInfoItemSub resourcePoolInfoItemSub, boolean isCAnEdit) {
        JudgeOptionsView answerJudgeOptionsView = viewProvide.getAnswerJudgeOptionsView();
        answerJudgeOptionsView.setAnswer(resourcePoolInfoItemSub.getUser_objective(), isCAnEdit);
        answerJudgeOptionsView.setOptionsSelectStateChangeListener((index, isSelected) -> {
            resourcePoolInfoItemSub.setUser_objective(isSelected);
        });
        mContentView.addView(answerJudgeOptionsView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerJudgeOptionsView.getLayoutParams();
        layoutParams.setMargins(0, 12, 0, 0);
        answerJudgeOptionsView.setLayoutParams(layoutParams);
    }


    /**
     * Builds a handwriting area whose height grows by 160dp per paper page. The add-paper button
     * disappears once the page count reaches 5. Each click adds a page, recomputes both heights,
     * and then resizes the board and reapplies its background.
     */
    private void addAnswerFreeView(ResourcePoolInfoItemSub resourcePoolInfoItemSub, boolean isCanEdit) {
        String questionId = resourcePoolInfoItemSub.getQuestion_id();

        RelativeLayout answerFreeView = viewProvide.getAnswerFreeView();
        WhiteBoardView whiteBoardView = answerFreeView.findViewById(R.id.wbiv_answer);
        whiteBoardViews.put(questionId, whiteBoardView);
        TextView tvAddPaper = answerFreeView.findViewById(R.id.tv_add_paper);
        tvAddPaper.setVisibility(resourcePoolInfoItemSub.getPaperSize() >= 5 ? View.GONE : View.VISIBLE);
        tvAddPaper.setOnClickListener(v -> {
            resourcePoolInfoItemSub.addPaperSize();
            tvAddPaper.setVisibility(resourcePoolInfoItemSub.getPaperSize() >= 5 ? View.GONE : View.VISIBLE);
            int fitWidthAuto = setWhiteBoardH(resourcePoolInfoItemSub, answerFreeView, whiteBoardView);
            whiteBoardView.resetSizeI(getContextViewWidth(), fitWidthAuto);
            whiteBoardView.setBackgroundI(null, isCanEdit, mContext);
        });

        mContentView.addView(answerFreeView);
        // The cast to LinearLayout params is done after addView, once the view sits inside the
        // LinearLayout container.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerFreeView.getLayoutParams();
        layoutParams.setMargins(0, 12, 0, 0);
        // Provisional height only: setWhiteBoardH below replaces it with the page height plus 5dp.
        layoutParams.height = MyTools.dp2px(resourcePoolInfoItemSub.getPaperSize() * 160, CommonApplication.getInstance());
        answerFreeView.setLayoutParams(layoutParams);
        // Reuses the note saved under this key, so earlier strokes are handed back to the new
        // board. Otherwise it stores a fresh note in the caller's map.
        NoteBean note = paths.get(questionId + "answer");
        if (note == null) {
            note = new NoteBean();
            paths.put(questionId + "answer", note);
        }
        int height = setWhiteBoardH(resourcePoolInfoItemSub, answerFreeView, whiteBoardView);
        note.setContainerRect(new NoteContainerRectBean(getContextViewWidth(), height));
        // Pen type and black colour are reset on every build, overriding whatever the stored note
        // carried.
        note.setInputType("fountain-pen");
        note.setColor("#000000");
        whiteBoardView.initI(note, isCanEdit);
        whiteBoardView.setBackgroundI(null, isCanEdit, mContext);


    }

    private int getContextViewWidth() {
        // Board width is half the screen width in pixels minus the pixel value of 58dp. On a
        // 1920px-wide screen, that is 960 minus that value.
        return CommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels / 2 - MyTools.dp2px(58, CommonApplication.getInstance());
    }

    /**
     * Sizes the outer view 5dp taller than the board itself. With 2 pages, the outer view is 325dp
     * and the board 320dp. Returns the board height in pixels, which callers use as the note and
     * board height.
     */
    private int setWhiteBoardH(ResourcePoolInfoItemSub resourcePoolInfoItemSub, RelativeLayout answerFreeView, WhiteBoardView whiteBoardView) {
        LinearLayout.LayoutParams paramsFree = (LinearLayout.LayoutParams) answerFreeView.getLayoutParams();
        paramsFree.setMargins(0, 12, 0, 0);
        paramsFree.height = MyTools.dp2px(resourcePoolInfoItemSub.getPaperSize() * 160 + 5, CommonApplication.getInstance());
        answerFreeView.setLayoutParams(paramsFree);
        int height = MyTools.dp2px(resourcePoolInfoItemSub.getPaperSize() * 160, CommonApplication.getInstance());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whiteBoardView.getLayoutParams();
        layoutParams.height = height;
        whiteBoardView.setLayoutParams(layoutParams);
        return height;
    }

    /**
     * Shows the student's answer and the key as text. For judgement questions, bit 0 maps to √ and
     * bit 1 to ×.
     */
    private void addAnswerView(ResourcePoolInfoItemSub resourcePoolInfoItemSub) {
        LinearLayout answerView = viewProvide.getAnswerView();
        TextView tvStudentAnswer = answerView.findViewById(R.id.tv_student_answer);
        TextView tvTeacherAnswer = answerView.findViewById(R.id.tv_teacher_answer);
        List<String> options = resourcePoolInfoItemSub.getObjective_option();
        if ("JUDGEMENT".equals(resourcePoolInfoItemSub.getQuestion_type())) {
            options = new ArrayList<>();
            options.add("√");
            options.add("×");
        }
        tvStudentAnswer.setText(getAnswerStr(options, resourcePoolInfoItemSub.getUser_objective()));
        tvTeacherAnswer.setText(getAnswerStr(options, resourcePoolInfoItemSub.getObjective_answer()));
        mContentView.addView(answerView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) answerView.getLayoutParams();
        layoutParams.setMargins(0, 9, 0, 0);
        layoutParams.height = MyTools.dp2px(32, CommonApplication.getInstance());
        answerView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the bitmask least significant bit first and appends option j for each set bit j,
     * separated by "、". The last separator is then removed. Example: 5 gives bits [1,0,1], so
     * options A, B, C yield "A、C". Zero or a negative value yields an empty string. A set bit with
     * no matching option makes options.get throw.
     */
    private String getAnswerStr(List<String> options, int objective_answer) {
        StringBuilder answerBuilder = new StringBuilder();
        LinkedList<Integer> list = new LinkedList<>();
        while (objective_answer > 0) {
            list.add(objective_answer % 2);
            objective_answer /= 2;
        }
        boolean isAppend = false;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j) == 1) {
                answerBuilder.append(options.get(j));
                answerBuilder.append("、");
                isAppend = true;
            }
        }
        if (isAppend)
            answerBuilder.deleteCharAt(answerBuilder.length() - 1);
        return answerBuilder.toString();
    }

    /**
     * Nulling the dialog after dismissing means the next explanations click creates a new one.
     */
    public void onDestroy() {
        if (explanationsDialog != null) {
            explanationsDialog.dismiss();
            explanationsDialog = null;
        }
    }

    /**
     * Like the other broadcast setters below, this reaches only the boards of the most recent
     * build, since each rebuild clears the map.
     */
    public void setDrawingEnable(boolean enabled) {
        for (WhiteBoardView whiteBoardView : whiteBoardViews.values()) {
            whiteBoardView.setEnabledI(enabled);
        }
    }

    public void setNotePadMode(String drawStr) {
        for (WhiteBoardView whiteBoardView : whiteBoardViews.values()) {
            whiteBoardView.switchModeI(drawStr);
        }
    }

    public void setPenWidth(int lastProgress) {
        for (WhiteBoardView whiteBoardView : whiteBoardViews.values()) {
            whiteBoardView.setPenWidthI(lastProgress);
        }
    }

    public void setPenColor(String colorStr) {
        for (WhiteBoardView whiteBoardView : whiteBoardViews.values()) {
            whiteBoardView.setPenColorI(colorStr);
        }
    }

    /**
     * Forwards the flag to each registered board. It is called at the start of a rebuild, while
     * the map still holds the previous boards.
     */
    private void updateDate2Local(boolean isCanEdit) {
        for (WhiteBoardView whiteBoardView : whiteBoardViews.values()) {
            whiteBoardView.updateDate2Local(isCanEdit);
        }
    }


}

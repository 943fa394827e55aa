/*
 * Pools inflated question views by kind so that repeated rebuilds reuse them instead of inflating
 * again. Each kind has two queues: the n-prefixed one records every view inflated of that kind,
 * and the other holds the views still free in the current pass. A getter polls the free queue and
 * inflates and records a new view only when that queue is empty. resetData refills every free
 * queue from its record, so the caller must call it at the start of each pass, after removing the
 * views from their parents.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvalix.classing.R;
import com.pelvalix.classing.view.ChoiceOptionsView;
import com.pelvalix.classing.view.JudgeOptionsView;
import com.pelvalix.classing.view.WhiteBoardView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

public class ResourcePoolQuestionViewProvide {
    /**
     * Capacity 20 bounds the record. Once it is full, offer returns false and the new view is not
     * recorded, so views beyond the twentieth of a kind are inflated fresh in every pass.
     */
    Queue<LinearLayout> nTypeLls = new LinkedBlockingDeque<>(20);
    Queue<LinearLayout> typeLls = new LinkedBlockingQueue<>(20);

    Queue<FrameLayout> nQuestionImageViews = new LinkedBlockingDeque<>(20);
    Queue<FrameLayout> questionImageViews = new LinkedBlockingQueue<>(20);


    Queue<JudgeOptionsView> nJudgeOptionsViews = new LinkedBlockingDeque<>(20);
    Queue<JudgeOptionsView> judgeOptionsViews = new LinkedBlockingQueue<>(20);


    Queue<ChoiceOptionsView> nChoiceOptionsViews = new LinkedBlockingDeque<>(20);
    Queue<ChoiceOptionsView> choiceOptionsViews = new LinkedBlockingQueue<>(20);


    Queue<FrameLayout> nCompletionViews = new LinkedBlockingDeque<>(20);
    Queue<FrameLayout> completionViews = new LinkedBlockingQueue<>(20);

    Queue<RelativeLayout> nFreeViews = new LinkedBlockingDeque<>(20);
    Queue<RelativeLayout> freeViews = new LinkedBlockingQueue<>(20);

    Queue<LinearLayout> nAnswerViews = new LinkedBlockingDeque<>(20);
    Queue<LinearLayout> answerViews = new LinkedBlockingQueue<>(20);
    private LayoutInflater inflater;

    public ResourcePoolQuestionViewProvide(Context context){

        // The inflater is bound to the constructor's context, and every pooled view is inflated
        // with it.
        inflater = LayoutInflater.from(context);
    }
    /**
     * Each free queue is cleared before being refilled so that views still unused from the last
     * pass are not listed twice. Refilling in record order means the k-th request of a pass gets
     * the same view as in the previous pass.
     */
    public void resetData(){
        typeLls.clear();
        typeLls.addAll(nTypeLls);

        questionImageViews.clear();
        questionImageViews.addAll(nQuestionImageViews);


        judgeOptionsViews.clear();
        judgeOptionsViews.addAll(nJudgeOptionsViews);

        choiceOptionsViews.clear();
        choiceOptionsViews.addAll(nChoiceOptionsViews);

        freeViews.clear();
        freeViews.addAll(nFreeViews);

        completionViews.clear();
        completionViews.addAll(nCompletionViews);

        answerViews.clear();
        answerViews.addAll(nAnswerViews);
    }


    /**
     * Views are inflated with a null root and not attached, so they have no layout params until a
     * parent adds them.
     */
    public LinearLayout getQuestionTypeView() {
        LinearLayout poll = typeLls.poll();

        if (poll == null) {
            poll = (LinearLayout) inflater.inflate(R.layout.view_resource_pool_question_type, null,false);
            nTypeLls.offer(poll);
        }


        return poll;
    }



    /**
     * Same pooling as the header view, for the frame that holds a question's drawing panel.
     */
    public FrameLayout getQuestionsView() {


        FrameLayout poll = questionImageViews.poll();
        if (poll == null) {
            poll = (FrameLayout) inflater.inflate(R.layout.view_resource_pool_question_view, null,false);
            nQuestionImageViews.offer(poll);
        }

        return poll;
    }

    /**
     * Same pooling for judgement option views.
     */
    public JudgeOptionsView getAnswerJudgeOptionsView() {

        JudgeOptionsView poll = judgeOptionsViews.poll();
        if (poll == null) {
            poll = (JudgeOptionsView) inflater.inflate(R.layout.view_resource_pool_question_judge_options, null,false);
            nJudgeOptionsViews.offer(poll);
        }

        return poll;

    }

    /**
     * Same pooling for choice option views.
     */
    public ChoiceOptionsView getAnswerChoiceOptionsView() {
        ChoiceOptionsView poll = choiceOptionsViews.poll();
        if (poll == null) {
            poll = (ChoiceOptionsView) inflater.inflate(R.layout.view_resource_pool_question_choice_options, null,false);
            nChoiceOptionsViews.offer(poll);
        }

        return poll;

    }

    /**
     * Same pooling for completion answer frames.
     */
    public FrameLayout getAnswerCompletionView() {

        FrameLayout poll = completionViews.poll();
        if (poll == null) {
            poll = (FrameLayout) inflater.inflate(R.layout.view_resource_pool_answer_completion, null,false);
            nCompletionViews.offer(poll);
        }
        return poll;

    }

    /**
     * Same pooling for free-response answer views.
     */
    public  RelativeLayout getAnswerFreeView() {
        RelativeLayout result = freeViews.poll();
        if (result == null) {
            result = (RelativeLayout) inflater.inflate(R.layout.view_screen_shot_answer_free, null,false);
            nFreeViews.offer(result);
        }
        return result;
    }

    /**
     * Same pooling for answer views.
     */
    public LinearLayout getAnswerView() {
        LinearLayout poll = answerViews.poll();
        if (poll == null) {
            poll = (LinearLayout) inflater.inflate(R.layout.view_resource_pool_answer_teacher, null,false);
            nAnswerViews.offer(poll);
        }
        return poll;
    }
}

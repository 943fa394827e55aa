/*
 * Binds each MicroListBean to one row of a RecyclerView list and reports taps through the two
 * listener interfaces defined at the end of the class. The caller supplies the list and both
 * listeners at construction and can swap the list later with setData, which redraws every row.
 * onBindViewHolder fills text, progress, badges and colours from the bean. A row tap goes to
 * OnItemClickListener. A tap on the mastery label opens a GraspStatePopWindow, and the choice made
 * there goes to OnGraspClickListener. The adapter never changes a bean itself, so after a mastery
 * choice the caller must update its data and refresh before the row changes.
 */
package com.pelvalix.micro.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.micro.R;
import com.pelvalix.micro.ui.bean.MicroListBean;
import com.pelvalix.micro.utils.JZUtils;
import com.pelvalix.micro.widget.GraspStatePopWindow;

import java.util.List;

public class MicroListAdapter extends RecyclerView.Adapter<MicroListAdapter.ViewHolder> {

    private Context context;
    private List<MicroListBean> data;
    private OnItemClickListener listener;
    private OnGraspClickListener graspStateClickListener;

    /**
     * The list is stored by reference, so edits the caller makes to it show only after a notify
     * call such as setData.
     */
    public MicroListAdapter(Context context, List<MicroListBean> data, OnItemClickListener listener, OnGraspClickListener graspStateClickListener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.graspStateClickListener = graspStateClickListener;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, which rebinds every visible row
     * rather than only the changed ones.
     */
    public void setData(List<MicroListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MicroListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView attaches
        // the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.micro_item_micro_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MicroListAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MicroListBean bean = data.get(position);
        holder.item_title.setText(bean.getMicroClassName());
        holder.item_subject.setText(String.format("科目：%s", bean.getSubject()));
        holder.item_issueTeacher.setText(String.format("发布老师：%s", bean.getTeacherUserName()));
        // GONE removes the question count from the layout when there are no questions; the text is
        // still set for when a recycled row needs it.
        holder.item_questions_num.setVisibility(bean.getQuestionCount() > 0 ? View.VISIBLE : View.GONE);
        holder.item_questions_num.setText(String.format("试题：%s道", bean.getQuestionCount()));
        int microTime = bean.getMicroTime();
        // microTime is multiplied by 1000 before JZUtils.stringForTime, so 90 becomes 90000.
        holder.item_microLessonTime.setText(String.format("微课时长：%s", JZUtils.stringForTime(microTime * 1000)));
        holder.item_issueTime.setText(String.format("发布时间：%s", MyTools.getDateTime(bean.getCreateTime(), "yyyy-MM-dd HH:mm")));
        // studySeconds is used here as a percentage. A value of 95 or more counts as watched: the
        // bar and the watch label are hidden and the finish tag turns green. A value of 40 shows
        // "40%" with the bar at 40 and an orange tag.
        if (bean.getStudySeconds() >= 95) {
            holder.item_progress.setText("已看完");
            holder.progressBar.setVisibility(View.GONE);
            holder.micro_watch.setVisibility(View.GONE);
            holder.item_isFinish.setTextColor(context.getResources().getColor(R.color.micro_color_22ba64));
            holder.item_isFinish.setBackgroundResource(R.drawable.micro_item_tv_green_bg);
        } else {
            // "%%" escapes a literal percent sign in String.format.
            holder.item_progress.setText(String.format("%s%%", bean.getStudySeconds()));
            holder.progressBar.setProgress(bean.getStudySeconds());
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.micro_watch.setVisibility(View.VISIBLE);
            holder.item_isFinish.setTextColor(context.getResources().getColor(R.color.micro_color_ff7d17));
            holder.item_isFinish.setBackgroundResource(R.drawable.micro_item_tv_orange_bg);
        }
        // INVISIBLE keeps the label's space, so rows line up even when a bean has no mastery
        // state. Visibility matches the state text ignoring case, but isGrasped matches it
        // exactly.
        holder.grasp_state.setVisibility(bean.isShowMasterType() ? View.VISIBLE: View.INVISIBLE);
        if (bean.isGrasped()){
            holder.grasp_state.setText(context.getString(R.string.micro_grasped));
            holder.grasp_state.setTextColor(context.getResources().getColor(R.color.color_262626));
        } else {
            holder.grasp_state.setText(context.getString(R.string.micro_not_grasped));
            // The not-grasped colour differs from the grasped one only when Utils.isAndroid() is
            // true.
            holder.grasp_state.setTextColor(context.getResources().getColor(Utils.isAndroid()? R.color.cl_ff7d17: R.color.color_262626));
        }
        // Every toggle sets both states because holders are recycled, and a reused row would
        // otherwise keep the previous bean's badge.
        if (bean.isWhetherVIP()) {
            holder.item_isAppoint.setVisibility(View.VISIBLE);
        } else {
            holder.item_isAppoint.setVisibility(View.GONE);
        }
        // The listener is called without a null check, so the constructor needs a non-null
        // OnItemClickListener; position is the one captured at bind time.
        holder.itemView.setOnClickListener(v-> listener.onItemClick(position));
        // A new popup is built on each tap, seeded with the bean's current state. Its result is
        // forwarded with the bound position only if a grasp listener was given.
        holder.grasp_state.setOnClickListener(v-> {
            GraspStatePopWindow popWindow = new GraspStatePopWindow(context, bean.isGrasped());
            popWindow.setOnGraspStateClickListener(isChecked -> {
                if (graspStateClickListener != null){
                    graspStateClickListener.onGraspClick(position, isChecked);
                }
            });
            popWindow.show(holder.grasp_state);
        });
        if (bean.isNew()) {
            holder.new_micro.setVisibility(View.VISIBLE);
        } else {
            holder.new_micro.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up each child view once per inflated row so binding doesn't repeat findViewById;
     * progressBar comes from the watch_progress id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_img;
        TextView item_isFinish;
        TextView item_isAppoint;
        TextView item_title;
        TextView item_subject;
        TextView item_issueTeacher;
        TextView item_questions_num;
        TextView item_microLessonTime;
        TextView item_issueTime;
        TextView item_progress;
        TextView grasp_state;
        ProgressBar progressBar;
        TextView micro_watch;
        Space space;
        ImageView new_micro;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_img = itemView.findViewById(R.id.item_img);
            item_isFinish = itemView.findViewById(R.id.item_isFinish);
            item_isAppoint = itemView.findViewById(R.id.item_isAppoint);
            item_title = itemView.findViewById(R.id.item_title);
            item_subject = itemView.findViewById(R.id.item_subject);
            item_issueTeacher = itemView.findViewById(R.id.item_issueTeacher);
            item_questions_num = itemView.findViewById(R.id.item_questions_num);
            item_microLessonTime = itemView.findViewById(R.id.item_microLessonTime);
            item_issueTime = itemView.findViewById(R.id.item_issueTime);
            item_progress = itemView.findViewById(R.id.item_progress);
            grasp_state = itemView.findViewById(R.id.grasp_state);
            progressBar = itemView.findViewById(R.id.watch_progress);
            micro_watch = itemView.findViewById(R.id.micro_watch);
            space = itemView.findViewById(R.id.space);
            new_micro = itemView.findViewById(R.id.new_micro);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the row position and the state picked in the popup.
     */
    public interface OnGraspClickListener{
        void onGraspClick(int position, boolean isChecked);
    }
}

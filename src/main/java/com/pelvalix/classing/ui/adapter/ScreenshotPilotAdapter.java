/*
 * Drives a RecyclerView that shows one group row followed by one row per child of the first
 * TestPilotBean, so only group 0 is ever displayed. Row taps go to an OnItemClickListener as a
 * (group, child) pair, with -1 as the child for the group row. The caller passes the chosen
 * position back through onItemSelect or onChildClick to move the highlight. Each update method
 * clears every unanswered flag on the beans, sets the new ones and redraws. Binding then shows a
 * flagged row as an orange index on Android devices or as a visible line image elsewhere, unless
 * the test is marked posted.
 */
package com.pelvalix.classing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.TestPilotBean;
import com.pelvalix.classing.bean.UnAnswerPilotIndexBean;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScreenshotPilotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Holds the caller's bean objects in a new list, so unanswered flags set here also change the
     * caller's beans.
     */
    private ArrayList<TestPilotBean> mPilots;
    private OnItemClickListener mItemClickListener;
    /**
     * Selection starts at group 0, child 0, so before any selection call the group row and the
     * first child row are both highlighted.
     */
    private int mSelectGroupPosition = 0;
    private int mSelectChildPosition = 0;
    /**
     * When true, binding ignores the unanswered flags and draws every row in its plain state.
     */
    private boolean isPost = false;
    /**
     * Read once at construction; it picks between the colour style and the line-image style for
     * unanswered rows.
     */
    private boolean isAndroid;

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;


    public ScreenshotPilotAdapter(Context context, ArrayList<TestPilotBean> pilotLE) {
        mPilots = new ArrayList<>();
        mContext = context;
        mPilots.addAll(pilotLE);
        isAndroid = Utils.isAndroid();
    }

    /**
     * The click lambda captures groupPosition, so a recycled holder reports the position from its
     * latest bind.
     */
    public void dealGroupView(final int groupPosition, GroupViewHolder groupViewHolder) {
        String groupName = mPilots.get(groupPosition).getGroupName();
        groupViewHolder.mGroupName.setText(groupName);
        groupViewHolder.mGroupName.setSelected(groupPosition == mSelectGroupPosition);
        groupViewHolder.mGroupItem.setOnClickListener(v -> {
            if (null != mItemClickListener) {
                mItemClickListener.onItemClick(groupPosition, -1);
            }
        });
        // Shows a one-based number, so group 0 reads as 1.
        groupViewHolder.mGroupIndex.setText((groupPosition + 1) + ".");
        groupViewHolder.mGroupIndex.setSelected(groupPosition == mSelectGroupPosition);
        // Hidden first because holders are reused; only the non-Android unanswered branch shows it
        // again.
        groupViewHolder.mGroupLine.setVisibility(View.GONE);
        if (isAndroid) {
            if ((!isPost) && (mPilots.get(groupPosition).isUnAnswer())) {
                // A single colour replaces the state list, so an unanswered index stays orange
                // even while selected.
                groupViewHolder.mGroupIndex.setTextColor(CommonApplication.getInstance().getResources().getColor(R.color.cl_ff7d17));
            } else {
                // The colour state list lets the setSelected call above change the index colour.
                groupViewHolder.mGroupIndex.setTextColor(CommonApplication.getInstance().getResources().getColorStateList(R.color.mc_test_pilot_group_text_color));
            }
        } else {
            if ((!isPost) && (mPilots.get(groupPosition).isUnAnswer())) {
                groupViewHolder.mGroupLine.setVisibility(View.VISIBLE);
                groupViewHolder.mGroupLine.setSelected(groupPosition == mSelectGroupPosition);
            }
        }
    }

    /**
     * childPosition is zero-based and indexes the group's child list directly.
     */
    public void dealChildView(final int groupPosition, final int childPosition, ChildViewHolder childViewHolder) {
        childViewHolder.mChildName.setText("答题");
        childViewHolder.mChildName.setSelected(groupPosition == mSelectGroupPosition && childPosition == mSelectChildPosition);
        childViewHolder.mChildItem.setOnClickListener(v -> {
            if (null != mItemClickListener) {
                mItemClickListener.onItemClick(groupPosition, childPosition);
            }
        });
        // Child 0 is shown as (1) followed by a space.
        childViewHolder.mChildIndex.setText("(" + (childPosition + 1) + ") ");
        childViewHolder.mChildIndex.setSelected(groupPosition == mSelectGroupPosition && childPosition == mSelectChildPosition);
        childViewHolder.mChildLine.setVisibility(View.GONE);
        if (isAndroid) {
            if ((!isPost) && (mPilots.get(groupPosition).getChild().get(childPosition).isUnAnswer())) {
                childViewHolder.mChildIndex.setTextColor(CommonApplication.getInstance().getResources().getColor(R.color.cl_ff7d17));
            } else {
                childViewHolder.mChildIndex.setTextColor(CommonApplication.getInstance().getResources().getColorStateList(R.color.mc_test_pilot_group_text_color));
            }
        } else {
            if ((!isPost) && (mPilots.get(groupPosition).getChild().get(childPosition).isUnAnswer())) {
                childViewHolder.mChildLine.setVisibility(View.VISIBLE);
                childViewHolder.mChildLine.setSelected(groupPosition == mSelectGroupPosition && childPosition == mSelectChildPosition);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns TYPE_GROUP for position 0 and
        // TYPE_CHILD for every other position.
        if (viewType == TYPE_CHILD) {
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_test_pilot_child, parent, false);
            return new ChildViewHolder(childView);
        }
        if (viewType == TYPE_GROUP) {
            View groupView = LayoutInflater.from(mContext).inflate(R.layout.item_test_pilot_group, parent, false);
            return new GroupViewHolder(groupView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the first group is bound: adapter position 0 is its header and position n maps to
        // child n - 1, so position 3 binds child 2.
        int groupPosition = 0;
        int childPosition = position - 1;
        if (holder instanceof ChildViewHolder) {
            dealChildView(groupPosition, childPosition, (ChildViewHolder) holder);
        } else if (holder instanceof GroupViewHolder) {
            dealGroupView(groupPosition, (GroupViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // Needs at least one group because it reads group 0; a group with 4 children gives 5 rows.
        return mPilots.get(0).getChild().size() + 1;
    }

    /**
     * Stores the new highlight and redraws all rows; onChildClick below has the same effect.
     */
    public void onItemSelect(int groupPosition, int childPosition) {
        mSelectChildPosition = childPosition;
        mSelectGroupPosition = groupPosition;
        notifyDataSetChanged();
    }

    public void onChildClick(int groupPosition, int childPosition) {
        mSelectGroupPosition = groupPosition;
        mSelectChildPosition = childPosition;
        notifyDataSetChanged();

    }

    //获取位置
    public HashSet<Integer> getAllChildIndex(ArrayList<UnAnswerPilotIndexBean> listI) {
        // A set keeps an index shared by several entries only once: two entries for children 1 and
        // 2 of the same group give the group's index plus two child indexes, three values in all.
        HashSet<Integer> mChildIndexes = new HashSet<>();
        for (UnAnswerPilotIndexBean indexBean : listI) {
            mChildIndexes.add(getAllChildIndex(indexBean.getGroupIndex(), -1));
            mChildIndexes.add(getAllChildIndex(indexBean.getGroupIndex(), indexBean.getChildIndex()));
        }
        return mChildIndexes;
    }


    /**
     * A negative childPosition, such as the -1 sent for group-row taps, returns the group's own
     * index instead of a child's.
     */
    public int getAllChildIndex(int groupPosition, int childPosition) {
        if (childPosition < 0) {
            return mPilots.get(groupPosition).getIndex();
        } else {
            return mPilots.get(groupPosition).getChild().get(childPosition).getIndex();
        }
    }

    //更新未做标记
    public void updateUnAnswerUI(List<Integer> unAnsPositions) {
        // Clears all flags first, so the new positions replace the previous marks rather than
        // adding to them.
        clearUnAnswerStatue(mPilots);
        TestPilotBean pilotBean = mPilots.get(0);
        // The group is flagged whenever any position is given, even if that position is later
        // skipped as out of range.
        pilotBean.setUnAnswer(unAnsPositions.size() > 0);
        ArrayList<TestPilotBean.TestPilotChildBean> child = pilotBean.getChild();
        int size = child.size();
        for (Integer pos : unAnsPositions) {
            // Positions are one-based: with 3 children, positions 1 and 4 give indexes 0 and 3,
            // and only child 0 is flagged because 3 is not below the size.
            int childIndex = pos - 1;
            if (childIndex < size) {
                child.get(childIndex).setUnAnswer(true);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * These entries carry zero-based child indexes and may name any group, not only group 0.
     */
    public void updateUnAnswerUI(ArrayList<UnAnswerPilotIndexBean> indexBeanList) {
        clearUnAnswerStatue(mPilots);
        for (UnAnswerPilotIndexBean indexBean : indexBeanList) {
            int groupIndex = indexBean.getGroupIndex();
            int childIndex = indexBean.getChildIndex();
            TestPilotBean pilotBean = mPilots.get(groupIndex);
            // The group is flagged even when its child index is out of range and skipped below.
            pilotBean.setUnAnswer(true);
            ArrayList<TestPilotBean.TestPilotChildBean> child = pilotBean.getChild();
            if (childIndex < child.size()) {
                child.get(childIndex).setUnAnswer(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so rows keep their look until the next update or selection call notifies
     * the adapter.
     */
    public void setIsPosted(boolean isPost) {
        this.isPost = isPost;
    }

    private void clearUnAnswerStatue(ArrayList<TestPilotBean> beanList) {
        for (TestPilotBean pilotBean : beanList) {
            pilotBean.setUnAnswer(false);

            for (TestPilotBean.TestPilotChildBean childBean : pilotBean.getChild()) {
                childBean.setUnAnswer(false);
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_GROUP;
        }
        return TYPE_CHILD;
    }

    /**
     * childIndex is -1 when the group row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupIndex, int childIndex);
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        private TextView mChildName;
        private TextView mChildIndex;
        private RelativeLayout mChildItem;
        private ImageView mChildLine;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both holder types use the rl_item id for their clickable root, and the bind methods
            // attach the click listener to it.
            mChildItem = itemView.findViewById(R.id.rl_item);
            mChildName = itemView.findViewById(R.id.tv_child_name);
            mChildIndex = itemView.findViewById(R.id.tv_child_index);
            mChildLine = itemView.findViewById(R.id.iv_child_eink_line);
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView mGroupName;
        private TextView mGroupIndex;
        private RelativeLayout mGroupItem;
        private ImageView mGroupLine;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            mGroupItem = itemView.findViewById(R.id.rl_item);
            mGroupName = itemView.findViewById(R.id.tv_group_name);
            mGroupIndex = itemView.findViewById(R.id.tv_group_index);
            mGroupLine = itemView.findViewById(R.id.iv_group_eink_line);
        }
    }

}

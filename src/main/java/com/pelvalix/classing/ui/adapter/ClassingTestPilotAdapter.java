/*
 * Drives an expandable list of numbered test questions, where each group is a TestPilotBean and
 * each child is one of its sub-items. One (group, child) selection is kept in two fields and
 * highlights matching rows. Row clicks are only passed to the listener, which has to call
 * onItemSelect or onChildClick to move the highlight. The updateUnAnswerUI overloads first clear
 * every unanswered flag on the shared beans, then set new ones and refresh. Android builds show
 * those flags as an orange index colour and other builds as an underline image, and both markers
 * stay hidden once setIsPosted(true) has been called.
 */
package com.pelvalix.classing.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.TestPilotBean;
import com.pelvalix.classing.bean.TestPilotBean.TestPilotChildBean;
import com.pelvalix.classing.bean.UnAnswerPilotIndexBean;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ClassingTestPilotAdapter extends BaseExpandableListAdapter {

    /**
     * Holds a new list, but the bean objects are the caller's own, so unanswered-flag changes made
     * here also show in the caller's beans.
     */
    private ArrayList<TestPilotBean> mPilots = new ArrayList<>();
    /**
     * The selection starts at group 0, child 0. A group click sends child -1, and storing -1
     * highlights no child row because child positions start at 0.
     */
    private int mSelectGroupPosition = 0;
    private int mSelectChildPosition = 0;
    private boolean isPost = false ;
    /**
     * Read once in the constructor, so the marker style cannot change while the adapter exists.
     */
    private boolean isAndroid;
    public ClassingTestPilotAdapter(ArrayList<TestPilotBean> pilots){
        mPilots.addAll(pilots);
        isAndroid = Utils.isAndroid();
    }

    /**
     * getChild and getGroup return null and the ids are all 0. hasStableIds returns false, and
     * these rows only read mPilots directly.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mPilots.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is outside mPilots. The list never asks for such a position,
        // because the group count comes from the same list.
        return mPilots.get(groupPosition).getChild().size();
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(parent.getContext(), R.layout.item_test_pilot_group,null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String text = mPilots.get(groupPosition).getGroupName();
        holder.mGroupName.setText(text);
        holder.mGroupName.setSelected(groupPosition == mSelectGroupPosition);
        // The listener is set again on every bind because a recycled row must capture its current
        // position. Child -1 marks a group-row click.
        convertView.setOnClickListener(v -> {
            if (null != mItemClickListener){
                mItemClickListener.onItemClick(groupPosition,-1);
            }

        });
        String indexText = (groupPosition + 1) + ".";
        holder.mGroupIndex.setText(indexText);
        holder.mGroupIndex.setSelected(groupPosition == mSelectGroupPosition);
        // Reset to GONE first, because a recycled view may still show the underline from an
        // earlier unanswered row.
        holder.mGroupLine.setVisibility(View.GONE);
        if (isAndroid){// 如果是安卓就使用字体颜色区别是否有答案未填写
            if (isPost || !mPilots.get(groupPosition).isUnAnswer()) // 如果已提交或者已作答
                holder.mGroupIndex.setTextColor(CommonApplication.getInstance().getResources().getColorStateList(R.color.mc_test_pilot_group_text_color));
            else  // 如果有未作答
                holder.mGroupIndex.setTextColor(CommonApplication.getInstance().getResources().getColor(R.color.cl_ff7d17));
        }else {// eink 就使用下划线区别是否有答案未填写
            if (!isPost && mPilots.get(groupPosition).isUnAnswer()) { // 如果有未作答
                holder.mGroupLine.setVisibility(View.VISIBLE);
                holder.mGroupLine.setSelected(groupPosition == mSelectGroupPosition);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder ;
        if (null == convertView){
            convertView = View.inflate(parent.getContext(), R.layout.item_test_pilot_child,null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        String text = "答题";
        holder.mChildName.setText(text);
        // A child is highlighted only when both its group and its position match. Child 0 of group
        // 2 stays plain while child 0 of group 1 is selected.
        holder.mChildName.setSelected(groupPosition == mSelectGroupPosition && childPosition == mSelectChildPosition);
        convertView.setOnClickListener(v -> {
            if (null != mItemClickListener){
                mItemClickListener.onItemClick(groupPosition,childPosition);
            }
        });
        String indexText = "("+(childPosition+1)+") ";
        holder.mChildIndex.setText(indexText);
        holder.mChildIndex.setSelected(groupPosition == mSelectGroupPosition && childPosition == mSelectChildPosition);
        // Reset for recycled views, for the same reason as the group underline.
        holder.mChildLine.setVisibility(View.GONE);

        if (isAndroid) {// 如果是安卓就使用字体颜色区别是否有答案未填写
            if (isPost || !mPilots.get(groupPosition).getChild().get(childPosition).isUnAnswer()) // 如果已提交或者已作答
                holder.mChildIndex.setTextColor(CommonApplication.getInstance().getResources().getColorStateList(R.color.mc_test_pilot_group_text_color));
            else  // 如果有未作答
                holder.mChildIndex.setTextColor(CommonApplication.getInstance().getResources().getColor(R.color.cl_ff7d17));
        }else {// eink 就使用下划线区别是否有答案未填写
            if (!isPost && mPilots.get(groupPosition).getChild().get(childPosition).isUnAnswer()) {    // 如果有未作答
                holder.mChildLine.setVisibility(View.VISIBLE);
                holder.mChildLine.setSelected(groupPosition == mSelectGroupPosition && childPosition == mSelectChildPosition);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Stores the selection and invalidates the data so every visible row is bound again with the
     * new highlight.
     */
    public void onItemSelect(int groupPosition, int childPosition){
        mSelectChildPosition = childPosition ;
        mSelectGroupPosition = groupPosition ;
        notifyDataSetInvalidated();
    }
    /**
     * Does the same as onItemSelect, with the fields assigned in the other order.
     */
    public void onChildClick(int groupPosition, int childPosition){
        mSelectGroupPosition = groupPosition ;
        mSelectChildPosition = childPosition ;
        notifyDataSetInvalidated();
    }

    /**
     * Turns unanswered (group, child) pairs into the beans' own index values. For each pair it
     * adds the group's index and the child's index, and the set removes duplicates. For example,
     * pairs (0,0) and (0,1), with group index 5 and child indexes 6 and 7, give {5, 6, 7}.
     */
    public HashSet<Integer> getAllChildIndex(ArrayList<UnAnswerPilotIndexBean> indexs){
        HashSet<Integer> allIndex = new HashSet<>();

        for (UnAnswerPilotIndexBean pilot : indexs) {
            int index = pilot.getGroupIndex();
            allIndex.add(getAllChildIndex(index , -1));
            allIndex.add(getAllChildIndex(index,pilot.getChildIndex()));
        }
        return allIndex;

    }

    /**
     * A negative childPosition asks for the group's own index instead of a child's index.
     */
    public int getAllChildIndex(int groupPosition , int childPosition){
        int index ;
        if (childPosition < 0){
            index = mPilots.get(groupPosition).getIndex();
        }
        else {
            index = mPilots.get(groupPosition).getChild().get(childPosition).getIndex();
        }
        return index ;
    }

    public int getParentIndex(int groupPosition){
        return mPilots.get(groupPosition).getIndex();
    }

    /**
     * Treats each value as a 1-based child number within group 0 only. Group 0 is flagged whenever
     * the list is non-empty. With two children, [1, 3] flags child 0 and skips 3, because 3 - 1 is
     * not below 2. Values must be at least 1, since 0 would call get(-1).
     */
    public void updateUnAnswerUI(List<Integer> indexs){
        clearUnAnswerStatue(mPilots);
        TestPilotBean parentPilot = mPilots.get(0);
        parentPilot.setUnAnswer(indexs.size()>0);
        ArrayList<TestPilotChildBean> childPilot = parentPilot.getChild();
        int childSize = childPilot.size();
        for (Integer index : indexs) {
            if (index - 1 < childSize)
                childPilot.get(index-1).setUnAnswer(true);

        }
        notifyDataSetChanged();
    }

    /**
     * Uses 0-based group and child positions. The group is flagged even when its child position is
     * out of range and skipped. A group position outside mPilots throws.
     */
    public void updateUnAnswerUI(ArrayList<UnAnswerPilotIndexBean> indexs){
        clearUnAnswerStatue(mPilots);
        for (UnAnswerPilotIndexBean indexBean: indexs ) {
            int groupIndex = indexBean.getGroupIndex();
            int childIndex = indexBean.getChildIndex();
            TestPilotBean parent = mPilots.get(groupIndex);
            parent.setUnAnswer(true);
            ArrayList<TestPilotChildBean> childs = parent.getChild();
            if (childIndex<childs.size())
            childs.get(childIndex).setUnAnswer(true);
        }
        notifyDataSetChanged();
    }
    /**
     * Only stores the flag without refreshing, so it shows the next time rows are bound.
     */
    public void setIsPosted(boolean isPosted){
        this.isPost = isPosted ;
    }
    /**
     * Clearing first makes each updateUnAnswerUI call replace the earlier flags instead of adding
     * to them.
     */
    private void clearUnAnswerStatue(ArrayList<TestPilotBean> pilots ){
        for (TestPilotBean pilot : pilots) {
            pilot.setUnAnswer(false);
            ArrayList<TestPilotChildBean> child = pilot.getChild();
            for (TestPilotChildBean childPilot : child) {
                childPilot.setUnAnswer(false);
            }
        }
    }

    private OnItemClickListener mItemClickListener ;

    public void setOnItemClickListener(OnItemClickListener l){
        mItemClickListener = l;
    }
    public interface OnItemClickListener{
        void onItemClick(int groupPosition, int childPosition);
    }

    /**
     * Kept in the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class GroupViewHolder {
        private TextView mGroupName;
        private ImageView mGroupLine;
        private TextView mGroupIndex ;
        public GroupViewHolder(View v){
            mGroupName = (TextView) v.findViewById(R.id.tv_group_name);
            mGroupIndex = (TextView) v.findViewById(R.id.tv_group_index);
            mGroupLine = (ImageView) v.findViewById(R.id.iv_group_eink_line);

        }
    }

    public static class ChildViewHolder {
        private TextView mChildName;
        private TextView mChildIndex ;
        private ImageView mChildLine;
        public ChildViewHolder(View v){
            mChildName = (TextView) v.findViewById(R.id.tv_child_name);
            mChildIndex= (TextView) v.findViewById(R.id.tv_child_index);
            mChildLine = (ImageView) v.findViewById(R.id.iv_child_eink_line);

        }
    }
}

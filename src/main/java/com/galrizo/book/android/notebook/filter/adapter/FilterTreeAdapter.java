/*
 * Shows a flat, depth-first list of tree nodes, each carrying a level, as an expandable and
 * selectable tree in a RecyclerView. knowledgeTreeList holds every node, and initCustomerShownList
 * derives customerShownList, the rows actually bound, by hiding the descendants of any node whose
 * guid is not in shrinkCustomerIdList. Tapping a row's arrow area toggles that guid and rebuilds
 * the visible rows. Tapping the row itself toggles the bean's check flag and keeps
 * currentChosenCustomer in step, up to 10 entries. setData or setNewData must run before the list
 * is shown, because they are what create customerShownList.
 */
package com.galrizo.book.android.notebook.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrizo.book.android.R;
import com.galrizo.book.api.response.BaseKnowledgeTreeBean;
import com.galrizo.book.lib.utils.BookUIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The type Filter tree adapter.
 */
public class FilterTreeAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  /**
   * Used to inflate rows, resolve colors and dimensions, and show the limit toast.
   */
  private Context ctx;
  private List<BaseKnowledgeTreeBean> knowledgeTreeList; // 存放 标签 数据的容器

  private List<BaseKnowledgeTreeBean> customerShownList; //  存放 需要显示的知识点 记录

  private List<BaseKnowledgeTreeBean> currentChosenCustomer = new ArrayList<>(); // 记忆已选择的标签

  private List<String> shrinkCustomerIdList = new ArrayList<>(); // 记忆已展开的知识点

  private OnItemClickListener listener;

  /**
   * Instantiates a new Filter tree adapter.
   *
   * @param mContext the m context
   */
  public FilterTreeAdapter(Context mContext) {
    ctx = mContext;
  }

  /**
   * Dip 2 px int.
   *
   * @param context the context
   * @param dpValue the dp value
   * @return the int
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5dp at density 1.5 is
    // 7.5, which becomes 8.0 and is stored as 8.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Sets data.
   *
   * @param parentList the parent list
   */
  public void setData(List<BaseKnowledgeTreeBean> parentList) {
    this.knowledgeTreeList = parentList;
    // Starts with every node collapsed, but leaves currentChosenCustomer and the beans' check
    // flags untouched.
    customerShownList = new ArrayList<BaseKnowledgeTreeBean>();
    shrinkCustomerIdList = new ArrayList<>();
    initCustomerShownList();
    notifyDataSetChanged();
  }


  /**
   * Sets new data.
   *
   * @param parentList the parent list
   */
  public void setNewData(List<BaseKnowledgeTreeBean> parentList) {
    this.knowledgeTreeList = parentList;
    if (customerShownList == null)
      customerShownList = new ArrayList<BaseKnowledgeTreeBean>();

    // Expansion state is kept. Each new bean whose guid matches a chosen one is marked as checked
    // again, since the new list holds different objects. Beans that match nothing keep whatever
    // check flag they arrived with.
    if (currentChosenCustomer != null && !currentChosenCustomer.isEmpty()) {
      for (BaseKnowledgeTreeBean CustomerTree : parentList) {
        for (BaseKnowledgeTreeBean CustomerTree1 : currentChosenCustomer) {
          if (CustomerTree.getGuid().equals(CustomerTree1.getGuid())) {
            CustomerTree.setCheck(true);
          }
        }
      }
    }
    initCustomerShownList();
    notifyDataSetChanged();
  }


  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(ctx).inflate(
        R.layout.book_item_lable_tree, parent, false));
    return holder;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, final int position) {

    BaseKnowledgeTreeBean knowledgeTree;

    // position indexes the visible rows in customerShownList, not knowledgeTreeList.
    knowledgeTree = customerShownList.get(position);
    final TextView nameView = holder.getView(R.id.lableName);
    nameView.setText(knowledgeTree.getName());
    final ImageView iconView = holder.getView(R.id.lableIcon);
    final FrameLayout statueView = holder.getView(R.id.lableStatueView);
    final int level = knowledgeTree.getLevel();
    boolean hasChild = knowledgeTree.hasChild();


    boolean isCheck = knowledgeTree.isCheck();
    // Checked rows get a green background with white text, and the arrow icons below switch to
    // white to match.
    if (isCheck) {// 已选中
      holder.itemView.setBackgroundResource(R.color.color_22BA64);
      nameView.setTextColor(BookUIUtils.getColor(ctx, R.color.white));
    } else {
      holder.itemView.setBackgroundResource(R.color.white);
      nameView.setTextColor(BookUIUtils.getColor(ctx, R.color.eink_black_color));
    }

    // 如果有子节点
    if (hasChild) {
      iconView.setVisibility(View.VISIBLE);
      // A guid in shrinkCustomerIdList means the node is expanded and gets a down arrow; otherwise
      // it gets a right arrow.
      if (shrinkCustomerIdList.contains(knowledgeTree.getGuid())) {// 需要显示
        if (isCheck) {// 选中
          iconView.setImageResource(R.drawable.icon_white_down);
        } else {
          iconView.setImageResource(R.drawable.icon_black_down);
        }
      } else {
        if (isCheck) {// 选中
          iconView.setImageResource(R.drawable.icon_white_right);
        } else {
          iconView.setImageResource(R.drawable.icon_black_right);
        }
      }
    } else { // 如果是 叶子节点
      // INVISIBLE rather than GONE keeps the icon's space in the layout.
      iconView.setVisibility(View.INVISIBLE);
    }


    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statueView.getLayoutParams();
    // Indents 12dp per level, starting at 4dp: level 0 gets 4dp, level 1 gets 16dp and level 2
    // gets 28dp.
    params.setMargins(dip2px(ctx, (level + 1) * 12 - 8), 0, 0, 0);
    statueView.setLayoutParams(params);

    // 点击icon 事件
    statueView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles only this node; its descendants keep their own entries, so expanding it again
        // restores them as they were.
        if (shrinkCustomerIdList.contains(knowledgeTree.getGuid())) {
          shrinkCustomerIdList.remove(knowledgeTree.getGuid());
        } else {
          shrinkCustomerIdList.add(knowledgeTree.getGuid());
        }
        initCustomerShownList();
        notifyDataSetChanged();
      }
    });

    // 点击item 事件
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Unchecking removes every chosen entry with this guid. Matching is by guid because a
        // chosen bean may come from an earlier list.
        if (knowledgeTree.isCheck()) {
          knowledgeTree.setCheck(false);
          Iterator<BaseKnowledgeTreeBean> ite = currentChosenCustomer.iterator();
          while (ite.hasNext()) {
            BaseKnowledgeTreeBean ct = ite.next();
            if (ct.getGuid().equals(knowledgeTree.getGuid())) {
              ite.remove();
            }
          }

        } else {
          // At the cap nothing changes: the bean stays unchecked and no refresh runs.
          if (currentChosenCustomer.size() >= 10) {//至多选择10个标签
            Toast.makeText(ctx, "至多可选10个标签哦", Toast.LENGTH_SHORT).show();
            return;
          } else {
            knowledgeTree.setCheck(true);
            currentChosenCustomer.add(knowledgeTree);
          }
        }

        notifyDataSetChanged();
      }
    });
  }

  public void doRefreshCurrentChosen() {

  }

  /**
   * Gets current chosen.
   *
   * @return the current chosen
   */
  public List<BaseKnowledgeTreeBean> getCurrentChosen() {
    // Returns the live list, so a caller's changes count toward the 10-item cap. doDataReset swaps
    // in a new list, so a reference taken earlier stops tracking the adapter.
    return currentChosenCustomer;
  }

  /**
   * 记录需要显示的 标签章节点
   */
  private void initCustomerShownList() {
    if (customerShownList != null) {
      customerShownList.clear();
    }
    if (knowledgeTreeList == null)
      return;

    // 遍历需要展示的标签列表
    for (int i = 0; i < knowledgeTreeList.size(); i++) {
      BaseKnowledgeTreeBean customerTree = knowledgeTreeList.get(i);
      // A node missing from shrinkCustomerIdList is collapsed. It is added, then its run of
      // deeper-level rows is skipped. For A(0), B(1), C(2), D(0) with nothing expanded, j stops at
      // 3, i becomes 2 and the loop's i++ lands on D, so A and D are shown.
      if (!shrinkCustomerIdList.contains(customerTree.getGuid())) { // 未展开：跳过子节点
        customerShownList.add(customerTree);

        int parentNode = customerTree.getLevel();
        int j = i + 1;
        while (j < knowledgeTreeList.size() && knowledgeTreeList.get(j).getLevel() > parentNode) {
          j++;
        }
        i = j - 1;
      } else { // 已展开

        customerShownList.add(customerTree);
      }
    }
  }

  @Override
  public int getItemCount() {
    return customerShownList.size();
  }


  /**
   * Sets on item click listener.
   *
   * @param listener the listener
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * Reset.
   */
  public void doDataReset() {
    // Clears the check flags on the current beans, drops all choices and collapses every node.
    if (knowledgeTreeList != null) {
      for (BaseKnowledgeTreeBean customerTree : knowledgeTreeList) {
        customerTree.setCheck(false);
      }
    }
    currentChosenCustomer = new ArrayList<>();
    if (shrinkCustomerIdList != null) {
      shrinkCustomerIdList.clear();
    } else {
      shrinkCustomerIdList = new ArrayList<>();
    }
    initCustomerShownList();
    notifyDataSetChanged();
  }

  /**
   * The interface On item click listener.
   */
  public interface OnItemClickListener {
    /**
     * On item click.
     *
     * @param customerTree the tree
     */
    void onItemClick(BaseKnowledgeTreeBean customerTree);
  }


}

package com.pelvalix.main.ui.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.BadgeHelper;
import com.pelvalix.main.R;
import com.pelvalix.main.ui.homepage.bean.UnreadNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页适配器
 */
public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.ViewHolder>{
    ArrayList<UnreadNumberBean> unreadNumbers = new ArrayList<>();

    private Context context;
    private List<UserFunctionInfo> data;
    private OnItemClickListener listener;


    public HomePageAdapter(Context context, List<UserFunctionInfo> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public void setData(List<UserFunctionInfo> data) {
        this.data = data;
        updateUserFunctionInfoData(this.data, unreadNumbers);
        notifyDataSetChanged();
    }

    /**
     * 设置未读消息数量
     * @param unreadlist 未读消息列表
     */
    public void updateUnreadNumberData(ArrayList<UnreadNumberBean> unreadlist) {
        unreadNumbers.clear();
        unreadNumbers.addAll(unreadlist);
        if(updateUserFunctionInfoData(data, unreadNumbers)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 按UnreadNumberBean的消息类型匹配UserFunctionInfo的code，并把消息数量赋值给其消息数量字段
     */
    private boolean updateUserFunctionInfoData(List<UserFunctionInfo> functionInfos, ArrayList<UnreadNumberBean> unreadNumbers) {
        if(functionInfos == null || functionInfos.isEmpty()
        ||unreadNumbers == null || unreadNumbers.isEmpty() ) {
            return false;
        }
        for (UnreadNumberBean unreadNumberBean : unreadNumbers) {
            for (UserFunctionInfo function : functionInfos) {
                if(function.code.toLowerCase().contains(unreadNumberBean.getClassify().toLowerCase())){
                    function.msgCount = unreadNumberBean.getNumber();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.main_item_home_page, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserFunctionInfo info = data.get(position);
        setImage(holder, info.code);
        holder.item_name.setText(data.get(position).name);
        holder.item_name_eng.setText(data.get(position).description);

        int msgCount = data.get(position).msgCount;
        //设置未读徽标
        holder.dot_view.setBadgeType(1).setBadgeOverlap(true);//显示过长是否覆盖
        if(!Utils.isAndroid()) {//eink换成黑色
            holder.dot_view.setBadgeColor(Color.BLACK);
        }
        holder.dot_view.setBadgeNumber(msgCount);//设置未读值
        holder.itemView.setOnClickListener(view -> {
            if(AntiShakeUtil.isPass("11254",2000)){
                listener.onItemClick(info);
            };
        });
    }
    private void setImage(ViewHolder holder, String functionCode){
        if(functionCode.equals("And-Preview") || functionCode.equals("Eink-Preview")){// 预习
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_preview);
        }else if(functionCode.equals("And-Work") || functionCode.equals("Eink-Work")){// 作业
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_assignment);
        }else if(functionCode.equals("And-SchoolBook") || functionCode.equals("Eink-SchoolBook")){// 书，数字教材
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_learn_ben);
        }else if(functionCode.equals("And-LearningSituation")|| functionCode.equals("Eink-LearningSituation")){// 学情
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_learn_emotion);
        }else if(functionCode.equals("And-ShareFile")|| functionCode.equals("Eink-ShareFile")){// 共享文件
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_shared_files);
        }else if(functionCode.equals("And-MicroClass")|| functionCode.equals("Eink-MicroClass")){// 微课
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_micro_lesson);
        }else if(functionCode.equals("And-MicroBook")|| functionCode.equals("Eink-MicroBook")){// 微书
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_microbook);
        }else if(functionCode.equals("And-Exam")|| functionCode.equals("Eink-Exam")){// 测试
            holder.item_image.setImageResource(R.drawable.main_ic_home_page_exam);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_image;
        private TextView item_name, item_name_eng;
        private BadgeHelper dot_view;

        public ViewHolder(View view) {
            super(view);
            item_image = view.findViewById(R.id.item_image);
            item_name = view.findViewById(R.id.item_name);
            item_name_eng = view.findViewById(R.id.item_name_eng);
            dot_view =  view.findViewById(R.id.dot_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserFunctionInfo info);
    }
}

/*
 * Shows a paged list of micro lessons filtered by subject, study status, time range and search
 * text, and lets the user open a lesson or report whether it was mastered. Each reload goes
 * through requestData, which reads the shared fields subjectName, statusCode, timeCode,
 * searchContent and page and passes them to the presenter. Results come back through the
 * MicroListView callbacks, where page 1 replaces the list and later pages append to it. Subjects
 * drive the first fetch: onResume asks for them, getSubjectSuc picks one, and requestData does
 * nothing until subjectName is set. A broadcast receiver registered in onCreate and removed in
 * onDestroy can close the screen.
 */
package com.pelvalix.micro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.KeyBoardUtils;
import com.pelvalix.lib_common.utils.KeyboardChangeListener;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.micro.R;
import com.pelvalix.folders.base.BaseActivity;
import com.pelvalix.micro.bean.FilterStatus;
import com.pelvalix.micro.bean.FilterTime;
import com.pelvalix.folders.bean.Result;
import com.pelvalix.micro.ui.adapter.MicroListAdapter;
import com.pelvalix.micro.ui.adapter.MicroSubAdapter;
import com.pelvalix.micro.ui.bean.MicroListBean;
import com.pelvalix.micro.ui.bean.MicroSubjectBean;
import com.pelvalix.micro.ui.model.MicroModel;
import com.pelvalix.micro.ui.presenter.MicroListPresenter;
import com.pelvalix.micro.ui.view.MicroListView;
import com.pelvalix.micro.ui.view.UnableScrollXRecycleView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the presenter's view and as both adapter listeners, so taps on adapter rows come back
 * into onItemClick and onGraspClick with positions that index microListBeans.
 */
public class MicroListActivity extends BaseActivity<MicroListPresenter, MicroModel> implements MicroListView, MicroListAdapter.OnItemClickListener, MicroListAdapter.OnGraspClickListener {

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(LoggerConfig.MICRO_LESSON.getName());

    /**
     * This same list instance is handed to MicroListAdapter in initView, so clearing or appending
     * here changes what the adapter shows once notifyDataSetChanged runs; assigning a new list
     * would cut that link.
     */
    private List<MicroListBean> microListBeans = new ArrayList<>();
    private UnableScrollXRecycleView xRecyclerView;
    private MicroListAdapter microListAdapter;
    private ImageView backIv, mIvSearch, mIvFilter;
    private ImageView search_expand;
    private EditText mEtSearch;
    private DrawerLayout drawerLayout;
    private TextView statusAll, statusFinish, statusNotFinish;
    private TextView timeAll, timeSeven, timeThirty;
    private TextView reset, sure;
    private LinearLayout filter_condition;
    private TextView status_text;
    private TextView time_text;
    private ImageView status_close, time_close;
    private LinearLayout status_code, time_zone;
    private LinearLayout search_layout;
    private RecyclerView subject_list;

    /**
     * Starts empty, so requestData sends an empty query until the search key or search icon stores
     * the box's text.
     */
    private String searchContent = "";
    /**
     * statusCode and timeCode only take 0, 1 or 2 from onClick, where 0 is the "all" option; they
     * are converted by FilterStatus and FilterTime before being sent, and the filter badge shows
     * only when one of them is non-zero.
     */
    private int statusCode;//学习状态
    private int timeCode;//时间
    /**
     * Stays null until a subject is chosen, and requestData returns early while it is null; reset
     * sets it back to null when the adapter has no subjects.
     */
    private String subjectName = null;//科目名称

    /**
     * One-based page number: every new query resets it to 1 and load-more increments it, and
     * getMicroListSuccess uses page == 1 to choose between replacing and appending.
     */
    private int page = 1;

    private MicroSubAdapter subAdapter;//科目适配器
    private MicroSubAdapter.OnItemClickListener onSubItemClickListener;
    private LinearLayoutManager layoutManager;

    private TextView no_data;

    private MicroLessonReceiver mClassTestReceiver;
    /**
     * onResume reloads subjects every time the screen returns, so isFirst and clickSubjectPos let
     * getSubjectSuc keep the last chosen subject instead of going back to the first one.
     */
    private boolean isFirst = true;//是否第一次加载科目信息
    private int clickSubjectPos = 0;//点击科目位置

    // 进入微课页面时间
    private long enterTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 记录微课模块进入时间
        enterTime = System.currentTimeMillis();
        setContentView(R.layout.activity_micro_list);
        // Paired with upOutMicroModule(enterTime) in onDestroy, which reports the time spent since
        // onCreate.
        UploadLogUtil.upInMicroModule();
        // initView has to run first because initData and initListener use the views it looks up;
        // initData creates subAdapter, which reset and getSubjectSuc rely on.
        initView();
        initData();
        initListener();
        registerClassTest();
    }

    private void initListener() {

        // 搜索展开按钮
        search_expand.setOnClickListener(view -> {
            // Swaps the collapsed search icon for the full search row and opens the keyboard on
            // the box.
            search_expand.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            mEtSearch.requestFocus();
            KeyBoardUtils.openKeyboard(mEtSearch, MicroListActivity.this);
        });

        // 添加输入监听，一旦键盘上的删除按钮被摁压，搜索内容为空，则加载全部微课列表
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing alone never searches. Only an emptied box reloads, starting again from
                // page 1.
                searchContent = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(searchContent)) {
                    page = 1;
                    requestData();
                }
            }
        });

        // 点击键盘上的搜索按钮监听
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME search action runs a query; the box's text becomes searchContent and
            // the list restarts from page 1.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtils.closeKeyboard(mEtSearch, mContext);
                searchContent = mEtSearch.getText().toString();
                //每次加载更多 都有page++  重新加载的时候 重置page值
                page = 1;
                requestData();
                return true;
            }
            return false;
        });

        // 搜索状态和过滤按钮之间隐藏切换监听
        new KeyboardChangeListener(this).setKeyBoardListener((isShow, height) -> {
            // While the keyboard is up the filter button is hidden and the cursor is shown; both
            // are restored when the keyboard closes.
            if (isShow) {
                mEtSearch.setCursorVisible(true);
                mIvFilter.setVisibility(View.GONE);
            } else {
                mEtSearch.setCursorVisible(false);
                mIvFilter.setVisibility(View.VISIBLE);
            }
        });

        // 加载更多、刷新监听
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // refreshComplete is called right after requestData, whatever the request's
                // result, so while data loads the loading dialog is the only progress indicator.
                page = 1;
                requestData();
                xRecyclerView.refreshComplete();
            }


            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the response is handled as an append
                // because page is no longer 1.
                page++;
                requestData();
                xRecyclerView.loadMoreComplete();
            }
        });

    }

    private void initView() {
        backIv = findViewById(R.id.iv_back);
        mEtSearch = findViewById(R.id.et_search);
        mIvSearch = findViewById(R.id.iv_search);
        mIvFilter = findViewById(R.id.iv_filter);
        xRecyclerView = findViewById(R.id.recyclerView);
        no_data = findViewById(R.id.no_data);
        drawerLayout = findViewById(R.id.drawerLayout);
        statusAll = findViewById(R.id.statusAll);
        statusFinish = findViewById(R.id.statusFinish);
        statusNotFinish = findViewById(R.id.statusNotFinish);
        timeAll = findViewById(R.id.timeAll);
        timeSeven = findViewById(R.id.timeSeven);
        timeThirty = findViewById(R.id.timeThirty);
        reset = findViewById(R.id.reset);
        sure = findViewById(R.id.sure);
        filter_condition = findViewById(R.id.filter_condition);
        status_code = findViewById(R.id.status_code);
        status_text = findViewById(R.id.status_text);
        status_close = findViewById(R.id.status_close);
        time_zone = findViewById(R.id.time_zone);
        time_text = findViewById(R.id.time_text);
        time_close = findViewById(R.id.time_close);
        search_expand = findViewById(R.id.search_expand);
        search_layout = findViewById(R.id.search_layout);
        subject_list = findViewById(R.id.subject_list);

        // The scroll-button bar is shown only when Utils.isAndroid() is false, the same case in
        // which initScrollControl is used below.
        findViewById(R.id.v_scroll_control).setVisibility(Utils.isAndroid() ? View.GONE : View.VISIBLE);

        // All drawer options, the back, filter and search icons share the single onClick handler
        // below, which tells them apart by view id.
        statusAll.setOnClickListener(this);
        statusFinish.setOnClickListener(this);
        statusNotFinish.setOnClickListener(this);
        timeAll.setOnClickListener(this);
        timeSeven.setOnClickListener(this);
        timeThirty.setOnClickListener(this);
        reset.setOnClickListener(this);
        sure.setOnClickListener(this);
        backIv.setOnClickListener(this);
        mIvFilter.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(0);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.refresh();
        microListAdapter = new MicroListAdapter(mContext, microListBeans, this, this);
        xRecyclerView.setAdapter(microListAdapter);

        if (!Utils.isAndroid()) {//非Android设备，添加上下滚动按钮，关闭上下滑动能力
            initScrollControl();
        } else {
            xRecyclerView.setIntercept(false);
        }
    }

    /**
     * 非Android设备，通过上下按钮滚动微课列表
     */
    private void initScrollControl() {
        // On these devices touch scrolling, pull-to-refresh and load-more are turned off; the up
        // and down buttons below take over those roles.
        xRecyclerView.setScroll(false);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        ImageView upIv = findViewById(R.id.upIv);
        upIv.setOnClickListener(v -> {
            // Scrolls up 800 px while the first fully visible item is past position 0; once the
            // top is reached a tap reloads page 1, acting like a pull refresh.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                xRecyclerView.scrollBy(0, -800);
            } else {
                page = 1;
                requestData();
            }
            xRecyclerView.refreshComplete();
        });

        ImageView downIv = findViewById(R.id.downIv);
        downIv.setOnClickListener(v -> {
            // When the last fully visible position reaches the end (for example position 9 with 10
            // items, 9 >= 9) a tap fetches the next page; otherwise it scrolls down 800 px. With
            // an empty list size() - 1 is -1, so the condition holds and a tap requests the next
            // page.
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= microListBeans.size() - 1) {
                page++;
                requestData();
            } else {
                xRecyclerView.scrollBy(0, 800);
            }
            xRecyclerView.loadMoreComplete();
        });
    }

    private void initData() {

        subAdapter = new MicroSubAdapter(mContext);
        //过滤-科目点击事件
        onSubItemClickListener = pos -> {
            List<MicroSubjectBean> subjectBeans = subAdapter.getData();
            for (int i = 0; i < subjectBeans.size(); i++) {
                subjectBeans.get(i).setSelected(false);
            }
            MicroSubjectBean subjectBean = subjectBeans.get(pos);
            subjectBean.setSelected(true);
            subAdapter.notifyDataSetChanged();
            subjectName = subjectBean.getSubjectName();
            page = 1;
            requestData();
            // If the box held text, clearing it fires afterTextChanged, which sends one more
            // page-1 request with the now-empty search text.
            clearSearchBox();//切换科目之后清空搜索内容
            // Stored so getSubjectSuc can select the same position again after the subjects are
            // reloaded.
            clickSubjectPos = pos;
        };
        subAdapter.setOnItemClickListener(onSubItemClickListener);
        subject_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subject_list.setAdapter(subAdapter);
    }

    /**
     * 清空搜索框
     */
    private void clearSearchBox() {
        // Clearing the Editable goes through the TextWatcher above; searchContent is set to ""
        // here as well, so it is empty even if no watcher call happens.
        mEtSearch.getText().clear();
        searchContent = "";
        KeyBoardUtils.closeKeyboard(this);
        search_expand.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subjects are fetched on every resume, including the first start, so getSubjectSuc both
        // starts the first list load and refreshes the list when the user comes back from a
        // lesson.
        mPresenter.getSubjects();
    }

    private void requestData() {
        // Until getSubjectSuc or a subject tap sets subjectName, every refresh, search and paging
        // call ends here without showing the loading dialog.
        if (subjectName == null) return;
        showLoading("数据加载中...", true, true);
        // The user id is turned into a string, and the status and time codes are converted by
        // FilterStatus and FilterTime before being passed to the presenter with the current page.
        mPresenter.getMicroList(String.valueOf(MainRepository.getInstance().getUserId()), searchContent, FilterStatus.getFilterValue(statusCode), FilterTime.getFilterValue(timeCode), subjectName, page);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // If the filter drawer is open, back closes it; otherwise back closes the screen.
            // onBackPressed routes here too.
            if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                finish();
            } else {
                drawerLayout.closeDrawer(GravityCompat.END, Utils.isAndroid());
            }

        } else if (id == R.id.iv_search) {
            // Uses whatever searchContent was last stored by the TextWatcher, which runs after
            // every edit.
            KeyBoardUtils.closeKeyboard(mEtSearch, mContext);
            page = 1;
            requestData();

        } else if (id == R.id.iv_filter) {
            if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.openDrawer(GravityCompat.END, Utils.isAndroid());
            }

        } else if (id == R.id.statusAll) {
            // The status and time options only change the code and the highlight; nothing is
            // fetched until the confirm button is pressed.
            statusCode = 0;
            resetStatus();
            setCurrentViewAttr(statusAll);

        } else if (id == R.id.statusFinish) {
            statusCode = 1;
            resetStatus();
            setCurrentViewAttr(statusFinish);

        } else if (id == R.id.statusNotFinish) {
            statusCode = 2;
            resetStatus();
            setCurrentViewAttr(statusNotFinish);

        } else if (id == R.id.timeAll) {
            timeCode = 0;
            resetTime();
            setCurrentViewAttr(timeAll);

        } else if (id == R.id.timeSeven) {
            timeCode = 1;
            resetTime();
            setCurrentViewAttr(timeSeven);

        } else if (id == R.id.timeThirty) {
            timeCode = 2;
            resetTime();
            setCurrentViewAttr(timeThirty);

        } else if (id == R.id.reset) {
            // Resets both groups to "all", selects the first subject again, takes subjectName from
            // it (or null when there are none), updates the badge and reloads page 1.
            resetStatus();
            resetTime();
            resetSubject();
            setCurrentViewAttr(statusAll);
            setCurrentViewAttr(timeAll);
            statusCode = 0;
            timeCode = 0;
            if (subAdapter.getData().size() > 0) {
                subjectName = subAdapter.getData().get(0).getSubjectName();
            } else {
                subjectName = null;
            }
            setFilterUI();
            page = 1;
            requestData();

        } else if (id == R.id.sure) {
            // Closes the drawer and requests page 1 with the codes picked in the drawer, then
            // updates the badge to match them.
            drawerLayout.closeDrawer(GravityCompat.END, Utils.isAndroid());
            page = 1;
            requestData();
            setFilterUI();
        }
    }

    /**
     * 关闭activity
     */
    @Override
    public void finish() {
        // Clears and collapses the search row before closing; the receiver and the no-network
        // dialog also close the screen through this method.
        clearSearchBox();
        super.finish();
    }

    private void setFilterUI() {
        // The highlighted filter icon is used whenever either code is not 0.
        if (statusCode == 0 && timeCode == 0) {
            mIvFilter.setImageResource(R.drawable.micro_icon_filter);

        } else {
            mIvFilter.setImageResource(R.drawable.micro_icon_filter_m);
        }
        drawerLayout.closeDrawer(Gravity.RIGHT, Utils.isAndroid());

        if (statusCode == 0 && timeCode == 0) {
            filter_condition.setVisibility(View.GONE);

        } else {
            filter_condition.setVisibility(View.VISIBLE);

            if (statusCode == 0) {
                status_code.setVisibility(View.GONE);

            } else {
                status_code.setVisibility(View.VISIBLE);

                if (statusCode == 1) {
                    status_text.setText("已完成");

                } else if (statusCode == 2) {
                    status_text.setText("未完成");

                }
                // Closing a chip acts like tapping the "all" option and then confirm, so it resets
                // that one code, reloads page 1 and runs setFilterUI again. For example, with
                // status 1 and time 2, closing the status chip leaves only the time chip shown.
                status_close.setOnClickListener(v -> {
                    statusAll.callOnClick();
                    sure.callOnClick();
                });
            }

            if (timeCode == 0) {
                time_zone.setVisibility(View.GONE);

            } else {
                time_zone.setVisibility(View.VISIBLE);
                if (timeCode == 1) {
                    time_text.setText("本周");
                } else if (timeCode == 2) {
                    time_text.setText("本月");
                }
                time_close.setOnClickListener(v -> {
                    timeAll.callOnClick();
                    sure.callOnClick();
                });
            }
        }
    }

    /**
     * Changes only the visual selection to the first subject; the caller sets subjectName to
     * match.
     */
    private void resetSubject() {
        List<MicroSubjectBean> subjectBeans = subAdapter.getData();
        for (int i = 0; i < subjectBeans.size(); i++) {
            subjectBeans.get(i).setSelected(false);
        }
        if (!subjectBeans.isEmpty()) {
            subjectBeans.get(0).setSelected(true);
        }
        subAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the chosen option with the green background; the text colour depends on
     * Utils.isAndroid().
     */
    private void setCurrentViewAttr(TextView textView) {
        textView.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_22ba64 : R.color.micro_color_ffffff));
        textView.setBackgroundResource(R.drawable.micro_drawer_tv_green_bg);
    }

    private void resetTime() {
        timeAll.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_595959 : R.color.micro_color_000000));
        timeAll.setBackgroundResource(R.drawable.micro_drawer_tv_gray_bg);
        timeSeven.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_595959 : R.color.micro_color_000000));
        timeSeven.setBackgroundResource(R.drawable.micro_drawer_tv_gray_bg);
        timeThirty.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_595959 : R.color.micro_color_000000));
        timeThirty.setBackgroundResource(R.drawable.micro_drawer_tv_gray_bg);
    }

    private void resetStatus() {
        statusAll.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_595959 : R.color.micro_color_000000));
        statusAll.setBackgroundResource(R.drawable.micro_drawer_tv_gray_bg);
        statusFinish.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_595959 : R.color.micro_color_000000));
        statusFinish.setBackgroundResource(R.drawable.micro_drawer_tv_gray_bg);
        statusNotFinish.setTextColor(getResources().getColor(Utils.isAndroid() ? R.color.micro_color_595959 : R.color.micro_color_000000));
        statusNotFinish.setBackgroundResource(R.drawable.micro_drawer_tv_gray_bg);
    }

    @Override
    public void onItemClick(int position) {
        // The video screen opens only when AntiShakeUtil.isPass allows it for this fixed key;
        // otherwise the tap is ignored. The row's bean is passed as the "lesson" extra.
        if (AntiShakeUtil.isPass("to_micro_video_activity")) {
            Intent intent = new Intent(mContext, MicroVideoActivity.class);
            intent.putExtra("lesson", microListBeans.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void getMicroListSuccess(ArrayList<MicroListBean> list) {
        dismissLoading();
        // Only a page-1 response clears the list and updates the empty-state text, so an empty
        // page 3 appends nothing and leaves earlier rows and no_data as they were.
        if (page == 1) {
            microListBeans.clear();
            if (MyTools.isEmpty(list)) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
            }
        }
        microListBeans.addAll(list);
        microListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMicroListFail(String errMsg) {
        dismissLoading();
        CusToastUtilI.showToast(mContext, errMsg);
    }

    @Override
    public void submitStudyFeedbackSuccess(Result<Object> result, String msg) {
        // onGraspClick has already changed the bean's grasped flag, so on success the same list is
        // handed back to the adapter to redraw that row.
        dismissLoading();
        if (!StringUtils.isEmpty(msg)) {
            CusToastUtilI.showToast(mContext, msg);
        }
        microListAdapter.setData(microListBeans);
    }

    @Override
    public void submitStudyFeedbackFail(String errMsg) {
        dismissLoading();
        CusToastUtilI.showToast(mContext, errMsg);
        // The local grasped flag was already changed before the request, so refreshing the list
        // lets the next page-1 load from the server replace it.
        xRecyclerView.refresh();
    }

    @Override
    public void getSubjectSuc(ArrayList<MicroSubjectBean> subjects) {
        // On the first load the adapter's click0 handles the initial selection; later loads replay
        // the stored subject through the same listener as a user tap.
        subAdapter.setData(subjects);
        if (isFirst) {//默认选中第一个
            subAdapter.click0();
            isFirst = false;
        } else {//不是第一次，则按照上一次点击的科目展示数据
            // The stored position is used only if it still exists: with clickSubjectPos 3 and a
            // new list of 3 subjects, 3 > 3 is false and subject 0 is chosen; with no subjects
            // nothing is selected and subjectName keeps its value.
            if (subjects.size() > clickSubjectPos) {
                onSubItemClickListener.onItemClick(clickSubjectPos);
            } else if (!subjects.isEmpty()) {
                onSubItemClickListener.onItemClick(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the back icon, so an open drawer is closed instead of
        // closing the screen.
        backIv.callOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 上报进入微课模块时长和退出后的时间
        UploadLogUtil.upOutMicroModule(enterTime);

        // Guards against unregistering when registerClassTest never ran.
        if (mClassTestReceiver != null) {
            unregisterReceiver(mClassTestReceiver);
        }
        dismissLoading();
    }


    /**
     * Handles both registered actions the same way: the screen closes only when the boolean extra
     * class_micro_lesson_close is true, and broadcasts arriving while it is already finishing are
     * ignored.
     */
    public class MicroLessonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (MicroListActivity.this.isFinishing())
                return;
            if (intent != null) {
                boolean closeReport = intent.getBooleanExtra("class_micro_lesson_close", false);
                if (closeReport) {
                    logger.info("课中测试开始，关闭微课列表页面");
                    finish();
                }
            }
        }
    }

    /**
     * 注册课中测试广播
     */
    public void registerClassTest() {
        mClassTestReceiver = new MicroLessonReceiver();
        logger.info(" 注册微课关闭广播");
        IntentFilter filter = new IntentFilter();
        filter.addAction("class_micro_lesson_action");
        filter.addAction("have.class.test.action");
        // Only senders holding Constants.BROADCAST_PERMISSION_DISC can deliver these actions to
        // the receiver.
        registerReceiver(mClassTestReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }


    //科目掌握情况 上报
    @Override
    public void onGraspClick(int pos, boolean isGrasp) {
        // The grasped flag is set on the local bean before the request, and getMasterType is read
        // after that change; success and failure are handled in submitStudyFeedbackSuccess and
        // submitStudyFeedbackFail.
        MicroListBean bean = microListBeans.get(pos);
        bean.setGrasped(isGrasp);
        showLoading("请稍候..", false, false);
        mPresenter.submitStudyFeedback(String.valueOf(MainRepository.getInstance().getUserId()),
                bean.getId() + "", bean.getMasterType());
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // A value of -1 is handled as "no network": a dialog is shown unless one is already
        // showing. Any other value dismisses the dialog if it is showing.
        if (netMobile == -1) {
            if (sDialog == null || !sDialog.isShowing())
                showDialog(getString(R.string.comm_hint), getString(R.string.no_net), getString(R.string.cancel),
                        getString(R.string.m_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The first dialog listener closes the screen, going through the
                                // overridden finish.
                                finish();
                            }
                        }, (dialog, which) -> {
                            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                //判断手机有没有打开wifi功能  就算打开了wifi功能，但是有有没有连接上网络，我们使用网络的时候都是要连接上网络的。当手机有上网权限，但是没有连接到网络，那么也是不能上网的
                                if (!wifiManager.isWifiEnabled()) {
                                    wifiManager.setWifiEnabled(true);
                                } else {
                                    wifiManager.reconnect();
                                }
                            }
                        }, null);
        } else {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        }
    }
}

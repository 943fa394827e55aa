/*
 * Student home screen: it shows the signed-in user, the current class, the class-server status
 * bar, the teacher's name, the student's team, a message badge and a four-column grid of function
 * tiles that open the assignment, book, learning and web modules. HomePagePresenter does the
 * loading and answers through this class's view methods. MainRepository is the shared store: the
 * status text, its success flag and the teacher name are written there as they are shown, and read
 * back in initView. The modules get their user and class sources from initConfig, which runs on
 * every resume and after a class switch. The class popup and the back-to-exit timer are built
 * lazily and kept in fields.
 */
package com.pelvalix.main.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.db.ClassInfo;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.lib_common.db.UserInfo;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.RouterUtil;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_common.view.BadgeHelper;
import com.pelvalix.main.R;
import com.pelvalix.main.ui.homepage.adapter.GridSpacingItemDecoration;
import com.pelvalix.main.ui.homepage.adapter.HomePageAdapter;
import com.pelvalix.main.ui.homepage.adapter.HomePagePopWindowAdapter;
import com.pelvalix.main.ui.homepage.bean.HomePageClassInfo;
import com.pelvalix.main.ui.homepage.bean.StudentTeamInfo;
import com.pelvalix.main.ui.homepage.bean.UnreadNumberBean;
import com.pelvalix.main.view.MyPopWindow;
import com.pelvalix.main.view.dialog.WelLetterDialog;
import com.pelvalix.main.web.WebConfig;
import com.galrizo.android.aliyun.config.AliyunLogConfig;
import com.galrizo.api.response.AssignmentClassify;
import com.galrizo.assignment.Assignment;
import com.galrizo.assignment.Assignments;
import com.galrizo.assignment.datasource.UserInfoSource;
import com.galrizo.book.AppDoor;
import com.galrizo.book.lib.SchoolBook;
import com.galrizo.learning.Learning;
import com.galrizo.learning.datasource.bean.ClassInfoBuilder;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageActivity extends EditHeadImageActivity implements HomePageContract.View,
        HomePageAdapter.OnItemClickListener, View.OnClickListener,
        HomePagePopWindowAdapter.PopItemClickListener {
    private TextView status_text;
    private TextView homeOfflineHint;
    private LinearLayout offlineNotify;
    private TextView net_work_set_btn;
    private ImageView userPoints;
    private ImageView userHeader;
    private TextView userName;
    private TextView userSchool;
    private TextView userClass;
    private LinearLayout changeClass;
    private TextView tv_changeClass;
    private TextView teamInfoTv;
    private TextView teacherName;
    private ImageView userNews;
    private RecyclerView recyclerView;
    private HomePageAdapter homePageAdapter;
    /**
     * Starts as an empty list handed to the adapter in initData; setFuncsList later replaces both
     * this reference and the adapter's data.
     */
    private List<UserFunctionInfo> userFunctionInfos = new ArrayList<>();
    private MyPopWindow popWindow;
    private HomePagePopWindowAdapter popWindowAdapter;
    /**
     * Popup rows built once in initData, in the same order as MainRepository.findAllClasses(), so
     * a popup position is also an index into that list; at most one row is selected.
     */
    private List<HomePageClassInfo> classInfoList = new ArrayList<>();
    /**
     * Set when the student taps reconnect in the status dialog; showOfflineCon clears it and shows
     * a reconnect-failed toast if the network is up by then.
     */
    private boolean reConning = false;
    /**
     * Created on the first newMsgUI call and reused afterwards.
     */
    BadgeHelper badgeHelperE;
    HomePagePresenter presenter;
    /**
     * Non-null only during the two seconds after a first back press; its timer sets it back to
     * null.
     */
    private Disposable exitDisposed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_homepage);
        // Must exist before initView, which can call presenter.getStudentTeamInfo, and before the
        // load calls below.
        presenter = new HomePagePresenter(this,this);

        initView();
        initListener();
        initData();

        // The points button stays hidden until the presenter calls showBadgeFunctionView.
        loadSth();
        dealWelLetter();
    }

    private void dealWelLetter(){
        // The first-login check runs only when this check passes; the letter itself is shown by
        // isFirstLogin(boolean) below.
        boolean hasPermission = presenter.checkBouncedPermissions(false);
        if (hasPermission){
            presenter.isFirstLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.info("HomePageActivity onNewIntent");
        // Any new intent delivered to this activity logs it out of the subject class server.
        presenter.logoutSubjectClassServer();
    }

    private void loadSth() {
        userPoints.setVisibility(View.GONE);
        presenter.loadFuncInfo();
        presenter.initUploadLogUtil();
        presenter.loadClassServer();
    }

    public void initConfig(){
        // Both values are read once per call and captured by the sources below, so the real name
        // and the class info given to the modules reflect the moment initConfig last ran, while
        // the user id and tokens are read from MainRepository or AppConfig on every call.
        UserInfo userInfo = MainRepository.getInstance().queryCurrentUser();
        ClassInfo classInfo = MainRepository.getInstance().getCurrentClass();

        // Each module gets its own UserInfoSource type; the three blocks return the same user id,
        // app code, authorization and token address.
        Assignment.INSTANCE.update(new UserInfoSource() {
            @Override
            public String getRealName() {return userInfo.getRealName();}
            @Override
            public int getLoginUserId() {return MainRepository.getInstance().getUserId();}
            @Override
            public String getAppToken() {return AppConfig.getAppCode();}
            @Override
            public String getAuthorization() {return AppConfig.getAuthorization();}
            @Override
            public String getTokenAddress() {return MainRepository.getInstance().getTokenAddress();}
        });

        SchoolBook.INSTANCE.update(new com.galrizo.book.lib.datasource.UserInfoSource(){
            @Override
            public int getLoginUserId() {return MainRepository.getInstance().getUserId();}
            @Override
            public String getAppToken() {return AppConfig.getAppCode();}
            @Override
            public String getAuthorization() {return AppConfig.getAuthorization();}
            @Override
            public String getTokenAddress() {return MainRepository.getInstance().getTokenAddress();}
        });

        Learning.INSTANCE.update(new com.galrizo.learning.UserInfoSource(){
            @Override
            public Integer getSubjectClassId(String domain) {
                // Returns null when the repository has no class info for the given domain.
                UserSubjectClassInfoBean bean = MainRepository.getInstance().findCurrentClassInfo(domain);
                if (bean == null) return null;
                return bean.getClassId();
            }
            @Override
            public Integer getDefaultClassId() { return MainRepository.getInstance().getCurrentClass().getId(); }
            @Override
            public com.galrizo.learning.datasource.bean.ClassInfo getClassInfo() {
                ClassInfoBuilder builder = com.galrizo.learning.datasource.bean.ClassInfo.Companion.createBuilder();
                // With no current class, the builder gets null school year and null name instead
                // of failing.
                return builder.withSchoolYear(classInfo == null ? null : classInfo.getSchoolYear())
                        .withName(classInfo == null ? null : classInfo.getName())
                        .build();
            }
            @Override
            public String getLoginUserName() {return userInfo.getRealName();}
            @Override
            public int getLoginUserId() {return MainRepository.getInstance().getUserId();}
            @Override
            public String getAppToken() {return AppConfig.getAppCode();}
            @Override
            public String getAuthorization() {return AppConfig.getAuthorization();}
            @Override
            public String getTokenAddress() {return MainRepository.getInstance().getTokenAddress();}
        });
    }

    private void initListener()
    {
        // All five views go through onClick, which applies the shared double-click guard.
        userNews.setOnClickListener(this);
        userPoints.setOnClickListener(this);
        userName.setOnClickListener(this);
        changeClass.setOnClickListener(this);
        userHeader.setOnClickListener(this);
    }

    @Override
    public CompositeDisposable getRxManager() {
        // The same inherited container that onKeyDown adds its exit timer to.
        return rxManager;
    }

    private void initData() {
        // The adapter starts with the empty list; the real functions arrive later through
        // setFuncsList.
        homePageAdapter = new HomePageAdapter(this, userFunctionInfos, this);
        recyclerView.setAdapter(homePageAdapter);

        UserInfo userInfo = MainRepository.getInstance().queryCurrentUser();
        userName.setText(userInfo.getRealName());
        userSchool.setText(userInfo.getSchoolNames());

        ClassInfo classInfo = MainRepository.getInstance().getCurrentClass();
        if (classInfo != null) {
            // For example grade name "Grade 7" and class name "Class 2" give "Grade 7 (Class 2)";
            // the label stays empty when no class is current.
            userClass.setText(String.format("%s (%s)", classInfo.getGradeName(), classInfo.getName()));
        }

        List<ClassInfo> classInfos = MainRepository.getInstance().findAllClasses();
        // Runs once from onCreate, so classInfoList is filled only once; ids are compared with
        // equals, not by reference.
        for (int i = 0; i < classInfos.size() ; i++){
            // The current class is marked selected in the popup list.
            if (classInfo != null && classInfos.get(i).getId().equals(classInfo.getId())){
                classInfoList.add(new HomePageClassInfo(classInfos.get(i).getName(), classInfos.get(i).getGradeName(), true));
            }else {
                classInfoList.add(new HomePageClassInfo(classInfos.get(i).getName(), classInfos.get(i).getGradeName(), false));
            }

        }
        // With zero or one class the switch hint is hidden, and onClick checks this visibility to
        // block opening the popup.
        if (classInfos.size() <= 1){
            tv_changeClass.setVisibility(View.GONE);
        }else {
            tv_changeClass.setVisibility(View.VISIBLE);
        }

        showImageByPath(MainRepository.getInstance().queryCurrentUser().getHeadPic());
    }

    @Override
    public void initView() {
        status_text =  findViewById(R.id.status_text);
        homeOfflineHint =  findViewById(R.id.home_offline_hint);
        userNews =  findViewById(R.id.userNews);
        userPoints =  findViewById(R.id.userPoints);
        offlineNotify =  findViewById(R.id.offlineNotify);
        userHeader =  findViewById(R.id.userHeader);
        userName =  findViewById(R.id.userName);
        userSchool =  findViewById(R.id.userSchool);
        userClass =  findViewById(R.id.userClass);
        changeClass =  findViewById(R.id.changeClass);
        tv_changeClass =  findViewById(R.id.tv_changeClass);
        teacherName =  findViewById(R.id.teacherName);
        recyclerView =  findViewById(R.id.recyclerView);
        net_work_set_btn =  findViewById(R.id.net_work_set_btn);
        teamInfoTv = findViewById(R.id.user_team);
        // Four tiles per row; the spacing decoration below uses the same column count, with 12 dp
        // when Utils.isAndroid() is true and 16 dp otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (Utils.isAndroid()){
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4 , ABDensityUtil.dip2px(this,12)));
        }else {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4 , ABDensityUtil.dip2px(this,16)));
        }


        // Restores the last status text, success flag and teacher name kept in MainRepository, and
        // only does so while a SocketService instance exists.
        if (SocketService.getInstance() != null) {
            //初始化 状态顶部条
            showBarText(MainRepository.getInstance().getBarUIStateText(),
                    MainRepository.getInstance().getBarUIStateStatus());
            //初始化老师名称
            showTeacherName(MainRepository.getInstance().getTeacherNameUi());
            presenter.getStudentTeamInfo();
        }
    }

    @Override
    public void showBarText(String text, boolean isSuccess) {
        // Stored first so that initView can restore this state when the activity is created again.
        MainRepository.getInstance().setBarUIStateText(text);
        MainRepository.getInstance().setBarUIStateStatus(isSuccess);

        status_text.setBackground(getDrawable(R.drawable.selector_home_page_user_status));
        status_text.setText(text);
        status_text.setSelected(isSuccess);
        // This also clears the teacher name stored in MainRepository, so a name only shows if
        // showTeacherName is called after this method.
        showTeacherName("");
        //处理点击弹窗
        if (!isSuccess) {
            //不成功
            if (MyTools. isNetworkAvailable(this)) {
                // With a network but no class server, the given text is replaced by the
                // not-in-class text on a yellow background, and tapping it offers cancel or
                // reconnect.
                status_text.setText(getString(R.string.m_not_in_class));
                status_text.setBackground(getDrawable(R.drawable.bg_user_status_yellow));
                status_text.setOnClickListener(v-> showDialog(getString(R.string.m_hint), getString(R.string.m_not_wlan), getString(R.string.cancel),
                        getString(R.string.m_reconnect), (dialog, which) -> dialog.dismiss(), (dialog, which) -> {

                    logger.info(" 点击弹窗重试 连接班级服务器");
                    // Reconnect starts a new class-server login, shows a toast and marks
                    // reConning, so a later online showOfflineCon can report the failure.
                    presenter.loginSubjectClassServer();

                    CusToastUtilI.showToast(HomePageActivity.this,getString(R.string.reconnect_ing));

                    reConning = true;

                    dialog.dismiss();

                }, null));
            }else {
                // Without a network the dialog has a single OK button and no retry.
                status_text.setOnClickListener(v-> showDialog(getString(R.string.m_hint), getString(R.string.m_no_network), null,
                        getString(R.string.show_alert_dialog_ok), null, (dialog, which) -> dialog.dismiss(), null));

            }

        } else {
            // On success any notify dialog is closed and the bar stops reacting to taps.
            dismissNotifyDialog();
            //成功
            status_text.setOnClickListener(null);
        }
    }

    @Override
    public void showOfflineCon() {
        // The banner only appears while no network is available; its button depends on whether
        // Wi-Fi is switched on.
        if (!MyTools. isNetworkAvailable(this)) {
            offlineNotify.setVisibility(View.VISIBLE);
            homeOfflineHint.setText(R.string.you_r_offline);
            net_work_set_btn.setVisibility(View.VISIBLE);
            // Wi-Fi is on but not connected, so the button opens the Wi-Fi settings through the
            // presenter.
            if (Utils.wifiIsOpen(this)) {
                net_work_set_btn.setText(getString(R.string.m_set_wifi));
                net_work_set_btn.setOnClickListener(v->{
                    presenter.toWifiSetting();
                });
            } else {
                net_work_set_btn.setText(getString(R.string.open_wifi));
                net_work_set_btn.setOnClickListener(v -> {
                    //打开wifi
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        mWifiManager.setWifiEnabled(true);
                        CusToastUtilI.showToast(this, getString(R.string.open_wifi_ing));
                    }else {
                        presenter.toWifiSetting();
                    }

                });
            }

        } else {
            // Network is back: the banner hides, and a pending reconnect started from the status
            // dialog is reported as failed and cleared.
            offlineNotify.setVisibility(View.GONE);
            if (reConning){
                reConning = false;
                CusToastUtilI.showToast(this,getString(R.string.reconnect_failed));
            }
        }
    }

    @Override
    public void hideOfflineCon() {
        offlineNotify.setVisibility(View.GONE);
    }


    @Override
    public void setFuncsList(List<UserFunctionInfo> userFunctionInfos) {
        // The new list replaces the field as well as the adapter data, so the field always matches
        // what the adapter shows.
        this.userFunctionInfos= userFunctionInfos;
        homePageAdapter.setData(this.userFunctionInfos);
    }

    @Override
    public void newMsgUI(int noReadCount){
        if (badgeHelperE == null) {
            // Badge type 1 overlapping the message icon; black on devices where Utils.isAndroid()
            // is false, the default color otherwise.
            badgeHelperE = new BadgeHelper(this).setBadgeType(1)
                    .setBadgeOverlap(true);
            if (!Utils.isAndroid()) {
                badgeHelperE.setBadgeColor(Color.BLACK);
            }
        }
        // 控件尚未测量时,等布局完成后再绑定角标
        if (userNews.getWidth() == 0){
            // The call repeats itself on the view's message queue until userNews has a width, then
            // binds the badge with the same count.
            userNews.post(()->{
                newMsgUI(noReadCount);
            });
            return;
        }
        badgeHelperE.bindToTargetView(userNews);
        badgeHelperE.setBadgeNumber(noReadCount);
    }

    @Override
    public void getStudentTeamInfoFair(boolean isReport) {
        // The toast is shown only when isReport is true; the team label is hidden in both cases.
        if (isReport){
            CusToastUtilI.showShortToast(R.string.get_team_info_fair);
        }

        teamInfoTv.setVisibility(View.GONE);
    }

    @Override
    public void showStudentTeamInfo(StudentTeamInfo studentTeamInfo) {
        // No teams at all hides the label; a student with no team name gets the without-team text
        // and an unselected label, a named team is shown selected.
        if (!studentTeamInfo.isHas_teams()){
            teamInfoTv.setVisibility(View.GONE);
            return;
        }
        teamInfoTv.setVisibility(View.VISIBLE);
        boolean isTeam;
        String teamName;
        if (TextUtils.isEmpty(studentTeamInfo.getTeam_name())){
            teamName = getResources().getString(R.string.without_team);
            isTeam = false;
        }else {
            teamName = studentTeamInfo.getTeam_name();
            isTeam = true;
        }

        teamInfoTv.setSelected(isTeam);
        teamInfoTv.setText(teamName);
    }

    @Override
    public void updateUnreadNumberStatus(ArrayList<UnreadNumberBean> unreadNumberBeans) {
        homePageAdapter.updateUnreadNumberData(unreadNumberBeans);
    }


    @Override
    public void isFirstLogin(boolean isFirstLogin) {
        // The welcome letter appears when false is passed; closing it tells the presenter through
        // addFirstLogin.
        if (!isFirstLogin){
            WelLetterDialog dialog = new WelLetterDialog(HomePageActivity.this);
            dialog.setCallBack(new WelLetterDialog.Callback() {
                @Override
                public void close() {
                    presenter.addFirstLogin();
                }
            });

            dialog.showDialog();
        }
    }



    @Override
    public void showLoadServerListFailed() {
        // Same banner as the offline state but with the server-list error text and no network
        // button; unlike showBarText, this status text is not written to MainRepository, so
        // initView would not restore it.
        offlineNotify.setVisibility(View.VISIBLE);
        homeOfflineHint.setText(getString(R.string.comm_load_class_server_error));
        status_text.setText(getString(R.string.comm_offline));
        status_text.setSelected(false);
        showTeacherName("");
        net_work_set_btn.setVisibility(View.GONE);


    }

    @Override
    public void showTeacherName(String name) {
        // Stored so initView can show it again; showBarText resets it to an empty string.
        MainRepository.getInstance().setTeacherNameUi(name);

        teacherName.setText(name);
    }

    @Override
    public void showBadgeFunctionView() {
        userPoints.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The module sources are refreshed on every resume so that they follow the current user
        // and class.
        initConfig();
        presenter.onResume();
        // Messages and unread counts are only checked while the teacher name is empty.
        if (TextUtils.isEmpty(teacherName.getText())){
            presenter.checkNewMsg();
            presenter.checkUnreadNumber();
        }

    }

    @Override
    protected void onDestroy() {
        logger.info("homePaperActivity onDestroy");
        super.onDestroy();
        presenter.onDestroy();
        // Destroying the home page also ends the application through CommonApplication.
        CommonApplication.getInstance().finishApp(false);
    }

    @Override
    protected void showImage(Drawable drawable) {
        // Called with the head image drawable; the white circle background is set behind it each
        // time.
        userHeader.setBackground(getDrawable(R.drawable.white_circle_84));
        userHeader.setImageDrawable(drawable);
    }

    @Override
    public void onItemClick(UserFunctionInfo userFunctionInfo) {
        // 如果班级服务器未登录 不允许点击
        boolean hasPermission = presenter.checkBouncedPermissions(false);
        // No module opens unless the presenter's check passes.
        if (!hasPermission){
            return;
        }
        // Each feature has an "And-" code and an "Eink-" code that open the same screen; any other
        // code does nothing.
        String funcCode = userFunctionInfo.code;
        if (funcCode.equals("And-Preview") || funcCode.equals("Eink-Preview")){ //预习
            // The log config is keyed by the lowercased classify value for preview, assignment and
            // exam, and by "learning_book" for the school book.
            AliyunLogConfig logConfig = MainRepository.getInstance().buildAliyunLogConfig(AssignmentClassify.PREVIEW.getValue().toLowerCase());
            Assignments.INSTANCE.startPreview(this,logConfig);
        }else if (funcCode.equals("And-Work") || funcCode.equals("Eink-Work")){ //作业
            AliyunLogConfig logConfig = MainRepository.getInstance().buildAliyunLogConfig(AssignmentClassify.ASSIGNMENT.getValue().toLowerCase());
            Assignments.INSTANCE.startAssignment(this,logConfig);
        }else if (funcCode.equals("And-SchoolBook") || funcCode.equals("Eink-SchoolBook")){//电子课本
            AliyunLogConfig logConfig = MainRepository.getInstance().buildAliyunLogConfig("learning_book");
            AppDoor.INSTANCE.start(this,logConfig);
        }else if (funcCode.equals("And-LearningSituation") || funcCode.equals("Eink-LearningSituation")){ //学情报告
            Bundle bundle = WebConfig.getLearningSituationBundle();
            // Without an address WebConfig has told the student so, and the page is not opened.
            if (!TextUtils.isEmpty(bundle.getString(WebConfig.WEB_URL))) RouterUtil.navigation(this, "/main/WebPublicActivity", bundle);
        }else if (funcCode.equals("And-ShareFile") || funcCode.equals("Eink-ShareFile")){ //班级共享文件
            RouterUtil.navigation(this, "/folders/FoldersListActivity");
        }else if (funcCode.equals("And-MicroClass") || funcCode.equals("Eink-MicroClass")){ //微课
            RouterUtil.navigation(this, "/micro/MicroListActivity");
        }else if (funcCode.equals("And-MicroBook") || funcCode.equals("Eink-MicroBook")){ //微课笔记
            Bundle bundle = WebConfig.getMicroMemoirBundle();
            // Same empty-address rule as the learning situation page.
            if (!TextUtils.isEmpty(bundle.getString(WebConfig.WEB_URL))) RouterUtil.navigation(this,"/main/WebPublicActivity",bundle);
        } else if (funcCode.equals("And-Exam") || funcCode.equals("Eink-Exam")) { //考试
            AliyunLogConfig logConfig = MainRepository.getInstance().buildAliyunLogConfig(AssignmentClassify.EXAM.getValue().toLowerCase());
            Assignments.INSTANCE.startExam(this,logConfig);
        }
    }

    @Override
    public void onClick(View view) {
        // One fixed key guards all five views, so within 2000 ms after a passed click any further
        // click on them is dropped.
        if (!AntiShakeUtil.isPass("11254",2000)){
            return;
        }
        int id = view.getId();
        if (id == R.id.changeClass) {
            // 只有一个班级时不可切换
            if (tv_changeClass.getVisibility() != View.VISIBLE){
                return;
            }

            // The popup is inflated and sized (225 by 168 dp) on first use only; later clicks show
            // the same window under changeClass again.
            if (popWindow == null) {
                View popView = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.main_home_page_pop_change_class, null);
                initPopView(popView);
                popWindow = new MyPopWindow.PopupWindowBuilder(this)
                        .size(MyTools.dp2px(225,this), MyTools.dp2px(168,this)).setView(popView)
                        .create().showAsDropDown(changeClass, 0, 0);
            } else {
                popWindow.showAsDropDown(changeClass, 0, 0);
            }
        } else if (id == R.id.userNews) {//进入消息界面
            ARouter.getInstance().build("/personal/MsgActivity").navigation();
        } else if (id == R.id.userName) {//进入个人信息界面
            ARouter.getInstance().build("/personal/PersonalMsgActivity").navigation();
        } else if (id == R.id.userHeader) {
            if (Utils.isAndroid()){
                // Changing the head image is only offered when Utils.isAndroid() is true;
                // elsewhere the tap does nothing.
                super.takePicture();
            }
        } else if (id == R.id.userPoints) {
            ARouter.getInstance().build("/personal/PointsActivity").navigation();
        }
    }

    private void initPopView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.popRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // On the first call the adapter is created over classInfoList; otherwise the existing
        // adapter is refreshed.
        if (popWindowAdapter == null) {
            popWindowAdapter = new HomePagePopWindowAdapter(this, classInfoList,this);
            recyclerView.setAdapter(popWindowAdapter);
        } else {
            popWindowAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPopItemClick(int pos) {

        // For example with three classes, picking position 2 clears rows 0 and 1, selects row 2
        // and then takes the id of findAllClasses().get(2).
        for (int i = 0; i < classInfoList.size(); i++) {
            classInfoList.get(i).setSelected(false);
        }
        classInfoList.get(pos).setSelected(true);
        popWindowAdapter.notifyDataSetChanged();
        popWindow.dissmiss();
        // The picked class (the list is in the stored order) becomes the current class, as the
        // login made the first one: its label, the modules' sources and its class servers.
        ClassInfo classInfo = MainRepository.getInstance().findAllClasses().get(pos);
        MainRepository.getInstance().setCurrentClassId(classInfo.getId());
        userClass.setText(String.format("%s (%s)", classInfo.getGradeName(), classInfo.getName()));
        // Runs after setCurrentClassId so the class info captured for the Learning module is the
        // newly picked class; the class servers are then reloaded for it.
        initConfig();
        presenter.loadClassServer();
    }

    /**
     * 监听网络变化
     *
     * @param netMobile 网络类型, -1 表示无网络连接
     */
    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // Reacts only when the presenter's check passes: a network means a new class-server login,
        // none shows the offline banner; the notify dialog is closed in every case.
        if (presenter.checkBouncedPermissions(true)){
            if (netMobile != -1){
                presenter.loginSubjectClassServer();
            }else {
                showOfflineCon();
            }
        }
        dismissNotifyDialog();

    }


    @Override
    public void showNoClass() {
        // Same layout as the server-list failure, with the no-class-server text and no network
        // button.
        offlineNotify.setVisibility(View.VISIBLE);
        homeOfflineHint.setText(getString(R.string.comm_no_class_server));
        status_text.setText(getString(R.string.comm_offline));
        status_text.setSelected(false);
        showTeacherName("");
        net_work_set_btn.setVisibility(View.GONE);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 两秒内连按两次返回键退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press shows a toast and starts a two-second timer, added to rxManager, that
            // resets exitDisposed; for example a second press at 1.5 s exits, while one at 2.5 s
            // counts as a first press again.
            if (exitDisposed == null){
                CusToastUtilI.showToast(CommonApplication.getInstance(), getString(R.string.m_click_exit));
                exitDisposed = Flowable.just(true).delay(2, TimeUnit.SECONDS).subscribe(aBoolean -> exitDisposed = null);
                rxManager.add(exitDisposed);
            }else if (!exitDisposed.isDisposed()){
                // Removing the timer from the CompositeDisposable also disposes it before the app
                // and this activity are finished.
                rxManager.remove(exitDisposed);
                CommonApplication.getInstance().finishApp(false);
                finish();
            }
        }
        return false;
    }

}

package com.pelvalix.main.ui.homepage;

import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.main.ui.homepage.bean.StudentTeamInfo;
import com.pelvalix.main.ui.homepage.bean.UnreadNumberBean;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract of the home page: the View shows the user's functions, badges and the state of the
 * class server; the Presenter loads them.
 */
public interface HomePageContract {
    interface View {
        CompositeDisposable getRxManager();

        void initView();

        void showBarText(String text, boolean isSuccess);

        void showOfflineCon();

        void hideOfflineCon();

        void setFuncsList(List<UserFunctionInfo> userFunctionInfos);

        void newMsgUI(int noReadCount);

        void getStudentTeamInfoFair(boolean isReport);

        void showStudentTeamInfo(StudentTeamInfo studentTeamInfo);

        void updateUnreadNumberStatus(ArrayList<UnreadNumberBean> unreadNumberBeans);

        void isFirstLogin(boolean isFirstLogin);

        void showLoadServerListFailed();

        void showTeacherName(String name);

        void showBadgeFunctionView();

        void showNoClass();
    }

    interface Presenter {
        /**
         * True when the overlay permission is granted; the argument decides whether the user is
         * asked for it otherwise.
         */
        boolean checkBouncedPermissions(boolean isShown);

        void isFirstLogin();

        void addFirstLogin();

        void loadFuncInfo();

        void initUploadLogUtil();

        void loadClassServer();

        void loginSubjectClassServer();

        void logoutSubjectClassServer();

        void getStudentTeamInfo();

        void checkNewMsg();

        void checkUnreadNumber();

        void toWifiSetting();

        void onResume();

        void onDestroy();
    }
}

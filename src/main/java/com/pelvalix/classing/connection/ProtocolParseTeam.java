/*
 * Handles grouping messages from the teacher by scanning the raw JSON text for three command
 * words. A start message opens the group page through the router. An enter message forwards the
 * student's entry to that page by broadcast, and an end message broadcasts a close. The page gets
 * both broadcasts on one action, told apart by info_type 22 or 23.
 */
package com.pelvalix.classing.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.bean.EnterTeamProtocolBean;
import com.pelvalix.classing.bean.TeamProtocolBean;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_base.utils.Utils;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.RouterUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分组
 */
public class ProtocolParseTeam implements IParseProtocol<EnterTeamProtocolBean> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());
    private static final String TAG = ProtocolParseTeam.class.getSimpleName();
    private static final String START_TEAM = "start_team";// 开始组队
    private static final String ENTER_TEAM = "enter_team";// 进组
    private static final String END_TEAM = "end_team";// 结束组队
    private Context mContext;

    public ProtocolParseTeam(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 关闭分组界面
     */
    public static void closeTeam(Context mContext) {
        // Static, so callers need no parser instance; it sends the same close broadcast that an
        // end_team message triggers.
        sendHiddenTeamAnswer(mContext);
    }

    @Override
    public void parseProtocol(UserSubjectClassInfoBean bean, Protocol aProtocol, EnterTeamProtocolBean aValue) {
        String data = aProtocol.json().toString();
        logger.info("ProtocolParseTeam parse 老师查看学生协议 data:" + data);
        try {
            // Used only as a validity check. A null result skips all three branches, and a parse
            // exception is logged without any broadcast.
            EnterTeamProtocolBean teamEnterBean = JsonUtils.parse(data, EnterTeamProtocolBean.class);
            if (teamEnterBean != null) {
                // The three checks are independent, not else-if, so text holding more than one
                // command word runs each matching branch in start, enter, end order. Matching
                // covers the whole JSON, so a word inside any value also counts.
                if (data.contains(START_TEAM)) {
                    logger.info("ProtocolParseTeam parse 开始分组协议");
                    sendShowTeamAnswer(bean, data);
                }
                if (data.contains(ENTER_TEAM)) {
                    logger.info("ProtocolParseTeam parse 学生进组协议");
                    sendEnterTeamAnswer(data);
                }
                if (data.contains(END_TEAM)) {
                    logger.info("ProtocolParseTeam parse 结束分组协议");
                    sendHiddenTeamAnswer(mContext);
                }
            }
        } catch (Exception e) {
            logger.info("ProtocolParseTeam parse Exception 解析查看学生协议错误: " + Log.getStackTraceString(e));
        }
    }

    /**
     * 开始协议 显示分组的页面
     */
    private void sendShowTeamAnswer(UserSubjectClassInfoBean bean, String data) {
        logger.info("ProtocolParseTeam 发送抢答广播 sendShowTeamAnswer");
        try {
            TeamProtocolBean teamProtocolBean = JsonUtils.parse(data, TeamProtocolBean.class);
            // Only team_type 0 opens the page; other types do nothing. A missing data object
            // throws here and is caught below, so the page is not opened.
            if (teamProtocolBean.getData().getTeam_type() == 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("classing_team_info", teamProtocolBean);
                bundle.putSerializable("UserSubjectClassInfoBean", bean);
                // The new-task flag lets the activity start from a context that is not an
                // Activity.
                RouterUtil.navigation(Utils.getContext(), "/classing/ClassGroupActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        } catch (Exception e) {
            logger.info("ProtocolParseTeam 解析抢答协议出错: " + Log.getStackTraceString(e));
        }
    }

    /**
     * 学生进组协议 发送广播 通知分组界面
     */
    private void sendEnterTeamAnswer(String data) {
        logger.info("ProtocolParseTeam 学生进组界面广播 sendEnterTeamAnswer");
        try {
            // Parsed again from the raw text and sent whole as the classing_team_enter extra.
            EnterTeamProtocolBean teamEnterBean = JsonUtils.parse(data, EnterTeamProtocolBean.class);
            Intent intent = new Intent();
            intent.setAction(Constants.BUILD_TEAM_BROADCAST);//自定义的广播
            intent.putExtra("info_type", 22);
            intent.putExtra("classing_team_enter", teamEnterBean);
            intent.setPackage(ClassingDelegate.getContext().getPackageName());
            mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
        } catch (Exception e) {
            logger.info("ProtocolParseTeam 解析抢答协议出错: " + Log.getStackTraceString(e));
        }
    }

    /**
     * 停止协议 发送广播 隐藏分组的页面
     */
    private static void sendHiddenTeamAnswer(Context mContext) {
        logger.info("ProtocolParseTeam 销毁分组界面广播 sendHiddenTeamAnswer");
        Intent intent = new Intent();
        intent.setAction(Constants.BUILD_TEAM_BROADCAST);
        // 23 tells the group page to close, while 22 from the enter broadcast carries a student's
        // entry.
        intent.putExtra("info_type", 23);
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }
}

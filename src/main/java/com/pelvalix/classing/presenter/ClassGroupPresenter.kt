/*
 * Sends a team join request and fetches all team info for a class record through
 * ClassTestingDataProvide, and reports each outcome back to the given ClassGroupActivity. Both
 * calls apply RxUtil.rxSchedulerHelper and return the Disposable, which the caller keeps and
 * disposes to drop a pending reply. Only joinTeam also passes the result through
 * RxUtil.handleMyResult.
 */
package com.pelvalix.classing.presenter

import com.pelvalix.classing.bean.EnterTeamProtocolBean
import com.pelvalix.classing.bean.JoinTeamBean
import com.pelvalix.classing.data.ClassTestingDataProvide
import com.pelvalix.classing.data.http.exception.ErrorConsumer
import com.pelvalix.classing.ui.activity.ClassGroupActivity
import com.pelvalix.classing.util.RxUtil
import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_common.MainRepository

import io.reactivex.disposables.Disposable

import org.slf4j.LoggerFactory

class ClassGroupPresenter {
    private val logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName())
    /**
     * Builds the request from the stored current user and both team indices.
     */
    fun joinTeam(class_record_id: String, classId:Int, new_team_index:Int, old_team_index:Int, activity:ClassGroupActivity): Disposable {
        val info = MainRepository.getInstance().queryCurrentUser()
        val bean = JoinTeamBean()
        bean.new_team_index = new_team_index
        bean.old_team_index = old_team_index
        bean.user_id = MainRepository.getInstance().userId.toInt()
        bean.user_name = info.realName
        return ClassTestingDataProvide.getInstance().joinTeam(class_record_id,classId,bean).compose(RxUtil.rxSchedulerHelper())
            .compose(RxUtil.handleMyResult())
            .subscribe({  it ->
                val data = EnterTeamProtocolBean.Data()
                data.new_team_index = bean.new_team_index
                data.old_team_index = bean.old_team_index
                data.user_id = bean.user_id
                data.user_name = bean.user_name
                activity.joinTeamSuccess(data)
            },object : ErrorConsumer(){
                override fun onError(throwable: Throwable?) {
                    // A throwable with no message logs the text null, because toString on a null
                    // value gives that string.
                    logger.info(throwable?.message.toString())
                    activity.joinTeamFair(throwable)
                }

            })
    }

    fun getTeamAllInfo(class_record_id: String, activity: ClassGroupActivity): Disposable {
        return ClassTestingDataProvide.getInstance().getTeamAllInfo(class_record_id)
            .compose(RxUtil.rxSchedulerHelper())
            .subscribe({ it ->
                activity.getAllTeamInfoSuccess(it)
            }, object : ErrorConsumer() {
                override fun onError(throwable: Throwable?) {
                    logger.info(throwable?.message.toString())
                    activity.getAllTeamInfoFair()
                }
            })
    }
}

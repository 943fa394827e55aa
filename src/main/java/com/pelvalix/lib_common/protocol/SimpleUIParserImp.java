/*
 * Gives every UIParserImp callback an empty body, so a listener registered with CommProtocolHelper
 * overrides only the events it needs and ignores the rest.
 */
package com.pelvalix.lib_common.protocol;

import com.pelvalix.lib_common.bean.TeacherBean;

/**
 * 将项目中常用的接口集合到一起
 * 这样该接口实现类只需要实现常用的接口即可
 *
 */
public abstract class SimpleUIParserImp implements UIParserImp {
    @Override
    public void showConnSuc() {

    }

    @Override
    public void showConnFailed() {

    }

    @Override
    public void showClassStart(TeacherBean teacherBean) {

    }

    @Override
    public void showClassOver(boolean isInitiative) {

    }

    @Override
    public void withoutTeachersOnline() {

    }

    @Override
    public void endTeam(String classRecordId) {

    }

    @Override
    public void updateClassRecordId(String classRecordId) {

    }
}

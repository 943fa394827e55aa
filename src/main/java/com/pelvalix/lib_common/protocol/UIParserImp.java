/*
 * Callback contract a presenter can use to report socket connection status, class start and end,
 * team end and class-record-id changes to a screen.
 */
package com.pelvalix.lib_common.protocol;

import com.pelvalix.lib_common.bean.TeacherBean;

public interface UIParserImp {

    void showConnFailed();

    void showConnSuc();

    void showClassStart(TeacherBean dataBean);

    void withoutTeachersOnline();

    void showClassOver(boolean over);

    void endTeam(String team_grp_id);

    void updateClassRecordId(String classRecordId);


}

/*
 * Holds a TeacherOnlineBean list plus a responseobject string, both public.
 */
package com.pelvalix.lib_common.bean;

import java.util.List;

public class InquireTeachersBean {
    public List<TeacherOnlineBean> data;
    public String responseobject;
}

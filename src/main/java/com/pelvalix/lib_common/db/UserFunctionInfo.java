/*
 * Room entity for tb_user_function_info that is also a fastjson target, describing one function a
 * user may have with its codes, name, url and availability. Two nested classes hold prefixed
 * string constants.
 */
package com.pelvalix.lib_common.db;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户具有的功能
 */
@Entity(tableName = "tb_user_function_info")
public class UserFunctionInfo {
    /**
     * Public fields let Room read and write them directly without accessors. The autoGenerate int
     * key treats 0 as unset on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Stored as TEXT. The 3 to 4 migration in AppDataBase creates this column and every other one
     * except msgCount, which is marked Ignore.
     */
    public String appCode;
    /**
     * APP,末班还是平板 Type3
     */
    public String type;
    /**
     * 功能APP代码,Badge：勋章，SchoolBook：校本资源，ShareFile：共享文件，MicroBook：微助教，MicroClass:微课，Work：作业
     */
    public String code;
    /**
     * 功能的大类
     */
    public String group;
    /**
     * 功能名称
     */
    public String name;
    /**
     * 功能Url
     */
    public String url;
    /**
     * 功能描述
     */
    public String description;
    /**
     * 用户是否可用此功能
     */
    @JSONField(name = "can-use")
    public boolean canUse;
    /**
     * 未读消息数量，不存入数据库
     */
    @Ignore
    public int msgCount;
    /**
     * Nine constants, each the Eink- prefix plus a suffix. AndFunc uses the same nine suffixes
     * with an And- prefix, so the two sets differ only in prefix.
     */
    public static class EinkFunc{
        //作业
        public static final String Work="Eink-Work";

        //备课
        public static final String Preview="Eink-Preview";

        //校本资源
        public static final String SchoolBook="Eink-SchoolBook";
        //共享文件
        public static final String ShareFile="Eink-ShareFile";
        //微助教
        public static final String MicroBook="Eink-MicroBook";
        //微课
        public static final String MicroClass="Eink-MicroClass";
        //教学情况
        public static final String LearningSituation="Eink-LearningSituation";
        //考试
        public static final String Exam="Eink-Exam";
        //勋章
        public static final String Badge="Eink-Badge";
    }

    public static class AndFunc{
        public static final String Work="And-Work";//作业
        public static final String Preview="And-Preview";//上课
        public static final String SchoolBook="And-SchoolBook";//校本资源
        public static final String ShareFile="And-ShareFile";//共享文件
        public static final String MicroBook="And-MicroBook";//微助教
        public static final String MicroClass="And-MicroClass";//微课
        public static final String LearningSituation="And-LearningSituation";//教学情况
        public static final String Exam="And-Exam";//考试
        public static final String Badge="And-Badge";//勋章

    }

}

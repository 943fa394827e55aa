/*
 * Holds constant question-category strings and lookups that turn grade codes and subject codes
 * into Chinese display names and status labels into numeric keys. It also provides the
 * null-or-empty check that AppUtils relies on.
 */
package com.galrizo.base.utils;

public class StringUtils {

    public static final String QUESTION_CATEGORY_SUBJECTIVE = "Subjective";
    /**
     * 综合题
     */
    public static final String QUESTION_CATEGORY_COMPREHENSIVE = "Comprehensive";
    /**
     * 听力题
     */
    public static final String QUESTION_CATEGORY_LISTEN = "Listen";

    /**
     * 多选题
     */
    public static final String QUESTION_CATEGORY_MULTIPLE = "Multiple";
    /**
     * 附加题
     */
    public static final String QUESTION_CATEGORY_ADVENTITIOUS = "Adventitious";

    public static final String QUESTION_CATEGORY_JUDGE = "TrueOrFalse";

    public static final String QUESTION_CATEGORY_RADIO = "Radio";

    //判断对象是否为空
    public static boolean isEmpty(CharSequence str) {
        // Only length zero counts as empty, so whitespace-only text such as " " is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * 字符串->年级映射
     */
    public static String stringForGradeCode(String gradeCode) {
        // The guard is needed because switching on a null String throws NullPointerException. Null
        // and empty both give an empty string, and an unrecognised code gives the unknown label.
        if (isEmpty(gradeCode)) {
            return "";
        }
        switch (gradeCode)//年级
        {
            case "X1":
                return "小学一年级";
            case "X2":
                return "小学二年级";
            case "X3":
                return "小学三年级";
            case "X4":
                return "小学四年级";
            case "X5":
                return "小学五年级";
            case "X6":
                return "小学六年级";
            case "C1":
                return "初一";
            case "C2":
                return "初二";
            case "C3":
                return "初三";
            case "G1":
                return "高一";
            case "G2":
                return "高二";
            case "G3":
                return "高三";
            default:
                return "未知";
        }
    }

    /**
     * 字符串->科目映射
     */
    public static String stringForSubjectCode(String subjectCode) {
        // Only null is guarded. An empty code reaches the switch and comes back as itself, and any
        // unrecognised code such as "ABC" is returned unchanged instead of a label.
        if (subjectCode == null) {
            return null;
        }
        switch (subjectCode)//科目
        {
            case "YW":
                return "语文";
            case "SX":
                return "数学";
            case "YY":
                return "英语";
            case "SW":
                return "生物";
            case "HX":
                return "化学";
            case "LS":
                return "历史";
            case "ZZ":
                return "政治";
            case "WL":
                return "物理";
            case "DL":
                return "地理";
            case "MS":
                return "美术";
            case "YE":
                return "音乐";
            case "TY":
                return "体育";
            case "XXJS":
                return "信息技术";
            case "QT":
                return "其他";
            case "YJ":
                return "幼教";
            default:
                return subjectCode;
        }
    }

    /**
     * 获取select值
     */
    public static int getStateIntKey(String stringKey) {
        // Calling equals on the literal keeps null input safe. Null or any unlisted text gives 0,
        // and the four labels map to 1 to 4 in a non-sequential order; for example, the reviewed
        // label gives 2.
        if ("已批阅".equals(stringKey)) {
            return 2;
        } else if ("未批阅".equals(stringKey)) {
            return 1;
        } else if ("未提交".equals(stringKey)) {
            return 3;
        } else if ("已提交".equals(stringKey)) {
            return 4;
        }
        return 0;
    }


}

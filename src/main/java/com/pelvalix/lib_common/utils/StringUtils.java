/*
 * Holds stateless helpers that translate between display strings, wire keys and integer codes for
 * grades, subjects, question categories, answer states and review states, plus string checks,
 * joining and highlighting. Several pairs are inverses sharing one numbering: question categories
 * 1 to 7 map to Chinese names through getQuestionCategory and getQuestionCategoryCode, and to
 * English keys through getCategory. Multiple-choice answers are bitmasks in which bit i stands for
 * option i. Lookups that switch on a String throw on null unless they test isEmpty first.
 */
package com.pelvalix.lib_common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.constants.AnswerState;
import com.pelvalix.lib_common.constants.Constants;
import com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符操作
 */
public final class StringUtils {
    /**
     * Only null or zero length counts as empty; unlike isNullOrEmpty and isSpace, whitespace such
     * as " " is not empty here.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String var) {

        if (var == null) {
            return true;
        }
        // Trimming first makes whitespace-only input count as empty, so "  " returns true.
        if ("".equalsIgnoreCase(var.trim())) {
            return true;
        }
        return false;
    }


    /**
     * Turns a grade code into its display name: X1 to X6 are primary grades, C1 to C3 junior
     * middle and G1 to G3 senior middle. Null or empty input gives an empty string, and any other
     * code gives a fixed unknown label.
     */
    public static String stringForGradeCode(String gradeCode) {
        if (isEmpty(gradeCode)) {
            return "";
        }
        String stage;
        switch (gradeCode) {
            case "X1":
                stage = "小学一年级";
                break;
            case "X2":
                stage = "小学二年级";
                break;
            case "X3":
                stage = "小学三年级";
                break;
            case "X4":
                stage = "小学四年级";
                break;
            case "X5":
                stage = "小学五年级";
                break;
            case "X6":
                stage = "小学六年级";
                break;
            case "C1":
                stage = "初一";
                break;
            case "C2":
                stage = "初二";
                break;
            case "C3":
                stage = "初三";
                break;
            case "G1":
                stage = "高一";
                break;
            case "G2":
                stage = "高二";
                break;
            case "G3":
                stage = "高三";
                break;
            default:
                stage = "未知";
                break;
        }
        return stage;
    }


    /**
     * 年级编码转换为学段码
     */
    public static String gradeCodeToStageCode(String gradeCode) {
        String code;
        // C is tested before G and anything else falls to primary, so "C2" gives CZ, "G1" gives
        // GZ, and "X3" or any unrecognised code gives XX; a null code throws.
        if (gradeCode.contains("C")) {
            code = "CZ";
        } else if (gradeCode.contains("G")) {
            code = "GZ";
        } else {
            code = "XX";
        }
        return code;
    }

    /**
     * 根据中文题目分类获取对应的类型值
     */
    public static int getQuestionCategoryCode(String category) {
        // Empty input and unlisted names both give 0, the same value getQuestionCategory renders
        // as not set.
        if (isEmpty(category)) {
            return 0;
        }
        switch (category) {
            case "单选题":
                return 1;
            case "多选题":
                return 2;
            case "判断题":
                return 3;
            case "解答题":
                return 4;
            case "不定项":
                return 5;
            case "综合题":
                return 6;
            case "听力题":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * 根据关键字获取对应类型的值
     */
    public static int getCategory(String category) {
        // English category keys share the 1 to 7 numbering with getQuestionCategoryCode, and
        // getCategory(int) is the reverse mapping. A null key throws, because a switch on a null
        // String does.
        switch (category) {
            case "Radio":
                return 1;
            case "Multiple":
                return 2;
            case "TrueOrFalse":
                return 3;
            case "Subjective":
                return 4;
            case "Adventitious":
                return 5;
            case "Comprehensive":
                return 6;
            case "Listen":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * 判断是否是手机号（以1开头的11位数字）
     */
    public static boolean isMobileNumber(String mobiles) {
        // The anchors require the whole string to be exactly eleven digits starting with 1, with
        // no spaces, plus sign or country code.
        String telRegex = "^1\\d{10}$";
        return mobiles.matches(telRegex);
    }

    /**
     * 将数字键转换答案
     */
    public static String optionStringToAnswer(String[] option, int index) {
        String answers = "";

        // Bit i of index selects option[i]. With options A, B, C and index 5 (binary 101), the
        // loop picks bits 0 and 2 and returns "A C " with a trailing space; index 0 returns an
        // empty string.
        for (int i = 0; i < option.length; i++) {
            int mi = (int) Math.pow(2, i);

            if ((index & mi) == mi) {
                answers += option[i] + " ";
            }
        }

        return answers;
    }

    public static int optionIntToAnswer(int option) {
        if (option < 1) {
            return 0;
        }

        // Shifts 1 left by option, so 1 gives 2 and 3 gives 8; inputs below 1 return 0.
        return 1 << option;
    }

    /**
     * Despite the name, converts a Chinese subject name to its letter code, for example math to SX
     * and information technology to XXJS; unlisted names come back unchanged.
     */
    public static String getSubjectFromCode(String subject) {
        switch (subject) {
            case "语文":
                return "YW";

            case "数学":
                return "SX";

            case "英语":
                return "YY";

            case "生物":
                return "SW";

            case "化学":
                return "HX";

            case "历史":
                return "LS";

            case "政治":
                return "ZZ";

            case "物理":
                return "WL";

            case "地理":
                return "DL";

            case "美术":
                return "MS";

            case "音乐":
                return "YE";

            case "体育":
                return "TY";

            case "信息技术":
                return "XXJS";

            case "其他":
                return "QT";

            case "幼教":
                return "YJ";

            default:
                return subject;
        }
    }

    /**
     * 筛选条件
     */
    public static List<String> getScreenItems() {
        // A new list is built on each call, so callers may modify it. The first entry is the
        // catch-all, and the rest are names accepted by getQuestionCategoryCode.
        List<String> sources = new ArrayList<>();

        sources.add("全部");
        sources.add("解答题");
        sources.add("单选题");
        sources.add("多选题");
        sources.add("判断题");
        sources.add("不定项");
        sources.add("综合题");

        return sources;
    }

    /**
     * 根据名称获取对应值
     */
    public static int getAnswerType(String category) {
        // Null or empty input gives 0, while "NotSubmit" and any unlisted key fall through
        // together to NOTSUBMIT.
        if (isEmpty(category)) {
            return 0;
        }

        switch (category) {
            case "Right":
                return AnswerState.RIGHT;
            case "Wrong":
                return AnswerState.WRONG;
            case "HalfRight":
                return AnswerState.HALFRIGHT;
            case "UnKnow":
                return AnswerState.UNKNOWN;
            case "NotAnswer":
                return AnswerState.NOTANSWER;
            case "Marking":
                return AnswerState.MARKING;
            case "NotSubmit":
            default:
                return AnswerState.NOTSUBMIT;
        }
    }

    /**
     * Only exact matches count; any other label, including null, yields 0.
     */
    public static int getStateIntKey(String state) {
        if ("已批阅".equals(state)) {
            return Constants.IHAVE_APPROVAL;
        } else if ("未批阅".equals(state)) {
            return Constants.NOT_APPROVAL;
        } else if ("未提交".equals(state)) {
            return Constants.NOT_SUBMITTED;
        } else {
            return 0;
        }
    }

    public static int getMicroCourseStateIntKey(String state) {
        if ("已提交".equals(state)) {
            return 1;
        } else if ("已观看".equals(state)) {
            return 2;
        } else if ("未观看".equals(state)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * These labels are the keys that getChangeTime recognises.
     */
    public static List<String> getKeyTimes() {
        List<String> sources = new ArrayList<>();

        sources.add("全部");
        sources.add("最近3天");
        sources.add("最近一周");
        sources.add("最近一月");
        sources.add("一月以上");
        sources.add("三月以上");

        return sources;
    }

    public static Long getChangeTime(String keyTime) {
        // The recent-window options return the cutoff from MyTools.getTimeDate with a negative day
        // offset as it is, while the older-than options return it negated, so the sign tells the
        // two kinds apart. Empty input, the catch-all and unknown labels return 0.
        Long time = 0L;

        if (isEmpty(keyTime)) {
            return time;
        }

        switch (keyTime) {
            case "最近3天":
                time = MyTools.getTimeDate(-3).getTime();
                break;

            case "最近一周":
                time = MyTools.getTimeDate(-7).getTime();
                break;

            case "最近一月":
                time = MyTools.getTimeDate(-30).getTime();
                break;

            case "三月以上":
                time = -MyTools.getTimeDate(-90).getTime();
                break;

            case "一月以上":
                time = -MyTools.getTimeDate(-30).getTime();
                break;

            case "全部":
            default:
                break;
        }

        return time;
    }

    /**
     * 拼接字符串
     */
    public static String join(List<String> list, String separator) {
        // A null or empty list gives "", and a null separator joins with nothing. The separator
        // goes only between items, so ["a","b","c"] with "," gives "a,b,c".
        if (list == null || list.isEmpty()) {
            return "";
        }

        if (separator == null) {
            separator = "";
        }

        String result = "";

        for (int i = 0; i < list.size(); i++) {
            result += list.get(i);

            if (i != list.size() - 1) {
                result += separator;
            }
        }

        return result;
    }

    public static SpannableString highlight(String text, String target, int color, int leftOffset, int rightOffset) {
        // 建立一个富文本
        SpannableString spannable = new SpannableString(text);
        // target is compiled as a regular expression, so characters such as . or ( act as regex
        // syntax rather than literal text.
        Matcher matcher = Pattern.compile(target).matcher(text);
        while (matcher.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // Each match is widened by leftOffset before it and rightOffset after it. The widened
            // range must stay within text, so a match at index 0 needs leftOffset 0.
            spannable.setSpan(colorSpan, matcher.start() - leftOffset, matcher.end() + rightOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 验证字符串是否有英文字母
     *
     * @param content
     */
    public static boolean judgeContainsStr(String content) {
        // matches requires the whole string to fit, and . does not match line breaks. So a letter
        // anywhere in single-line text returns true, but text containing a newline returns false.
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(content);
        return m.matches();
    }

    /**
     * 判断字符串是否为null或只含空白，是则返回true
     */
    public static boolean isSpace(String s) {
        // Gives the same result as isNullOrEmpty: null, empty and whitespace-only strings all
        // return true.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 根据正确答案和用户答案得到对应的答案状态
     *
     * @param rightAnswer 正确答案
     * @param myAnswer    用户答案
     * @return 答案状态
     */
    public static String getAnswerState(int rightAnswer, int myAnswer) {
        // Answers are bitmasks of chosen options. No selection is wrong, an exact match is right,
        // and any chosen bit outside rightAnswer is wrong; otherwise the choice is a non-empty
        // subset and counts as half right. With rightAnswer 6 (binary 110), myAnswer 2 is
        // HalfRight, and 3 is Wrong because 3 & ~6 is 1.
        if (myAnswer == 0) {
            return "Wrong";
        }
        // 全部答对
        if (rightAnswer == myAnswer) {
            return "Right";
        }
        // 有错误答案
        if ((myAnswer & ~rightAnswer) != 0) {
            return "Wrong";
        }
        // 答对一部分
        return "HalfRight";
    }

    /**
     * Reverses getAnswerType(String) and gives the same keys; unlisted states give "UnKnow" rather
     * than "NotSubmit".
     */
    public static String getAnswerType(int resultState) {
        switch (resultState) {
            case AnswerState.NOTSUBMIT:
                return "NotSubmit";
            case AnswerState.RIGHT:
                return "Right";
            case AnswerState.WRONG:
                return "Wrong";
            case AnswerState.HALFRIGHT:
                // 半对
                return "HalfRight";
            case AnswerState.UNKNOWN:
                return "UnKnow";
            case AnswerState.NOTANSWER:
                return "NotAnswer";
            case AnswerState.MARKING:
                return "Marking";
            default:
                return "UnKnow";
        }
    }

    public static String getCategory(int category) {
        // Stays null for 0 and for any value outside 1 to 7, so callers get null rather than a
        // default key.
        String type = null;
        switch (category) {
            case 1:
                type = "Radio";
                break;
            case 2:
                type = "Multiple";
                break;
            case 3:
                type = "TrueOrFalse";
                break;
            case 4:
                type = "Subjective";
                break;
            case 5:
                type = "Adventitious";
                break;
            case 6:
                type = "Comprehensive";
                break;
            case 7:
                type = "Listen";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Only 1 to 3 have names; every other value, including 0, reports "NotSet".
     */
    public static String getClassified(int classified) {
        switch (classified) {
            case 1:
                return "Good";
            case 2:
                return "Bad";
            case 3:
                return "Other";
            default:
                return "NotSet";
        }
    }

    /**
     * 获取错题集收藏来源标题
     */
    public static String getCollectionSourceTitle(int SourceType) {
        // Source types 1 to 7 each have a title; any other value yields the unknown title.
        switch (SourceType) {
            case 1:
                return "电子作业";
            case 2:
                return "随堂测试";
            case 3:
                return "图片生成试题收藏";
            case 4:
                return "微课";
            case 5:
                return "试题重做";
            case 6:
                return "新建错题";
            case 7:
                return "新建收藏";
            default:
                return "未知";
        }
    }

    /**
     * 获取异常类型
     */
    public static String getCreashType(int excpType) {
        // Turns a Bugly crash type constant into that constant's name; unrecognised values give
        // "UNKNOWN".
        String excpTypeStr;
        switch (excpType) {
            case CrashHandleCallback.CRASHTYPE_JAVA_CRASH:
                excpTypeStr = "CRASHTYPE_JAVA_CRASH";
                break;
            case CrashHandleCallback.CRASHTYPE_JAVA_CATCH:
                excpTypeStr = "CRASHTYPE_JAVA_CATCH";
                break;
            case CrashHandleCallback.CRASHTYPE_NATIVE:
                excpTypeStr = "CRASHTYPE_NATIVE";
                break;
            case CrashHandleCallback.CRASHTYPE_U3D:
                excpTypeStr = "CRASHTYPE_U3D";
                break;
            case CrashHandleCallback.CRASHTYPE_ANR:
                excpTypeStr = "CRASHTYPE_ANR";
                break;
            case CrashHandleCallback.CRASHTYPE_COCOS2DX_JS:
                excpTypeStr = "CRASHTYPE_COCOS2DX_JS";
                break;
            case CrashHandleCallback.CRASHTYPE_COCOS2DX_LUA:
                excpTypeStr = "CRASHTYPE_COCOS2DX_LUA";
                break;
            default:
                excpTypeStr = "UNKNOWN";
        }
        return excpTypeStr;
    }

    /**
     * 获取题目类型名称
     */
    public static String getQuestionCategory(int category) {
        String QuestionCategory;
        switch (category) {
            case 1:
                QuestionCategory = "单选题";
                break;
            case 2:
                QuestionCategory = "多选题";
                break;
            case 3:
                QuestionCategory = "判断题";
                break;
            case 4:
                QuestionCategory = "解答题";
                break;
            case 5:
                QuestionCategory = "不定项";
                break;
            case 6:
                QuestionCategory = "综合题";
                break;
            case 7:
                QuestionCategory = "听力题";
                break;
            // 0 is kept apart from the default, so an unset category reads as not set while
            // out-of-range values read as unknown.
            case 0:
                QuestionCategory = "未设置";
                break;
            default:
                QuestionCategory = "未知";
                break;
        }
        return QuestionCategory;
    }
}

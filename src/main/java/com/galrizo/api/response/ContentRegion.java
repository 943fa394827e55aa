/*
 * Lists eight content areas of a question, each with a display name, a string value and a code
 * from 0 to 7. It also turns a stored string back into a region. Lookups never return null: an
 * unmatched string maps to UNKNOWN.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 *这里的题干区，作答区，指的只是题干，作答所在区域，不包含多媒体区，只是作为公用的区域枚举
 */
public enum  ContentRegion implements Serializable {


    /**
     * 题干区
     */
    STEM_REGION("题干区", "STEM_REGION", 0),

    /**
     * 作答区
     */
    ANSWER_REGION("作答区", "ANSWER_REGION", 1),

    /**
     * 订正区
     */
    ADDITION_REGION("订正区", "ADDITION_REGION", 2),

    /**
     * 附件区
     */
    ATTACHMENT_REGION("附件区", "ATTACHMENT_REGION", 3),

    /**
     * 材料区手写板
     */
    STUDY_MATERIAL_WRITING_PAD("材料区手写板", "STUDY_MATERIAL_WRITING_PAD", 4),

    /**
     * 材料区富媒体手写吧
     */
    STUDY_MATERIAL_MEDIA_PAD("材料区富媒体手写吧", "STUDY_MATERIAL_MEDIA_PAD", 5),

    /**
     * 选项区
     */
    OPTION_REGION("选项区", "OPTION_REGION", 6),

    /**
     * 未知的区域
     */
    UNKNOWN("未知的", "UNKNOWN", 7);

    private String name;
    private String value;
    private int code;

    ContentRegion(String name, String value, int code){
        this.code = code;
        this.name = name;
        this.value = value;
    }


    /**
     * A null argument cannot throw here, because getValue() is the receiver of equals. Null simply
     * matches nothing and yields UNKNOWN.
     */
    public static ContentRegion getType(String value){
        ContentRegion[] regions = ContentRegion.values();
        for(ContentRegion region : regions){
            if(region.getValue().equals(value)){
                return region;
            }
        }
        return UNKNOWN;
    }

    /**
     * When isOptionRegion is true, ANSWER_REGION is read as OPTION_REGION, and every other value
     * resolves as in the one-argument form. For example, (true, STEM_REGION) gives STEM_REGION and
     * (false, ANSWER_REGION) gives ANSWER_REGION.
     */
    public static ContentRegion getType(boolean isOptionRegion, String value){
        if(value == null || value.length() == 0){
            return UNKNOWN;
        }
        ContentRegion[] regions = ContentRegion.values();
        for(ContentRegion region : regions){
            if(region.getValue().equals(value)){
                if(isOptionRegion&&value.equals(ANSWER_REGION.value)){
                    return OPTION_REGION;
                }else{
                    return region;
                }
            }
        }
        return UNKNOWN;
    }



    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue(){
        return value;
    }

    /**
     * Compares by value string, which is unique per constant. A null argument throws a
     * NullPointerException.
     */
    public boolean isType(ContentRegion type){
        return this.value.equals(type.value);
    }


}

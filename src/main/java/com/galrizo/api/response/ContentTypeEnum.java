/*
 * Names five media kinds plus UNKNOW, each with a display name, a string value and a code, and
 * maps a stored string back to its kind.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public enum ContentTypeEnum implements Serializable{
    /**
     * 图片
     */
    IMAGE("图片","IMAGE", 0),

    /**
     * 笔迹
     */
    HANDWRITING("笔迹/手写","HANDWRITING", 1),

    /**
     * 文本
     */
    TEXT("文本","TEXT", 2),

    /**
     * 音频
     */
    AUDIO("文本", "AUDIO", 3),

    /**
     * 视频
     */
    VIDEO("视频", "VIDEO", 4),


    /**
     * 未知格式
     */
    UNKNOW("未知格式", "UNKNOW" , 99);

    private String name;
    private String value;
    private int code;

    ContentTypeEnum(String name, String value, int code){
        this.code = code;
        this.name = name;
        this.value = value;
    }


    /**
     * The null check must stay before the switch, because switching on a null String throws a
     * NullPointerException. Matching is exact and case-sensitive, so "image" or any unlisted
     * string returns UNKNOW, whose code is 99.
     */
    public static ContentTypeEnum getType(String value){
        if(value == null || value.length() == 0){
            return UNKNOW;
        }
        switch (value){
            case "IMAGE":{
                return IMAGE;
            }
            case "HANDWRITING":{
                return HANDWRITING;
            }
            case "TEXT":{
                return TEXT;
            }
            case "AUDIO":{
                return AUDIO;
            }
            case "VIDEO":{
                return VIDEO;
            }

            default:{
                return UNKNOW;
            }
        }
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
     * Tests equality on the value string. Passing null throws a NullPointerException.
     */
    public boolean isType(ContentTypeEnum type){
        return this.value.equals(type.value);
    }


}

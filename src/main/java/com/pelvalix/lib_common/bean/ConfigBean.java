package com.pelvalix.lib_common.bean;

/**
 * 配置项的 key-value 对象
 */
public class ConfigBean {
    public String key;
    public String value;
}

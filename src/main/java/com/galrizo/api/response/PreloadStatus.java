/*
 * Defines the states for loading paged resources: none needed, pending, loaded, or loading.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public enum PreloadStatus implements Serializable {
    /**
     * 没有需要加载的资源
     */
    DEFAULT,
    /**
     * 有需要加载的分页资源
     */
    NOT_LOADED,

    LOADED,
    LOADING
}

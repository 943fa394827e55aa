/*
 * Four fixed media kinds with codes 1 to 4; getByCode finds one by scanning values() in order.
 */
package com.galrizo.api.response;

import java.io.Serializable;

/**
 * Kind of a study-material or feedback file; code is stored in the database and used as view type.
 */
public enum MediaType implements Serializable {
    IMAGE(1),
    AUDIO(2),
    VIDEO(3),
    DOCUMENT(4);

    private final int code;

    MediaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null or an unknown code gives DOCUMENT.
     */
    public static MediaType getByCode(Integer code) {
        for (MediaType type : values()) {
            // The null test comes first because type.code == code unboxes code. A code of 5
            // matches nothing and falls through.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return DOCUMENT;
    }
}

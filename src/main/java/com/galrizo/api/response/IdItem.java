/*
 * Pairs an integer id with the name field inherited from NameItem.
 */
package com.galrizo.api.response;

import java.io.Serializable;

public class IdItem extends NameItem implements Serializable {

    private Integer id;

    public IdItem() {
    }

    public IdItem(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Sets name to the empty string rather than leaving it null.
     */
    public IdItem(Integer id) {
        this.id = id;
        this.name = "";
    }

    /**
     * Returns a new instance on each call, with id 0 and name 未知.
     */
    public static IdItem unknown(){
        return new IdItem(0, "未知");
    }

    public Integer getId() {
        return id;
    }

}

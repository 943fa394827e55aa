/*
 * Generic page holder that Gson fills. An absent rows key leaves null rather than an empty list,
 * and an absent total reads as 0.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list and the total count of the whole list.
 */
public class PageListResponse<T> implements Serializable {
    @SerializedName("total")
    private int total;
    @SerializedName("rows")
    private List<T> rows;

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }
}

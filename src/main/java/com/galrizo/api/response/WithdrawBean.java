/*
 * Three Gson-mapped public flags, read, withdraw and hasAdditions, each false when its JSON key is
 * absent.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawBean implements Serializable {
    @SerializedName("read")
    public boolean read;
    @SerializedName("withdraw")
    public boolean withdraw;
    @SerializedName("hasAdditions")
    public boolean hasAdditions;
}

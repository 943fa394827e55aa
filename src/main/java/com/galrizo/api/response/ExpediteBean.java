/*
 * Holds one message record in public fields mapped by Gson; the JSON key id fills messageId.
 */
package com.galrizo.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpediteBean implements Serializable {

    @SerializedName("id")
    public String messageId;
    @SerializedName("publishId")
    public String publishId;
    @SerializedName("sender")
    public int sender;
    /**
     * receiver is boxed and may be null, while sendTime and read fall back to 0 and false when
     * absent.
     */
    @SerializedName("receiver")
    public Long receiver;
    @SerializedName("sendTime")
    public long sendTime;
    @SerializedName("message")
    public String message;
    @SerializedName("read")
    public boolean read;


}

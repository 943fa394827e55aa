/*
 * Generic reply envelope: a success flag, a numeric code, a typed payload, and a message and
 * description, set and read only through plain accessors.
 */
package com.pelvalix.folders.bean;

import java.io.Serializable;

public class Result<T> implements Serializable {
    /**
     * Success : false
     * Code : 102
     * Data : null
     * Message : 业务异常
     * Description : null
     */

    private Boolean Success;
    private Integer Code;
    /**
     * Its type comes from the endpoint's declaration, for example List<String> or Boolean in
     * FoldersApi.
     */
    private T Data;
    private String Message;
    private String Description;

    public Boolean getSuccess() {
        return Success;
    }

    public void setSuccess(Boolean Success) {
        this.Success = Success;
    }

    public Integer getCode() {
        return Code;
    }

    public void setCode(Integer Code) {
        this.Code = Code;
    }

    public T getData() {
        return Data;
    }

    public void setData(T Data) {
        this.Data = Data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}

/*
 * Serializable generic envelope for an API reply: a success flag, a numeric code, a typed payload
 * and two text fields, all boxed so each can be null when absent. The transformers in this package
 * read the flag, code, message and payload to decide whether a reply passes on or becomes an
 * error.
 */
package com.galrizo.net.rxapi;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    private Boolean Success;
    private Integer Code;
    private T       Data;
    private String  Message;
    private String  Description;

    public Boolean getSuccess() {
        return Success;
    }

    public void setSuccess(Boolean success) {
        Success = success;
    }

    public Integer getCode() {
        return Code;
    }

    public void setCode(Integer code) {
        Code = code;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public BaseResponse() {
    }

    /**
     * Leaves Message and Description null; if such a response is a failure, the Flowable
     * transformer falls back to a default message configured for its code.
     */
    public BaseResponse(Boolean success, Integer code, T data) {
        Success = success;
        Code = code;
        Data = data;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "Success=" + Success +
                ", Code=" + Code +
                ", Data=" + Data +
                ", Message='" + Message + '\'' +
                ", Description='" + Description + '\'' +
                '}';
    }


    public static <T> BaseResponse<T> newEmpty(Boolean Success, Integer Code, T Data) {
        return new BaseResponse<>(Success, Code, Data);
    }
}

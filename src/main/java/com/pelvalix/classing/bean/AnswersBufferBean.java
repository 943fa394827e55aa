/*
 * Binary payload paired with an int remark buffer id, held in memory and marked Serializable.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @描述: answersBUffer对象
 */
public class AnswersBufferBean implements Serializable{
    private int remark_buffer_id;
    private byte []datas;

    public AnswersBufferBean(int remark_buffer_id, byte[] datas) {
        this.remark_buffer_id = remark_buffer_id;
        this.datas = datas;
    }

    public int getRemark_buffer_id() {
        return remark_buffer_id;
    }

    public void setRemark_buffer_id(int remark_buffer_id) {
        this.remark_buffer_id = remark_buffer_id;
    }

    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // Arrays.toString writes every byte, so the string grows with the payload. For example,
        // datas {1, 2} prints as datas=[1, 2], and a null array prints as null.
        return "AnswersBufferBean{" +
                "remark_buffer_id=" + remark_buffer_id +
                ", datas=" + Arrays.toString(datas) +
                '}';
    }
}

/*
 * Defines three int status codes, 0 to 2, for answer submission checks.
 */
package com.galrizo.api.response;

public class CheckSubmitState {
    public final static int CODE_FALSE = 0;//不能提交答案
    public final static int CODE_TRUE = 1;//可以提交答案
    public final static int CODE_DOING = 2;//结果判定中..
}

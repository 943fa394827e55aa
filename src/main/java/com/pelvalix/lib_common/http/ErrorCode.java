/*
 * Pairs each numeric result code returned by the server with a message to show the user, and
 * MapFunc scans values() for a matching code to pick that message. The codes are grouped: 1 is
 * success and 0 is unknown, 2xx covers tokens and device binding, 3xx arguments and data, 4xx
 * password and SMS, and 5xx exceptions.
 */
package com.pelvalix.lib_common.http;

public enum ErrorCode {
    Success(1, "成功"),
    UnKnow(0, "未知错误"),
    NoToken(201, "令牌缺失"),
    TokenFail(202, "令牌失效"),
    RightError(203, "权限不足"),
    DeviceNotBind(204, "您的账号尚未与平板绑定，请重新登录绑定平板"),
    DeviceNotMatch(205, "您已绑定其他设备，请您在您绑定的设备上登录"),
    DeviceBindOther(206, "设备已绑定其他账号，请您在您绑定的设备上登录"),

    ArgumentNull(301, "参数为空"),
    ArgumentError(302, "参数错误"),
    DataIsNotExist(303, "数据不存在"),
    DataIsExist(304, "数据已存在"),

    WrongPassword(401, "密码错误"),
    SmsSendFail(402, "短信发送失败"),

    Exception(500, "抛出异常"),
    SqlException(501, "数据库异常"),
    CacheException(502, "缓存异常"),
    ConcurrentLockException(503, "并发锁异常"),
    RpcException(504, "RPC异常"),

    ServerException(700, "");


    private int code;
    private String showMsg;


    ErrorCode(int code, String showMsg) {
        this.code = code;
        this.showMsg = showMsg;
    }

    public int getCode() {
        return code;
    }

    public String getShowMsg() {
        return showMsg;
    }
}

/*
 * Unwraps a BaseResponse into its data when its code equals Success, and otherwise throws
 * ApiException.
 */
package com.pelvalix.lib_common.http;

import com.pelvalix.lib_common.http.exception.ApiException;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.functions.Function;

/**
 * @description: Map转换
 */
public class MapFunc<R> implements Function<BaseResponse<R>, R> {

    @Override
    public R apply(BaseResponse<R> t) throws ApiException {
        if (t.getCode() != ErrorCode.Success.getCode()) {
            String showMsg = ErrorCode.UnKnow.getShowMsg();
            // Codes 205 and 206 both surface as code 206 carrying the server's own description
            // rather than the enum message.
            if (t.getCode() == ErrorCode.DeviceNotMatch.getCode() || t.getCode() == ErrorCode.DeviceBindOther.getCode()) {
                throw new ApiException(t.getDescription(), ErrorCode.DeviceBindOther.getCode());
            }
            // Other codes take their enum message: 302 gives ArgumentError's message with code
            // 302, while an unlisted code such as 999 keeps UnKnow's message but still carries
            // 999.
            for (ErrorCode item : ErrorCode.values()) {
                if (item.getCode() == t.getCode()) {
                    showMsg = item.getShowMsg();
                    break;
                }
            }
            throw new ApiException(showMsg, t.getCode());
        }
        return t.getData();
    }
}

/*
 * Defines a callback that handles a server response Protocol together with the subject class
 * record it belongs to.
 */
package com.pelvalix.lib_common.connection.interfaces;

import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;

/**
 * T is the type of the extra argument passed with each response.
 */
public interface IParseProtocol<T> {

    /**
     * 解析返回的数据
     *
     * @param userSubjectClassInfoBean
     * @param response
     * @param t
     */
    void parseProtocol(UserSubjectClassInfoBean userSubjectClassInfoBean, Protocol response, T t);

}

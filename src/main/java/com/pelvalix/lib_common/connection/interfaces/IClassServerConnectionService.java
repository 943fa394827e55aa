/*
 * Adds toast display and lookup of resource strings by id to the connection protocol contract.
 */
package com.pelvalix.lib_common.connection.interfaces;

/**
 * 类服连接的接口，须是service
 */
public interface IClassServerConnectionService extends IConnectionProtocol {

    void showToast(int string);

    void showToast(String string);

    String getResourcesString(int string);
}

package com.raldaro.nlws.utils;

/**
 * Result callback for a photo operation: Failed gets a message, Success gets the local file path.
 */
public interface PhotoCallBack {
    public void Failed(String str);// 失败回调

    public void Success(String path);// 成功回调
}

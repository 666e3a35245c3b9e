package com.qualevel.gamesdk.billing;

import android.os.Bundle;

/**
 * PurchasePresenter treats 1 as success, and 0 and 10001 as failure with a msg.
 */
public interface RequestCallback {

    /**
     * 请求服务器的回调函数
     *
     * @param statusCode
     * @param extras
     */
    void onResult(int statusCode, Bundle extras);
}

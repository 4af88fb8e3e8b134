/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served by Maven Central): told how a request that went to
 * the QQ app ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

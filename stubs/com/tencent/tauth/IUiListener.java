/*
 * Stand-in for Tencent's QQ connect SDK (a sign-in service that is not rebuilt here): the
 * listener a QQ sign-in reports to.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

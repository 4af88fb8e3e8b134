/*
 * Contract for a share target: setParams supplies the content, then shareImage or shareWebPage
 * starts the share.
 */
package sg.bigo.cupid.share;

import android.app.Activity;

import sg.bigo.cupid.share.ShareHelper.ShareParams;

public interface ShareChannel {

    void setParams(ShareParams shareParams);

    void shareImage(Activity activity, ShareListener shareListener);

    void shareWebPage(Activity activity, ShareListener shareListener);
}

/*
 * A development helper that obtains a channel token and resolves a uid first when none is given.
 * getToken looks the account name up in an in-memory cache. On a miss it registers the account
 * through the user account manager, caches the returned uid and continues. getTokenInner then
 * sends a token request through getLbs() and reports either the token or the error code to the
 * caller's callback. The cache lasts only as long as this object.
 */
package sg.bigo.opensdk.api.impl;

import android.content.Context;

import java.util.HashMap;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IDeveloperMock;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.lbs.client.RequestCallback;
import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.lbs.proto.TokenReq;
import sg.bigo.opensdk.lbs.proto.TokenRes;
import sg.bigo.opensdk.util.Logger;

public class DeveloperMock implements IDeveloperMock{
    private static final String TAG = Constants.getLogTag(DeveloperMock.class);

    private IAVContext mAVContext;
    private Context mContext;
    private Repository mRepository=new Repository();

    DeveloperMock(IAVContext AVContext, Context context){
        this.mAVContext = AVContext;
        this.mContext = context;
    }

    @Override
    public void getToken(long uid, final String channelName, final String accountName, final String appCert,
                         final CommonCallback<String> callback) {
        // A non-zero uid is used directly and accountName is not consulted; 0 falls back to the
        // cache.
        if(uid==0){
            uid=mRepository.getUid(accountName);
        }
        if(uid==0) {
            Logger.info(TAG, "getToken can not get uid from cache , get it from server");
            // Registration completes asynchronously; on failure its error code goes straight to
            // callback.onError and no token request is made.
            mAVContext.getUserAccountManager().registerLocalUserAccount(accountName,
                    new OnUserInfoNotifyCallback() {
                        @Override
                        public void onNotifyUserInfo(UserInfo userInfo) {
                            Logger.info(TAG, "getToken success " + userInfo.toString());
                            // The uid is cached before the token request, so later calls for this
                            // account skip registration even if this token request fails.
                            mRepository.saveAccountInfo(accountName,userInfo.uid);
                            getTokenInner(userInfo.uid, channelName, appCert, callback);
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            Logger.info(TAG, "getToken failed " + errorCode);
                            callback.onError(errorCode);
                        }
                    });
        }else{
            Logger.info(TAG, "getToken get uid from cache "+uid);
            getTokenInner(uid,channelName,appCert,callback);
        }
    }

    private void getTokenInner(long uid, String channelName, String appCert, final CommonCallback<String> callback){
        TokenReq PCS_Token=new TokenReq();
        PCS_Token.uid=uid;
        // The app id comes from the developer info, and appCert is sent as given.
        PCS_Token.appid=mAVContext.getDeveloperInfo().getAppId();
        PCS_Token.cert=appCert;
        PCS_Token.channelName=channelName;
        Logger.info(TAG, "getTokenInner PCS_Token "+PCS_Token.toString());
        mAVContext.getLbs().requestToken(PCS_Token, new RequestCallback() {

            @Override
            public void onRes(ProtoMessage message) {
                // The response is cast to TokenRes. Any other Protocol type throws
                // ClassCastException.
                onRes((TokenRes) message);
            }

            // This overload is reached from the onRes above; success delivers the token, and
            // otherwise the response's resCode goes to onError.
            protected void onRes(TokenRes PCS_TokenRes) {
                if(PCS_TokenRes.isSuccess()) {
                    Logger.info(TAG, "getTokenInner PCS_TokenRes "+PCS_TokenRes.toString());
                    callback.onResult(PCS_TokenRes.token);
                }else{
                    Logger.error(TAG, "getTokenInner failed: "+PCS_TokenRes.resCode);
                    callback.onError(PCS_TokenRes.resCode);
                }
            }
        });
    }
    class Repository{
        private HashMap<String,Long> mAccountToUids=new HashMap<>();
        private Repository(){
        }
        void saveAccountInfo(String accountName,long uid){
            mAccountToUids.put(accountName,uid);
        }
        /**
         * Returns 0 for an unknown account, which getToken treats as a cache miss.
         */
        long getUid(String accountName){
            long uid=0;
            if(mAccountToUids.containsKey(accountName)) uid=mAccountToUids.get(accountName);
            return uid;
        }
    }
}

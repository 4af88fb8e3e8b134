/*
 * Fetches a token for a user, app and channel, returning either the token string or an int error
 * code.
 */
package sg.bigo.opensdk.api;

public interface IDeveloperMock {

    public interface CommonCallback<T> {
        void onResult(T t);

        void onError(int code);
    }

    public void getToken(long uid, String appId, String appKey, String channelId, CommonCallback<String> callback);
}

/*
 * Token operations that PushTokenManager and its delegates implement.
 */
package sg.bigo.sdk.push.token;

public interface TokenManager {
    void clearToken();

    int getUploadedType();

    void invalidateToken();

    void saveToken(String token, int type);

    void uploadToken();
}

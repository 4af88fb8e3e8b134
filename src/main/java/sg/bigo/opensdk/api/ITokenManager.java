package sg.bigo.opensdk.api;

import sg.bigo.opensdk.api.struct.TokenInfo;

/**
 * interface for token manager
 */

public interface ITokenManager {
    /**
     * 更新token过期定时任务
     *
     * @param tokenInfo
     */
    void updateTokenExpireTask(TokenInfo tokenInfo);

    /**
     * token校验失败逻辑
     *
     * @param reason
     */
    void onTokenVerifyError(String reason);

}

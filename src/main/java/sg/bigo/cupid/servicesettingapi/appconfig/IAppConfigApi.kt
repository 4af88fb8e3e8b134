/*
 * Declares a single operation that pulls every app configuration.
 */
package sg.bigo.cupid.servicesettingapi.appconfig

interface IAppConfigApi {
    /**
     * 拉取后台配置
     */
    fun pullAllAppConfig()
}

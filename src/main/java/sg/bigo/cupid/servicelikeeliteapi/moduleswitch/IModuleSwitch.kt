/*
 * Suspending contract that returns on/off values for the given module ids.
 */
package sg.bigo.cupid.servicelikeeliteapi.moduleswitch

interface IModuleSwitch {
    suspend fun getModuleSwitchInfo(modules: List<Int>): Map<Int, Boolean>
}

/*
 * Maps the requested module ids to on/off flags with one network request. An empty id list skips
 * the request, and a missing reply or a nonzero code returns an empty map.
 */
package sg.bigo.cupid.servicelikeelite.moduleswitch

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.IModuleSwitch

class ModuleSwitchImpl : IModuleSwitch {

    override suspend fun getModuleSwitchInfo(modules: List<Int>): Map<Int, Boolean> {
        AppMethodBeat.i(47194)
        var switchMap = mapOf<Int, Boolean>()
        if (modules.isEmpty()) {
            AppMethodBeat.o(47194)
            return switchMap
        }
        val res = getModuleSwitchInfoReq(modules)
        if (res != null) {
            if (res.code == 0) {
                val temp = mutableMapOf<Int, Boolean>()
                res.modules.forEach {
                    // Only a value equal to 1 after narrowing to Short counts as on, so 1 gives
                    // true and 0 or 2 gives false.
                    temp[it.key] = 1.toShort() == it.value.toShort()
                }
                switchMap = temp
            }
        }
        AppMethodBeat.o(47194)
        return switchMap
    }
}

package sg.bigo.cupid.servicelikeelite.service

import sg.bigo.cupid.servicelikeeliteapi.LikeeLiteService
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager

/** Sets the module up once a process: asks the server which of its parts are on. */
class LikeeLiteServiceImpl : LikeeLiteService {
    private var inited = false

    override fun init() {
        if (inited) {
            return
        }
        inited = true
        ModuleSwitchManager.instance.reqModuleSwitchInfo()
    }
}

/*
 * Keeps one shared, app-wide map recording, per activity type, whether its floating entry is
 * closed.
 */
package sg.bigo.cupid.servicemainpageapi.floatoperation

import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity

class FloatOperationHelp {
    companion object {
        var isCloseMap: MutableMap<ICommonActivity.Type, Boolean> = mutableMapOf()
    }
}

/*
 * Loads the floating activity config for one page type and publishes it through mInfoLiveData.
 * Callers set the type with setType before a load runs. A load starts when the linkd listener
 * added in onCreate sees the first connection, or when getFloatActivityData is called directly.
 * Each load pulls configs for five types at once and keeps only the first entry for the current
 * type. It posts null instead when that type is marked closed or has no entry.
 */
package sg.bigo.cupid.servicemainpageapi.floatoperation

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.proto.linkd.LinkdListenerManager
import sg.bigo.cupid.proto.linkd.Listener
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigCollectionInfo
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity
import sg.bigo.mobile.android.factory.ServiceLocator

class FloatOperationViewModel : BaseViewModel() {
    companion object {}

    var mInfoLiveData = SafeLiveData<CommonActivityConfigInfo?>()
    private var currentType: ICommonActivity.Type? = null

    private fun pickFirstConfig(
        type: Int?,
        map: Map<Int, CommonActivityConfigCollectionInfo>
    ): CommonActivityConfigInfo? {
        // Returns null when the key is absent or its config list is null or empty, and otherwise
        // returns the first element.
        if (map.containsKey(type) && !map[type]?.activityConfigs.isNullOrEmpty()) {
            map[type]?.activityConfigs?.get(0)?.let {
                return it
            }
        }
        return null
    }

    override fun onCreate() {
        LinkdListenerManager.getInstance().addListener(linkdListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        LinkdListenerManager.getInstance().removeListener(linkdListener)
    }

    /**
     * The listener is added in onCreate and removed in onDestroy. Only states flagged
     * isFirstConnected start a load.
     */
    private val linkdListener = object : Listener() {
        override fun onConnectStateChanged(state: Listener.LinkdConnectState) {
            if (state.isFirstConnected) {
                getFloatActivityData()
            }
        }
    }

    fun setType(type: ICommonActivity.Type) {
        currentType = type
    }

    fun getFloatActivityData() {
        viewModelScope.launch {
            // Without a bound service and a live connection nothing is posted, so the LiveData
            // keeps its previous value.
            if (YYGlobals.isBound() && LinkdHelper.isConnected()) {
                // The entry was closed for this type, so nothing is shown
                if (FloatOperationHelp.isCloseMap.containsKey(currentType) && FloatOperationHelp.isCloseMap[currentType]!!) {
                    mInfoLiveData.setValue(null)
                    return@launch
                }
                val types = arrayListOf(
                    ICommonActivity.Type.TAB_RECOMMEND_TYPE.type,
                    ICommonActivity.Type.TAB_DATE_TYPE.type,
                    ICommonActivity.Type.TAB_MESSAGE_TYPE.type,
                    ICommonActivity.Type.TAB_MINE_TYPE.type,
                    ICommonActivity.Type.ROOM_TYPE.type
                )
                // pullCommonActivity is called with false and all five types, and its result is
                // keyed by each type's Int value.
                val config = ServiceLocator.getInstance(ICommonActivity::class.java)
                    .pullCommonActivity(false, types)
                mInfoLiveData.setValue(pickFirstConfig(currentType?.type, config))
            }
        }
    }
}

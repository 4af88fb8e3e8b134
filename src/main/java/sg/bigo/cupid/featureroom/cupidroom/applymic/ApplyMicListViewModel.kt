/*
 * Holds the mic applicants of the current room and turns each server update into row beans for the
 * list. onCreate subscribes to room events and asks the room service for the list. Each non-null
 * onApplyMicListChange then converts the users and publishes them to micApplyList, which the
 * fragment observes. onDestroy removes the subscription again.
 */
package sg.bigo.cupid.featureroom.cupidroom.applymic

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micopt.ApplyMicUserInfo
import sg.bigo.cupid.serviceroomapi.micopt.IApplyMicLstCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.mobile.android.factory.ServiceLocator

class ApplyMicListViewModel : BaseViewModel(),
    IApplyMicLstCallback {
    /**
     * 用户列表
     */
    val micApplyList = SafeLiveData<List<ApplyMicUserBean>>()
    /**
     * 申请人性别
     */
    var sex = 1

    override fun onCreate() {
        AppMethodBeat.i(37955)
        // The observer is added before the pull is launched, so it is already registered by the
        // time the pull runs. The list asks the server for who waits now (nothing else pulls it).
        EventCenter.subscribe(this)
        viewModelScope.launch {
            ServiceLocator.getInstance(IRoomService::class.java)
                .pullApplyMicList(true)
        }
        AppMethodBeat.o(37955)
    }

    override fun onDestroy() {
        AppMethodBeat.i(37956)
        // This pairs with the subscribe in onCreate, so this view model gets no more list changes
        // once it is destroyed.
        EventCenter.unSubscribe(this)
        super.onDestroy()
        AppMethodBeat.o(37956)
    }


    override fun onApplyMicListChange(userList: List<ApplyMicUserInfo>?) {
        AppMethodBeat.i(37957)
        // A null list is ignored, so the last published list stays. An empty list is still
        // published and makes the fragment show its placeholder.
        if (userList == null) {
            // Closes the trace section before the early return, so every AppMethodBeat.i has its
            // matching o.
            AppMethodBeat.o(37957)
            return
        }
        viewModelScope.launch {
            AppMethodBeat.i(37949)
            // The conversion and the LiveData write both run in a coroutine on viewModelScope, not
            // directly inside the callback.
            micApplyList.value = convertData(userList)
            AppMethodBeat.o(37949)
        }
        AppMethodBeat.o(37957)
    }

    private fun convertData(data: List<ApplyMicUserInfo>): List<ApplyMicUserBean> {
        AppMethodBeat.i(37960)
        // Seven rooms keep every applicant, while other rooms filter by sex first. For example,
        // with sex 2 and applicants of sex 1, 2 and 2, there are two beans; with sex 0, there
        // would be three.
        val list = if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE) {
            data.map {
                ApplyMicUserBean(
                    it.uid, it.nickName, it.avatarUrl, it.sex,
                    it.age, it.location, it.sendRose, it.isFirstMic,
                    getEnsureMicState(
                        it.isFirstMic, it.uid
                    )
                )
            }

        } else {
            // a sex of 0 keeps applicants of every sex
            data.filter { (sex == 0 || it.sex == sex) }
                .map {
                    ApplyMicUserBean(
                        it.uid, it.nickName, it.avatarUrl, it.sex,
                        it.age, it.location, it.sendRose, it.isFirstMic,
                        getEnsureMicState(
                            it.isFirstMic, it.uid
                        )
                    )
                }
        }
        AppMethodBeat.o(37960)
        return list
    }

    private fun getEnsureMicState(
        isFirstMic: Boolean,
        uid: Long
    ): EEnsureMicState {
        AppMethodBeat.i(37958)
        // First-mic status takes precedence over the invite check. Otherwise, a uid found in the
        // room service's invited uids gives HAD_ENSURE, and any other uid gives ENUSRE_MIC. The
        // invited uids are fetched again for each applicant converted.
        val ensureMic = if (isFirstMic) {
            EEnsureMicState.ENSURE_FIRST_MIC
        } else {
            if (ServiceLocator.getInstance(IRoomService::class.java).getInvitedUids()
                    .contains(uid)
            ) {
                EEnsureMicState.HAD_ENSURE
            } else {
                EEnsureMicState.ENUSRE_MIC
            }
        }
        AppMethodBeat.o(37958)
        return ensureMic
    }
}

/*
 * Holds a paged contribution ranking for one uid and exposes it to the UI as live data.
 * pullRefresh clears the raw list and fetches the first page from offset 0. pullLoadMore fetches
 * the next page from mCurrentOffset, merges it through filterAndAddData and marks the end when a
 * page comes back short. Both rebuild the whole UI list through convertToUIData, which looks up
 * user info for every held entry. getUserNickName fills the nickname on its own path, and mUid
 * must be set before any of these calls.
 */
package sg.bigo.cupid.featureroom.sevenroom.contributionrank

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroomapi.contributionrank.ContriRankingInfo
import sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ContributionListViewModel : BaseViewModel() {

    /**
     * Passed to every service call; it stays 0 until a caller sets it.
     */
    var mUid: Long = 0

    /**
     * Counts every entry the server returned, including ones filterAndAddData drops, so two full
     * pages give 60.
     */
    private var mCurrentOffset = 0

    val mNicknameLD = SafeLiveData<String>()

    val mRoseNumLD = SafeLiveData<Long>()

    private var mContributionRawData = mutableListOf<ContriRankingInfo>()

    val mContributionListLD = SafeLiveData<List<ContributionUserBean>>()

    val mLoadFinishLD = SafeLiveData<Boolean>()

    fun pullRefresh(){
        Log.i(TAG, "try pullRefresh")
        // Cleared before the request, so a null response leaves the list empty while
        // mCurrentOffset keeps its old value.
        mContributionRawData.clear()
        viewModelScope.launch {
            val service = ServiceLocator.getInstance(IContributionRankService::class.java)
            val data = service.getRoomUserContriRankInfo(mUid, PAGE_SIZE, 0)
            if (data == null){
                Log.i(TAG, "contribution data is null")
                mContributionListLD.value = mutableListOf()
                return@launch
            }
            mRoseNumLD.value = data.roseNum
            mContributionRawData.addAll(data.rankingList)
            mContributionListLD.value = convertToUIData(mContributionRawData)
            // Assigned rather than added, since a refresh restarts from offset 0.
            mCurrentOffset = data.rankingList.size
        }
    }

    fun pullLoadMore(){
        viewModelScope.launch {
            val service = ServiceLocator.getInstance(IContributionRankService::class.java)
            val data = service.getRoomUserContriRankInfo(mUid, PAGE_SIZE, mCurrentOffset)
            if (data == null){
                return@launch
            }
            mRoseNumLD.value = data.roseNum
            mCurrentOffset += data.rankingList.size
            filterAndAddData(data.rankingList)
            mContributionListLD.value = convertToUIData(mContributionRawData)
            // A page shorter than PAGE_SIZE, such as 12 of 30, is taken as the last one; the flag
            // is only ever set to true here.
            if (data.rankingList.isEmpty() || data.rankingList.size < PAGE_SIZE) {
                mLoadFinishLD.value = true
            }
        }
    }

    fun getUserNickName(){
        viewModelScope.launch {
            val service = ServiceLocator.getInstance(IUserInfo::class.java)
            val list = listOf(mUid)
            val data = service.getUserBaseInfoByUidsCoroutines(list, false)
            // Only the entry whose uid matches mUid is used, and no match leaves the nickname
            // unchanged.
            data.firstOrNull{it.uid == mUid}?.let {
                mNicknameLD.value = it.name
            }
        }
    }

    // Appends only entries not yet present and not ranked above the current last entry.
    private fun filterAndAddData(newComingInfo: List<ContriRankingInfo>){
        for (info in newComingInfo) {
            if (mContributionRawData.firstOrNull { it.uid == info.uid } == null
                    && (mContributionRawData.lastOrNull()?.contribution ?: info.contribution) >= info.contribution) {
                mContributionRawData.add(info)
            }
        }
    }

    // Pairs each ranking entry with the user info of the same uid.
    private suspend fun convertToUIData(rankingInfoList: List<ContriRankingInfo>): List<ContributionUserBean> {
        val result = mutableListOf<ContributionUserBean>()
        val service = ServiceLocator.getInstance(IUserInfo::class.java)
        // A single batch lookup covers every held uid, so each page reloads user info for the
        // whole list.
        val userInfoList = service.getUserBaseInfoByUidsCoroutines(rankingInfoList.map { it.uid }.toMutableList(), false)
        for (i in rankingInfoList.indices) {
            // Entries without a user info of the same uid are left out, so a shorter user list
            // shortens the result.
            val userInfo = userInfoList.firstOrNull { it.uid == rankingInfoList[i].uid }
            if (userInfo != null) {
                val bean = ContributionUserBean(userInfo.uid, userInfo.name, userInfo.avatar, userInfo.sex.toInt(),
                        userInfo.getActualAge(), userInfo.location,
                        rankingInfoList[i].rank,
                        rankingInfoList[i].contribution)
                result.add(bean)
            }
        }
        return result
    }

    override fun onCreate() {
    }

    companion object {
        const val PAGE_SIZE = 30
        private const val TAG = "ContributionListViewModel"
    }

}

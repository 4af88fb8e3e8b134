/*
 * Holds account-safety data for a screen as observable values. getMyUserExtraInfo asks the
 * IUserInfo service for the current user's extra info, and its listener publishes the result into
 * mSafeLiveUserInfo. getUserInfo asks AccountService for account info, publishes the phone number
 * into mPhoneResult and also keeps it in mPhoneNum. Both LiveData fields are created in init, so
 * they exist before any request is made.
 */
package sg.bigo.cupid.featuresetting.accountsafety

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.cupid.serviceaccountapi.bean.AccountInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class AccountSafetyModel : BaseViewModel() {
    public var mSafeLiveUserInfo: SafeLiveData<UserInfo>
    var mPhoneNum: Long = 0
    public var mPhoneResult: SafeLiveData<Long>

    override fun onCreate() {
    }

    fun getMyUserExtraInfo() {
        ServiceLocator.get(IUserInfo::class.java).getMyUserExtraInfo(true, MyUserExtraInfoListener())
    }

    fun getUserInfo() {
        ServiceLocator.get(AccountService::class.java)
            .getUserInfo { accountInfo: AccountInfo ->
                this.mPhoneResult.setValue(accountInfo.phoneNum)
                this.mPhoneNum = accountInfo.phoneNum
            }
    }

    companion object {}

    init {
        mSafeLiveUserInfo = SafeLiveData()
        mPhoneResult = SafeLiveData()
    }

    internal inner class MyUserExtraInfoListener : OnGetUserInfoListener {
        public override fun onGetUserExtraInfoCompleted(userExtraInfos: MutableList<UserInfo>) {
            StringBuilder("getMyUserExtraInfo success ").append(userExtraInfos[0].toString())
            // Only the first UserInfo in the returned list is published.
            this@AccountSafetyModel.mSafeLiveUserInfo.setValue(userExtraInfos[0])
        }

        /**
         * A failure publishes nothing, so observers keep the previous value.
         */
        override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
        }
    }
}

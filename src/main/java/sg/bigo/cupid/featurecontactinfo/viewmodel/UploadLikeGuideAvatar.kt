/*
 * Asks ContactInfoService whether a like needs a forced guide for the given bundle, and stores
 * that answer in the view model's uploadAvatarResult.
 */
package sg.bigo.cupid.featurecontactinfo.viewmodel

import android.os.Bundle
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicecontactinfoapi.improveinfo.ContactInfoService
import sg.bigo.mobile.android.factory.ServiceLocator

internal suspend fun ContactInfoViewModel.likeGuideUploadAvatar(bundle: Bundle) {

    AppMethodBeat.i(44518)

    // Each call overwrites the previous value, so only the latest answer is kept.
    this.uploadAvatarResult.value =
        ServiceLocator.getInstance(ContactInfoService::class.java)
            .isLikeNeedForceGuide(bundle)

    AppMethodBeat.o(44518)
}

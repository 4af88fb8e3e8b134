package sg.bigo.cupid.featurecontactinfo

import androidx.lifecycle.Observer

import com.opensource.svgaplayer.SVGADrawable
import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featurecontactinfo.FeatureContactInfoRes.ContactInfoIdRes
import sg.bigo.cupid.featurecontactinfo.widget.UserInRoomStatusBar

class ContactInfoActivityH(private val activity: ContactInfoActivity) : Observer<SVGADrawable> {
    override fun onChanged(value: SVGADrawable?) {
        AppMethodBeat.i(44403)
        value?.let {
            (activity.findCachedViewById(ContactInfoIdRes.userInRoomStatusBar) as UserInRoomStatusBar).let { bar ->
                bar.svgaImageView?.apply {
                    // The drawable is set first, then a() is called; both steps are skipped if
                    // svgaImageView is null, and a null drawable skips everything.
                    setImageDrawable(value)
                }
                bar.svgaImageView?.apply {
                    a()
                }
            }
        }
        AppMethodBeat.o(44403)
    }

}

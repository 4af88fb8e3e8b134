package sg.bigo.cupid.widget

import android.os.Bundle
import androidx.fragment.app.FragmentManager

/** A dialog a route hands out as a service: given its arguments, then shown. */
interface IDialog {
    fun withArgs(args: Bundle): IDialog

    fun show(manager: FragmentManager, tag: String?)
}

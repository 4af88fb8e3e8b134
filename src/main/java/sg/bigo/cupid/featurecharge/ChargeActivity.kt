/*
 * Sets up the recharge page. The balance text is filled at once from the balance ChargeRoseModel
 * already holds, and a refresh is then requested. The model's live data rewrites the text whenever
 * it changes, and the button opens the dialog found by its route.
 */
package sg.bigo.cupid.featurecharge

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurecharge.model.ChargeRoseModel
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.IDialog
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The recharge page (/cupid/charge/main): the user's rose balance, kept up to date, and the
 * recharge button that opens the recharge dialog (/cupid/charge/rechargedialog).
 */
class ChargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each AppMethodBeat i/o pair uses the same number so that the trace tool can match the
        // method's entry with its exit.
        AppMethodBeat.i(40990)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.charge_activity_main)
        val balanceView = findViewById<TextView>(R.id.tvRoseBalance)
        val model = ViewModelHelper.getViewModel(this, ChargeRoseModel::class.java)
        model.mLiveDataRoseBalance.observe(this, Observer { balance ->
            balanceView.text = String.format(ResourceUtils.getString(R.string.charge_rose_balance_s), balance.toString())
        })
        val balance = ChargeRoseModel.getRoseBalance()
        // A negative balance puts an empty string into the template, so -1 shows no number while 0
        // shows as 0.
        balanceView.text = String.format(ResourceUtils.getString(R.string.charge_rose_balance_s),
                if (balance < 0) "" else balance.toString())
        ChargeRoseModel.updateRoseBalance()
        findViewById<TextView>(R.id.tvRechargeNow).setOnClickListener {
            // The service found at the route is cast to IDialog, given an empty argument bundle
            // and shown under the tag RechargeRoseDialog.
            val dialog = SRouter.getInstance().findService("/cupid/charge/rechargedialog") as IDialog
            dialog.withArgs(Bundle()).show(supportFragmentManager, "RechargeRoseDialog")
        }
        AppMethodBeat.o(40990)
    }
}

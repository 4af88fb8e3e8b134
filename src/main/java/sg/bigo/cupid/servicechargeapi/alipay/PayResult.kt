/*
 * Wraps the raw Alipay result map, keeping its resultStatus, result and memo entries. Only
 * resultStatus can be read from outside; the other two appear only in toString.
 */
package sg.bigo.cupid.servicechargeapi.alipay

import android.text.TextUtils

class PayResult(rawResult: Map<String, String>) {

    var resultStatus: String? = null
        private set
    private var result: String? = null
    private var memo: String? = null

    /**
     * Keys other than these three are ignored, and a missing key leaves its field null.
     */
    init {
        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult[key]
            }
        }
    }

    override fun toString(): String {
        return "PayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }
}

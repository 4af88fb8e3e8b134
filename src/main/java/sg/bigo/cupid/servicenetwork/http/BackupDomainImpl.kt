/*
 * Keeps a backup-domain JSON string in HttpPref and applies it to the statistics SDK's sender
 * config and the switcher host map. setDomain saves the string with a pull timestamp. init
 * reapplies it on later starts only while that timestamp is under a day old.
 */
package sg.bigo.cupid.servicenetwork.http

import android.text.TextUtils
import org.json.JSONObject
import sg.bigo.bigohttp.hostreplace.HostReplacer
import sg.bigo.common.AppContext
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.log.Log
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class BackupDomainImpl : HttpHostReplacer {
    companion object {
    }

    private var mHostJson = ""
    /**
     * One day in milliseconds: 1000*60*60*24 = 86,400,000.
     */
    private val CACHE_EXPIRE_TIME = 1000 * 60 * 60 * 24.toLong()

    override fun init() {
        // Type code 1 stores a long, 3 a string
        val lastPullTime = HttpPref.getInstance().getValue("backup_domain_pull_ts", 0L, 1) as Long
        // A zero timestamp means no pull has been saved. Because of abs(), a timestamp up to a day
        // in the future also counts as fresh. When stale, mHostJson stays empty.
        if (lastPullTime != 0.toLong() && Math.abs(System.currentTimeMillis() - lastPullTime) < CACHE_EXPIRE_TIME) {
            mHostJson = HttpPref.getInstance().getValue("backup_domain_map", "", 3) as String
            BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getApplicationContext()).setBackupHost(mHostJson)
            sg.bigo.bigohttp.switcher.HostReplacer.setHostMap(JsonUtil.fromJsonHashMap(mHostJson))
        }
    }

    override fun setDomain(backupDomainJson: String?) {
        Log.i("BackupDomainImpl", "saveBackupDomain backupDomainJson: $backupDomainJson")
        // A null argument or a missing backup_domain key gives an empty string, which is still
        // saved and applied. Malformed JSON throws before anything is stored.
        mHostJson = backupDomainJson?.let { JSONObject(it).optString("backup_domain", "") } ?: ""
        HttpPref.getInstance().putValueWithMode("backup_domain_map", mHostJson, 3, 0, 0)
        HttpPref.getInstance().putValueWithMode("backup_domain_pull_ts", System.currentTimeMillis(), 1, 0, 0)
        BLiveStatisSDK.instance().getHttpSenderConfig(AppContext.getApplicationContext()).setBackupHost(mHostJson)
        sg.bigo.bigohttp.switcher.HostReplacer.setHostMap(JsonUtil.fromJsonHashMap(mHostJson))
    }

    override fun replaceHost(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // javascript: URLs skip host replacement, as do empty ones.
        if (url?.startsWith("javascript:") == true){
            return url
        }
        // This uses the hostreplace replacer, not the switcher one that setDomain and init
        // configure.
        return HostReplacer.replaceHost(url)
    }
}

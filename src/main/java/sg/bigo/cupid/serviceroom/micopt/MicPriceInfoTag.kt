/*
 * Holds the log tag for mic price messages, built once.
 */
package sg.bigo.cupid.serviceroom.micopt

import sg.bigo.cupid.serviceroom.buildLogTag

internal object MicPriceInfoTag {
    val TAG: String = buildLogTag("MicPriceInfoImpl")
}

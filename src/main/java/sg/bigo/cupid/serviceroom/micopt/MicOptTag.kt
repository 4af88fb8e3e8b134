/*
 * Holds the file-private log tag built from the mic-operation label.
 */
package sg.bigo.cupid.serviceroom.micopt

import sg.bigo.cupid.serviceroom.buildLogTag

private val TAG: String = buildLogTag("MicOpt")

/*
 * Callback that receives the blacklist relationship between two users, encoded as one Byte.
 */
package sg.bigo.cupid.servicefriend

interface BlackListRelationShipCallback {
    /**
     * @param data 双方之间的黑名单关系
     */
    fun onResult(data: Byte)

    companion object
}

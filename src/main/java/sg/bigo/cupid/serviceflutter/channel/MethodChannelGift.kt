/*
 * Loads gift history for Flutter in a coroutine on appScope with the Fast_UI dispatcher, reading
 * from IGiftHistoryApi with a timestamp and an option byte. Each record is flattened into a map
 * under the key names the Dart side reads. Unlike the friend channels, the reply is the bare list
 * with no code envelope.
 */
package sg.bigo.cupid.serviceflutter.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.servicegiftapi.IGiftHistoryApi
import sg.bigo.cupid.serviceflutter.IMethodChannel
import sg.bigo.mobile.android.factory.ServiceLocator

class MethodChannelGift : IMethodChannel {

    override fun invoke(methodCall: MethodCall?, result: MethodChannel.Result?) {
        val option = methodCall?.argument<Int>("option") ?: 0
        // Read as Number so that both Integer and Long are accepted; a missing timestamp becomes 0
        // and then 0L.
        val timestamp: Number = methodCall?.argument<Number>("timestamp") ?: 0
        appScope.launch(AppDispatchers.Fast_UI) {
            val giftService = ServiceLocator.getInstance(IGiftHistoryApi::class.java)
            // The option is narrowed to a byte, so 300 would be sent as 44.
            val list = giftService.getGiftHistory(timestamp.toLong(), option.toByte())
            val records = ArrayList<HashMap<String, Any?>>()
            // A null or empty history leaves records empty, and the reply is then an empty list.
            if (!list.isNullOrEmpty()) {
                for (giftHistory in list) {
                    val map = HashMap<String, Any?>()
                    map["uid"] = giftHistory.uid
                    map["userName"] = giftHistory.name
                    map["userAvatar"] = giftHistory.avatar
                    map["timestamp"] = giftHistory.timestamp
                    // The Flutter key giftCount is filled from the field giftConut, spelled as it
                    // stands.
                    map["giftCount"] = giftHistory.giftConut
                    map["giftImg"] = giftHistory.giftUrl
                    map["giftName"] = giftHistory.giftName
                    map["giftPrice"] = giftHistory.money
                    map["moneyType"] = giftHistory.moneyType
                    records.add(map)
                }
            }
            // Replies once per call with the list itself, with no status code.
            result?.success(records)
        }
    }

    override fun uri(): String {
        return "platform://giftrecord/fetchGiftHistory"
    }

}

package sg.bigo.cupid.serviceroom.contributionrank.proto

import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo

/** The mic users' roses on the wire: count; then each uid, roses, count and uids of the top givers. */
internal fun rankMapSize(data: Map<Long, RoomUserRankInfo>) = 4 + data.values.sumOf { 8 + 8 + 4 + it.top3User.size * 8 }

internal fun marshallRankMap(out: ByteBuffer, data: Map<Long, RoomUserRankInfo>) {
    out.putInt(data.size)
    for ((uid, info) in data) {
        out.putLong(uid)
        out.putLong(info.roseNum)
        out.putInt(info.top3User.size)
        info.top3User.forEach { out.putLong(it) }
    }
}

internal fun unmarshallRankMap(`in`: ByteBuffer): MutableMap<Long, RoomUserRankInfo> {
    val data = LinkedHashMap<Long, RoomUserRankInfo>()
    repeat(`in`.getInt()) {
        val uid = `in`.getLong()
        val roses = `in`.getLong()
        data[uid] = RoomUserRankInfo(roses, List(`in`.getInt()) { `in`.getLong() })
    }
    return data
}

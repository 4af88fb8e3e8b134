/*
 * Holds a request's context (ids, coordinates, version and device strings, network details, a list
 * of longs and a string map) and converts it to and from a ByteBuffer through the Marshallable
 * contract. size() predicts the bytes marshall() writes, and unmarshall() reads the same fields
 * back in the same order. Adding, removing or reordering a field means changing all three
 * together. A companion helper turns numeric network types into labels.
 */
package sg.bigo.cupid.servicelikeelite.vlog.a

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

class RecContext : Marshallable {
    /**
     * Declaration order matches the wire order: five fixed-width numbers, twenty strings,
     * request_times, then missed and extra_info.
     */
    var uid: Long = 0
    var regester_time: Int = 0
    var lng: Int = 0
    var lat: Int = 0
    var client_version_code: Int = 0
    /**
     * Each string field is nullable and starts as an empty string; unmarshall overwrites it with
     * whatever ProtoHelper decodes.
     */
    var tz: String? = ""
    var dpi: String? = ""
    var session_id: String? = ""
    var device_id: String? = ""
    var os: String? = ""
    var os_version: String? = ""
    var client_version: String? = ""
    var sdk_version: String? = ""
    var vendor: String? = ""
    var model: String? = ""
    var imei: String? = ""
    var imsi: String? = ""
    var net: String? = ""
    var isp: String? = ""
    var channel: String? = ""
    var resolution: String? = ""
    var mac: String? = ""
    var lan: String? = ""
    var country: String? = ""
    var region: String? = ""
    var request_times: Int = 0
    var missed: MutableList<Long> = mutableListOf()
    var extra_info: MutableMap<String, String> = mutableMapOf()
    override fun size(): Int {
        // Each method brackets its body with AppMethodBeat.i and o using one shared id, so every
        // exit path needs its own o call.
        AppMethodBeat.i(47258)
        // The 24 covers uid (8 bytes) plus four Int fields (4 × 4 = 16), and the later 4 covers
        // request_times. String, list and map sizes come from ProtoHelper so they follow its
        // encoding.
        val size = 24 + ProtoHelper.calcMarshallSize(tz) + ProtoHelper.calcMarshallSize(dpi) +
                ProtoHelper.calcMarshallSize(session_id) + ProtoHelper.calcMarshallSize(device_id) + ProtoHelper.calcMarshallSize(os) +
                ProtoHelper.calcMarshallSize(os_version) + ProtoHelper.calcMarshallSize(client_version) + ProtoHelper.calcMarshallSize(sdk_version) +
                ProtoHelper.calcMarshallSize(vendor) + ProtoHelper.calcMarshallSize(model) + ProtoHelper.calcMarshallSize(imei) +
                ProtoHelper.calcMarshallSize(imsi) + ProtoHelper.calcMarshallSize(net) + ProtoHelper.calcMarshallSize(isp) +
                ProtoHelper.calcMarshallSize(channel) + ProtoHelper.calcMarshallSize(resolution) + ProtoHelper.calcMarshallSize(mac) +
                ProtoHelper.calcMarshallSize(lan) + ProtoHelper.calcMarshallSize(country) + ProtoHelper.calcMarshallSize(region) + 4 +
                ProtoHelper.calcMarshallSize(missed) + ProtoHelper.calcMarshallSize(extra_info)
        AppMethodBeat.o(47258)
        return size
    }

    /**
     * The buffer needs at least size() bytes remaining, or a put call throws
     * BufferOverflowException part-way through.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        AppMethodBeat.i(47259)
        out.putLong(uid)
        out.putInt(regester_time)
        out.putInt(lng)
        out.putInt(lat)
        out.putInt(client_version_code)
        ProtoHelper.marshall(out, tz)
        ProtoHelper.marshall(out, dpi)
        ProtoHelper.marshall(out, session_id)
        ProtoHelper.marshall(out, device_id)
        ProtoHelper.marshall(out, os)
        ProtoHelper.marshall(out, os_version)
        ProtoHelper.marshall(out, client_version)
        ProtoHelper.marshall(out, sdk_version)
        ProtoHelper.marshall(out, vendor)
        ProtoHelper.marshall(out, model)
        ProtoHelper.marshall(out, imei)
        ProtoHelper.marshall(out, imsi)
        ProtoHelper.marshall(out, net)
        ProtoHelper.marshall(out, isp)
        ProtoHelper.marshall(out, channel)
        ProtoHelper.marshall(out, resolution)
        ProtoHelper.marshall(out, mac)
        ProtoHelper.marshall(out, lan)
        ProtoHelper.marshall(out, country)
        ProtoHelper.marshall(out, region)
        out.putInt(request_times)
        // The class argument tells ProtoHelper how to write each entry: primitive long for missed
        // and String for the map.
        ProtoHelper.marshall(out, missed, Long::class.javaPrimitiveType)
        ProtoHelper.marshall(out, extra_info, String::class.java)
        AppMethodBeat.o(47259)
        return out
    }

    /**
     * A buffer produced by marshall round-trips through here because fields are read in the same
     * order.
     */
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        AppMethodBeat.i(47260)
        try {
            uid = inByteBuffer.getLong()
            regester_time = inByteBuffer.getInt()
            lng = inByteBuffer.getInt()
            lat = inByteBuffer.getInt()
            client_version_code = inByteBuffer.getInt()
            // Each string is read from the slot where marshall wrote it with ProtoHelper.marshall.
            tz = ProtoHelper.unMarshallShortString(inByteBuffer)
            dpi = ProtoHelper.unMarshallShortString(inByteBuffer)
            session_id = ProtoHelper.unMarshallShortString(inByteBuffer)
            device_id = ProtoHelper.unMarshallShortString(inByteBuffer)
            os = ProtoHelper.unMarshallShortString(inByteBuffer)
            os_version = ProtoHelper.unMarshallShortString(inByteBuffer)
            client_version = ProtoHelper.unMarshallShortString(inByteBuffer)
            sdk_version = ProtoHelper.unMarshallShortString(inByteBuffer)
            vendor = ProtoHelper.unMarshallShortString(inByteBuffer)
            model = ProtoHelper.unMarshallShortString(inByteBuffer)
            imei = ProtoHelper.unMarshallShortString(inByteBuffer)
            imsi = ProtoHelper.unMarshallShortString(inByteBuffer)
            net = ProtoHelper.unMarshallShortString(inByteBuffer)
            isp = ProtoHelper.unMarshallShortString(inByteBuffer)
            channel = ProtoHelper.unMarshallShortString(inByteBuffer)
            resolution = ProtoHelper.unMarshallShortString(inByteBuffer)
            mac = ProtoHelper.unMarshallShortString(inByteBuffer)
            lan = ProtoHelper.unMarshallShortString(inByteBuffer)
            country = ProtoHelper.unMarshallShortString(inByteBuffer)
            region = ProtoHelper.unMarshallShortString(inByteBuffer)
            request_times = inByteBuffer.getInt()
            // The existing list and map are passed as targets, so these fields are filled through
            // the same objects rather than reassigned.
            ProtoHelper.unMarshall(inByteBuffer, missed, Long::class.javaPrimitiveType)
            ProtoHelper.unMarshall(inByteBuffer, extra_info, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            val error = InvalidProtocolData(e)
            // Calling o before rethrowing keeps the i/o markers paired on the error path. A short
            // buffer surfaces to callers only as InvalidProtocolData.
            AppMethodBeat.o(47260)
            throw error
        }
        AppMethodBeat.o(47260)
    }

    override fun toString(): String {
        AppMethodBeat.i(47261)
        // String fields are wrapped in single quotes, so an empty field prints as ''. missed and
        // extra_info print through their own toString.
        var s: String = "RecContext(uid=" + this.uid + ", regester_time=" + this.regester_time + ", lng=" + this.lng + ", lat=" + this.lat + ", client_version_code=" + this.client_version_code + ", tz='" + this.tz + '\''.toString() + ", dpi='" + this.dpi + '\''.toString() + ", session_id='" + this.session_id + '\''.toString() + ", device_id='" + this.device_id + '\''.toString() + ", os='" + this.os + '\''.toString() + ", os_version='" + this.os_version + '\''.toString() + ", client_version='" + this.client_version + '\''.toString() + ", sdk_version='" + this.sdk_version + '\''.toString() + ", vendor='" + this.vendor + '\''.toString() + ", model='" + this.model + '\''.toString() + ", imei='" + this.imei + '\''.toString() + ", imsi='" + this.imsi + '\''.toString() + ", net='" + this.net + '\''.toString() + ", isp='" + this.isp + '\''.toString() + ", channel='" + this.channel + '\''.toString() + ", resolution='" + this.resolution + '\''.toString() + ", mac='" + this.mac + '\''.toString() + ", lan='" + this.lan + '\''.toString() + ", country='" + this.country + '\''.toString() + ", region='" + this.region + '\''.toString() + ", request_times=" + this.request_times + ", missed=" + this.missed + ", extra_info=" + this.extra_info + ')'.toString()
        AppMethodBeat.o(47261)
        return s
    }

    companion object {
        /**
         * Maps network codes to labels: 0 unavailable, 1 wifi, 2 2g, 3 3g. Any other value, such
         * as 4 or -1, gives other.
         */
        fun nettypeName(type: Int): String {
            return if (1 == type) {
                "wifi"
            } else if (3 == type) {
                "3g"
            } else if (2 == type) {
                "2g"
            } else if (0 == type) {
                "unavailable"
            } else {
                "other"
            }
        }
    }

    /**
     * Only records enter and exit markers and sets no fields, so all defaults come from the
     * declarations above.
     */
    init {
        AppMethodBeat.i(47262)
        AppMethodBeat.o(47262)
    }
}

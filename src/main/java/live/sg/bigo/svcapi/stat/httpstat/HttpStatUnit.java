/*
 * Collects per-URI HTTP request statistics, turns them into a flat string map for event reporting,
 * and carries the scalar results across Android processes as a Parcelable. Callers raise the
 * public byte counters directly, and feed codes, host names and timing samples into the count maps
 * and the four lists through the add methods or the lists themselves. calculate() then folds those
 * collections into the c_dist counts, the avg_dist averages and the JSON strings. It must run
 * before writeToParcel or toEventsMap, because neither of them reads the maps or lists. Only
 * scalar and string fields cross a Parcel, so a unit rebuilt from one has empty collections.
 */
package live.sg.bigo.svcapi.stat.httpstat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log;

public class HttpStatUnit implements Parcelable {
    private static final String TAG = "HttpStatUnit";

    public String uri;                            //uri
    public byte net;                              //联网类型
    /**
     * Both IPs are reported as unsigned decimal through a 0xFFFFFFFF mask, so a negative int such
     * as -1 appears as 4294967295.
     */
    public int c_ip;                        //客户端IP
    public int s_ip;                        //服务器IP

    /**
     * Byte counters hold -128..127, and toEventsMap prints them with String.valueOf, so a count
     * that wrapped past 127 shows as negative.
     */
    public byte c_total;                          //总数
    public byte c_total_noreply;                  //无响应数
    public byte c_total_retry;                    //重试数
    public byte c_total_retry_suc;                //重试成功数
    public byte c_total_req_token;                //申请token数
    public byte c_total_req_token_suc;            //申请token成功数

    public byte c_noreply_dns_err;                //dns错误数noreply
    public byte c_noreply_connect_err;            //connect错误数noreply
    public byte c_noreply_ssl_err;                //ssl错误数noreply
    public byte c_noreply_token_err;              //token错误数noreply
    public byte c_noreply_readbody_err;           //readbody错误数noreply
    public byte c_noreply_other_err;              //other错误数noreply
    public String c_noreply_other_codes;          //other错误码noreply

    public byte c_reply_200;                      //上报成功数
    public byte c_reply_200_req_token;            //上报成功中申请token次数
    public String c_reply_others;                 //上报其他code

    public byte c_invaild_reply;                  //无效回复数
    public String c_proto_reply_codes;            //proto错误码
    public String c_host_name;                    //host name 统计数

    /**
     * Set only by calculate(), from the sizes of mTotalA..mTotalD.
     */
    public byte c_distA;                          //上报的分布A类个数
    public byte c_distB;                          //上报的分布B类个数
    public byte c_distC;                          //上报的分布C类个数
    public byte c_distD;                          //上报的分布D类个数

    /**
     * Integer-truncated means computed by calculate(); each is 0 when its list is empty.
     */
    public int avg_distA;                   //上报的分布A类平均时间
    public int avg_distB;                   //上报的分布B类平均时间
    public int avg_distC;                   //上报的分布C类平均时间
    public int avg_distD;                   //上报的分布D类平均时间

    /* records codes value */
    public HashMap<Integer, Integer> mNot200ReplyCodes = new HashMap<>();           //上报other码-其他错误码, HashMap(code,count)
    /**
     * The count maps are read only by calculate(), which turns them into the c_* JSON strings; no
     * map is written to the Parcel.
     */
    public HashMap<Integer, Integer> mProtoReplyErrCodes = new HashMap<>();         //上报proto parser异常数 HashMap(code,count)
    public HashMap<String, Integer> mNoReplyOtherCodes = new HashMap<>();           //其他错误码noreply HashMap(code,count)
    public HashMap<String, Integer> mHostName = new HashMap<>();         //host name 统计数
    /**
     * Raw timing samples per distribution class, filled by callers. calculate() sums each list as
     * an int and divides by its byte-cast size.
     */
    public ArrayList<Integer> mTotalA = new ArrayList<>();    //total times distribution A
    public ArrayList<Integer> mTotalB = new ArrayList<>();    //total times distribution B
    public ArrayList<Integer> mTotalC = new ArrayList<>();    //total times distribution C
    public ArrayList<Integer> mTotalD = new ArrayList<>();    //total times distribution D

    /**
     * 无响应其他错误码统计，key-code，value-次数
     *
     * @param code no-reply other error code
     */
    public void addNoReplyOtherCode(String code) {
        AppMethodBeat.i(16808);
        // A missing key starts from 0, so the first call for a code stores 1 and later calls store
        // 2, 3 and so on. A null code is a valid HashMap key and is counted too.
        int count = 0;
        if (mNoReplyOtherCodes.containsKey(code)) {
            count = mNoReplyOtherCodes.get(code);
        }
        ++count;

        mNoReplyOtherCodes.put(code, count);
        AppMethodBeat.o(16808);
    }

    /**
     * http回复code非200统计，key-code，value-次数
     *
     * @param httpCode reply http code
     */
    public void addNot200ReplyCode(Integer httpCode) {
        AppMethodBeat.i(16809);
        // Same read, increment and put steps as addNoReplyOtherCode: three calls with 404 leave
        // the entry 404 -> 3.
        int count = 0;
        if (mNot200ReplyCodes.containsKey(httpCode)) {
            count = mNot200ReplyCodes.get(httpCode);
        }
        ++count;

        mNot200ReplyCodes.put(httpCode, count);
        AppMethodBeat.o(16809);
    }

    /**
     * proto解析异常统计，key-code，value-次数
     *
     * @param parserCode proto parser error code
     */
    public void addProtoReplyErrCode(Integer parserCode) {
        AppMethodBeat.i(16810);
        int count = 0;
        if (mProtoReplyErrCodes.containsKey(parserCode)) {
            count = mProtoReplyErrCodes.get(parserCode);
        }
        ++count;

        mProtoReplyErrCodes.put(parserCode, count);
        AppMethodBeat.o(16810);
    }

    /**
     * 统计不同的域名对应请求次数
     *
     * @param hostName host name
     */
    public void addHostName(String hostName) {
        AppMethodBeat.i(16811);
        // Null or empty names are dropped before counting. The exit trace call runs before the
        // early return, so the enter and exit calls stay paired.
        if (TextUtils.isEmpty(hostName)) {
            AppMethodBeat.o(16811);
            return;
        }
        int count = 0;
        if (mHostName.containsKey(hostName)) {
            count = mHostName.get(hostName);
        }
        ++count;

        mHostName.put(hostName, count);
        AppMethodBeat.o(16811);
    }

    /**
     * 汇总分布个数、平均时间，并将各统计表转为json字符串
     */
    public void calculate() {
        AppMethodBeat.i(16812);
        // The (byte) cast keeps the count in -128..127. A list of 200 samples casts to -56, so the
        // > 0 test below fails and avg_distA becomes 0.
        c_distA = (byte) mTotalA.size();
        c_distB = (byte) mTotalB.size();
        c_distC = (byte) mTotalC.size();
        c_distD = (byte) mTotalD.size();
        if (c_distA > 0) {
            int avg = 0;
            // Example: samples 10, 20 and 25 sum to 55, and 55 / 3 gives 18 by integer division.
            for (int i = 0; i < mTotalA.size(); i++) {
                avg += mTotalA.get(i);
            }
            avg_distA = avg / c_distA;
        } else {
            avg_distA = 0;
        }

        if (c_distB > 0) {
            int avg = 0;
            for (int i = 0; i < mTotalB.size(); i++) {
                avg += mTotalB.get(i);
            }
            avg_distB = avg / c_distB;
        } else {
            avg_distB = 0;
        }

        if (c_distC > 0) {
            int avg = 0;
            for (int i = 0; i < mTotalC.size(); i++) {
                avg += mTotalC.get(i);
            }
            avg_distC = avg / c_distC;
        } else {
            avg_distC = 0;
        }

        if (c_distD > 0) {
            int avg = 0;
            for (int i = 0; i < mTotalD.size(); i++) {
                avg += mTotalD.get(i);
            }
            avg_distD = avg / c_distD;
        } else {
            avg_distD = 0;
        }

        // Each map becomes a JSON object of string keys mapped to string counts. An empty map
        // yields "" rather than "{}".
        if (mNot200ReplyCodes.size() > 0) {
            JSONObject json = new JSONObject();
            for (Integer code : mNot200ReplyCodes.keySet()) {
                Integer count = mNot200ReplyCodes.get(code);
                try {
                    // Masking with 0xFFFFFFFFL widens the value to long and drops its sign, so
                    // code -1 is written as "4294967295" and code 404 as "404". A put that throws
                    // is printed, and that entry is left out.
                    json.put(String.valueOf(code & 0x0FFFFFFFFL), String.valueOf(count & 0x0FFFFFFFFL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c_reply_others = json.toString();
            // This guard keeps the field non-null for toEventsMap and for the Parcel.
            c_reply_others = (c_reply_others == null) ? "" : c_reply_others;

        } else {
            c_reply_others = "";
        }

        if (mProtoReplyErrCodes.size() > 0) {
            JSONObject json = new JSONObject();
            for (Integer code : mProtoReplyErrCodes.keySet()) {
                Integer count = mProtoReplyErrCodes.get(code);
                try {
                    json.put(String.valueOf(code & 0x0FFFFFFFFL), String.valueOf(count & 0x0FFFFFFFFL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c_proto_reply_codes = json.toString();
            c_proto_reply_codes = (c_proto_reply_codes == null) ? "" : c_proto_reply_codes;

        } else {
            c_proto_reply_codes = "";
        }

        if (mHostName.size() > 0) {
            JSONObject json = new JSONObject();
            for (String hostname : mHostName.keySet()) {
                // The null check covers entries put into the public map directly, since
                // addHostName already rejects null and empty names.
                if (hostname != null) {
                    Integer count = mHostName.get(hostname);
                    try {
                        json.put(hostname, String.valueOf(count & 0x0FFFFFFFFL));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            c_host_name = json.toString();
            c_host_name = (c_host_name == null) ? "" : c_host_name;

        } else {
            c_host_name = "";
        }

        if (mNoReplyOtherCodes.size() > 0) {
            JSONObject json = new JSONObject();
            for (String code : mNoReplyOtherCodes.keySet()) {
                Integer count = mNoReplyOtherCodes.get(code);
                try {
                    // String codes are written as they are; only the count is masked.
                    json.put(String.valueOf(code), String.valueOf(count & 0x0FFFFFFFFL));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c_noreply_other_codes = json.toString();
            c_noreply_other_codes = (c_noreply_other_codes == null) ? "" : c_noreply_other_codes;

        } else {
            c_noreply_other_codes = "";
        }

        AppMethodBeat.o(16812);
    }

    /**
     * Counters start at zero and collections start empty; callers fill them before calling
     * calculate().
     */
    public HttpStatUnit() {
        AppMethodBeat.i(16813);
        AppMethodBeat.o(16813);
    }

    /**
     * Reads must mirror writeToParcel field by field. The avg_dist* values are read as full ints,
     * as calculate() stores them.
     */
    protected HttpStatUnit(Parcel in) {
        AppMethodBeat.i(16814);
        uri = in.readString();
        net = in.readByte();
        c_ip = in.readInt();
        s_ip = in.readInt();

        c_total = in.readByte();
        c_total_noreply = in.readByte();
        c_total_retry = in.readByte();
        c_total_retry_suc = in.readByte();
        c_total_req_token = in.readByte();
        c_total_req_token_suc = in.readByte();

        c_noreply_dns_err = in.readByte();
        c_noreply_connect_err = in.readByte();
        c_noreply_ssl_err = in.readByte();
        c_noreply_token_err = in.readByte();
        c_noreply_readbody_err = in.readByte();
        c_noreply_other_err = in.readByte();
        // The strings read here are the JSON outputs of calculate(). The maps and lists they came
        // from are not in the Parcel.
        c_noreply_other_codes = in.readString();

        c_reply_200 = in.readByte();
        c_reply_200_req_token = in.readByte();
        c_reply_others = in.readString();

        c_invaild_reply = in.readByte();
        c_proto_reply_codes = in.readString();
        c_host_name = in.readString();

        c_distA = in.readByte();
        c_distB = in.readByte();
        c_distC = in.readByte();
        c_distD = in.readByte();

        avg_distA = in.readInt();
        avg_distB = in.readInt();
        avg_distC = in.readInt();
        avg_distD = in.readInt();
        AppMethodBeat.o(16814);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back. Adding,
        // removing or reordering a field here needs the same change there, or every later field is
        // read misaligned.
        AppMethodBeat.i(16815);
        dest.writeString(uri);
        dest.writeByte(net);
        dest.writeInt(c_ip);
        dest.writeInt(s_ip);

        dest.writeByte(c_total);
        dest.writeByte(c_total_noreply);
        dest.writeByte(c_total_retry);
        dest.writeByte(c_total_retry_suc);
        dest.writeByte(c_total_req_token);
        dest.writeByte(c_total_req_token_suc);

        dest.writeByte(c_noreply_dns_err);
        dest.writeByte(c_noreply_connect_err);
        dest.writeByte(c_noreply_ssl_err);
        dest.writeByte(c_noreply_token_err);
        dest.writeByte(c_noreply_readbody_err);
        dest.writeByte(c_noreply_other_err);
        dest.writeString(c_noreply_other_codes);

        dest.writeByte(c_reply_200);
        dest.writeByte(c_reply_200_req_token);
        dest.writeString(c_reply_others);

        dest.writeByte(c_invaild_reply);
        dest.writeString(c_proto_reply_codes);
        dest.writeString(c_host_name);

        dest.writeByte(c_distA);
        dest.writeByte(c_distB);
        dest.writeByte(c_distC);
        dest.writeByte(c_distD);
        // The averages go out as full ints, so a value above 127, such as 350, is not wrapped the
        // way a byte would be.
        dest.writeInt(avg_distA);
        dest.writeInt(avg_distB);
        dest.writeInt(avg_distC);
        dest.writeInt(avg_distD);
        AppMethodBeat.o(16815);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR. It is assigned in the static block below, which
     * puts its construction between trace calls.
     */
    public static final Creator<HttpStatUnit> CREATOR;

    static {
        AppMethodBeat.i(16818);
        CREATOR = new Creator<HttpStatUnit>() {
            @Override
            public HttpStatUnit createFromParcel(Parcel in) {
                AppMethodBeat.i(16807);
                // Delegates to the Parcel constructor, which reads fields in writeToParcel order.
                HttpStatUnit unit = new HttpStatUnit(in);
                AppMethodBeat.o(16807);
                return unit;
            }

            @Override
            public HttpStatUnit[] newArray(int size) {
                return new HttpStatUnit[size];
            }
        };
        AppMethodBeat.o(16818);
    }

    /**
     * Builds the flat event map from fields that are already computed, so calculate() must run
     * first; otherwise the c_dist*, avg_dist* and JSON entries keep their earlier values. uri and
     * c_noreply_other_codes go in as they are and can be null, while the other JSON strings turn
     * null or empty into "".
     */
    public HashMap<String, String> toEventsMap() {
        AppMethodBeat.i(16816);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uri", uri);
        map.put("net", String.valueOf(net));
        // Unsigned, as in calculate(): a c_ip of -1 becomes "4294967295".
        map.put("c_ip", String.valueOf(c_ip & 0x0FFFFFFFFL));
        map.put("s_ip", String.valueOf(s_ip & 0x0FFFFFFFFL));

        map.put("c_total", String.valueOf(c_total));
        map.put("c_total_noreply", String.valueOf(c_total_noreply));
        map.put("c_total_retry", String.valueOf(c_total_retry));
        map.put("c_total_retry_suc", String.valueOf(c_total_retry_suc));
        map.put("c_total_req_token", String.valueOf(c_total_req_token));
        map.put("c_total_req_token_suc", String.valueOf(c_total_req_token_suc));

        map.put("c_noreply_dns_err", String.valueOf(c_noreply_dns_err));
        map.put("c_noreply_connect_err", String.valueOf(c_noreply_connect_err));
        map.put("c_noreply_ssl_err", String.valueOf(c_noreply_ssl_err));
        map.put("c_noreply_token_err", String.valueOf(c_noreply_token_err));
        map.put("c_noreply_readbody_err", String.valueOf(c_noreply_readbody_err));
        map.put("c_noreply_other_err", String.valueOf(c_noreply_other_err));
        map.put("c_noreply_other_codes", c_noreply_other_codes);

        map.put("c_reply_200", String.valueOf(c_reply_200));
        map.put("c_reply_200_req_token", String.valueOf(c_reply_200_req_token));
        map.put("c_reply_others", TextUtils.isEmpty(c_reply_others) ? "" : c_reply_others);

        map.put("c_invaild_reply", String.valueOf(c_invaild_reply));
        map.put("c_proto_reply_codes", TextUtils.isEmpty(c_proto_reply_codes) ? "" : c_proto_reply_codes);
        map.put("c_host_name", TextUtils.isEmpty(c_host_name) ? "" : c_host_name);

        // The report keys use lowercase a-d here, unlike the field names.
        map.put("c_dista", String.valueOf(c_distA));
        map.put("c_distb", String.valueOf(c_distB));
        map.put("c_distc", String.valueOf(c_distC));
        map.put("c_distd", String.valueOf(c_distD));
        map.put("avg_dista", String.valueOf(avg_distA));
        map.put("avg_distb", String.valueOf(avg_distB));
        map.put("avg_distc", String.valueOf(avg_distC));
        map.put("avg_distd", String.valueOf(avg_distD));

        AppMethodBeat.o(16816);
        return map;
    }

    /**
     * Logs each key and value between banner lines and reports size as the summed length of the
     * values only, not the keys. Every value must be non-null, since its length() is read. Lines
     * follow HashMap iteration order, not insertion order.
     */
    public static void printStatEvents(HashMap<String, String> map) {
        AppMethodBeat.i(16817);
        StringBuilder sb = new StringBuilder();
        sb.append("\n=================begin====================");
        long size = 0;
        for (String key : map.keySet()) {
            sb.append("\n[" + key + "] " + map.get(key));
            size += map.get(key).length();
        }
        sb.append("\n=================end size:" + size + "====================\n");
        Log.i(TAG, sb.toString());
        AppMethodBeat.o(16817);
    }
}

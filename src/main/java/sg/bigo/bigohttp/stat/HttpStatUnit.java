/*
 * Holds the aggregated counters for one stat key, with raw latency samples in four buckets and
 * count maps for error codes, exception names and host names. The collector fills it through
 * direct field updates and the add methods. calculate must run before reporting, so that the
 * bucket counts, averages and the three JSON strings reflect the collected data. The Parcel form
 * carries only the scalar and summary string fields, not the raw lists and maps, so a unit read
 * from a Parcel has empty sample collections. toEventsMap flattens the summary into string pairs,
 * and printStatEvents logs such a map.
 */
package sg.bigo.bigohttp.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.bigohttp.HttpLogger;

public class HttpStatUnit implements Parcelable {
    public static final Creator<HttpStatUnit> CREATOR;
    private static final String TAG = "HttpStatUnit";
    /**
     * Mean duration of bucket A samples; set by calculate, 0 when the bucket is empty.
     */
    public int avg_distA;
    public int avg_distB;
    public int avg_distC;
    public int avg_distD;
    /**
     * Sample count of bucket A as a byte; set by calculate from the list size.
     */
    public byte c_distA;
    public byte c_distB;
    public byte c_distC;
    public byte c_distD;
    /**
     * JSON object mapping host name to count, built by calculate; "" when no host names were
     * added.
     */
    public String c_host_name;
    public int c_ip;
    public byte c_noreply_connect_err;
    public byte c_noreply_dns_err;
    public byte c_noreply_other_err;
    /**
     * JSON object mapping exception class name to count, built by calculate from
     * mNoReplyOtherCodes.
     */
    public String c_noreply_other_codes;
    public byte c_noreply_readbody_err;
    public byte c_noreply_ssl_err;
    public byte c_noreply_token_err;
    public byte c_reply_200;
    public byte c_reply_200_req_token;
    /**
     * JSON object mapping non-200 status to count, built by calculate from mNot200ReplyCodes.
     */
    public String c_reply_others;
    public byte c_total;
    public byte c_total_noreply;
    public byte c_total_req_token;
    public byte c_total_req_token_suc;
    public byte c_total_retry;
    public byte c_total_retry_suc;
    public int channel;
    /**
     * Raw host name counts; key is the host, value how many stats named it.
     */
    public HashMap<String, Integer> mHostName;
    public HashMap<String, Integer> mNoReplyOtherCodes;
    public HashMap<Integer, Integer> mNot200ReplyCodes;
    /**
     * Raw durations of finished requests up to 200; B, C and D hold the higher ranges set by the
     * collector.
     */
    public ArrayList<Integer> mTotalA;
    public ArrayList<Integer> mTotalB;
    public ArrayList<Integer> mTotalC;
    public ArrayList<Integer> mTotalD;
    public byte net;
    public byte preConnect;
    public int s_ip;
    public int strategy;
    public String uri;

    static {
        AppMethodBeat.i(10240);
        // Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
        // constructor.
        CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                AppMethodBeat.i(10230);
                HttpStatUnit httpStatUnit = new HttpStatUnit(parcel);
                AppMethodBeat.o(10230);
                return httpStatUnit;
            }

            @Override
            public final Object[] newArray(int i) {
                return new HttpStatUnit[i];
            }
        };
        AppMethodBeat.o(10240);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HttpStatUnit() {
        AppMethodBeat.i(10235);
        this.mTotalA = new ArrayList<>();
        this.mTotalB = new ArrayList<>();
        this.mTotalC = new ArrayList<>();
        this.mTotalD = new ArrayList<>();
        this.mNoReplyOtherCodes = new HashMap<>();
        this.mNot200ReplyCodes = new HashMap<>();
        this.mHostName = new HashMap<>();
        AppMethodBeat.o(10235);
    }

    public void addNoReplyOtherCode(String exceptionClass) {
        AppMethodBeat.i(10231);
        // A name not yet in the map starts at 0, so its first call stores 1; repeated calls
        // increment.
        int number = this.mNoReplyOtherCodes.containsKey(exceptionClass) ? ((Integer) this.mNoReplyOtherCodes.get(exceptionClass)).intValue() : 0;
        this.mNoReplyOtherCodes.put(exceptionClass, Integer.valueOf(number + 1));
        AppMethodBeat.o(10231);
    }

    public void addNot200ReplyCode(Integer code) {
        AppMethodBeat.i(10232);
        int num = this.mNot200ReplyCodes.containsKey(code) ? ((Integer) this.mNot200ReplyCodes.get(code)).intValue() : 0;
        this.mNot200ReplyCodes.put(code, Integer.valueOf(num + 1));
        AppMethodBeat.o(10232);
    }

    public void addHostName(String hostName) {
        AppMethodBeat.i(10233);
        // Null or empty host names are skipped, so they never become map keys.
        if (TextUtils.isEmpty(hostName)) {
            AppMethodBeat.o(10233);
            return;
        }
        int number = this.mHostName.containsKey(hostName) ? ((Integer) this.mHostName.get(hostName)).intValue() : 0;
        this.mHostName.put(hostName, Integer.valueOf(number + 1));
        AppMethodBeat.o(10233);
    }

    public void calculate() {
        int i;
        AppMethodBeat.i(10234);
        // List sizes are cast to byte. Within HttpStatCollector a unit is flushed once c_total
        // reaches 127, and each stat adds at most one sample, so no list exceeds 127.
        this.c_distA = (byte) this.mTotalA.size();
        this.c_distB = (byte) this.mTotalB.size();
        this.c_distC = (byte) this.mTotalC.size();
        this.c_distD = (byte) this.mTotalD.size();
        int totalA = 0;
        int totalB = 0;
        int totalC = 0;
        int totalD = 0;
        // The count check avoids dividing by zero; an empty bucket gets average 0. Example:
        // samples 100, 150 and 200 sum to 450, and 450 / 3 gives 150.
        if (this.c_distA > (byte) 0) {
            for (i = 0; i < this.mTotalA.size(); i++) {
                totalA += ((Integer) this.mTotalA.get(i)).intValue();
            }
            // The integer quotient is cast through short before being stored in the int field.
            this.avg_distA = (short) (totalA / this.c_distA);
        } else {
            this.avg_distA = 0;
        }
        if (this.c_distB > (byte) 0) {
            for (i = 0; i < this.mTotalB.size(); i++) {
                totalB += ((Integer) this.mTotalB.get(i)).intValue();
            }
            this.avg_distB = (short) (totalB / this.c_distB);
        } else {
            this.avg_distB = 0;
        }
        if (this.c_distC > (byte) 0) {
            for (i = 0; i < this.mTotalC.size(); i++) {
                totalC += ((Integer) this.mTotalC.get(i)).intValue();
            }
            this.avg_distC = (short) (totalC / this.c_distC);
        } else {
            this.avg_distC = 0;
        }
        if (this.c_distD > (byte) 0) {
            for (i = 0; i < this.mTotalD.size(); i++) {
                totalD += ((Integer) this.mTotalD.get(i)).intValue();
            }
            this.avg_distD = (short) (totalD / this.c_distD);
        } else {
            this.avg_distD = 0;
        }
        if (this.mNot200ReplyCodes.size() > 0) {
            JSONObject json = new JSONObject();
            for (Integer code : this.mNot200ReplyCodes.keySet()) {
                Integer number = (Integer) this.mNot200ReplyCodes.get(code);
                try {
                    // Keys and values are written as unsigned decimal text: {404 -> 3} becomes
                    // {"404":"3"}, and a code of -1 would become "4294967295".
                    json.put(String.valueOf(((long) code.intValue()) & 4294967295L), String.valueOf(((long) number.intValue()) & 4294967295L));
                } catch (JSONException jsonEx) {
                    jsonEx.printStackTrace();
                }
            }
            this.c_reply_others = json.toString();
            // Keeps the field non-null; an empty map also yields "".
            if (this.c_reply_others == null) {
                this.c_reply_others = "";
            }
        } else {
            this.c_reply_others = "";
        }
        if (this.mHostName.size() > 0) {
            JSONObject json = new JSONObject();
            for (String hostName : this.mHostName.keySet()) {
                // A null host is skipped, since a JSON object name must be non-null.
                if (hostName != null) {
                    Integer number = (Integer) this.mHostName.get(hostName);
                    try {
                        json.put(hostName, String.valueOf(((long) number.intValue()) & 4294967295L));
                    } catch (JSONException jsonEx2) {
                        jsonEx2.printStackTrace();
                    }
                }
            }
            this.c_host_name = json.toString();
            if (this.c_host_name == null) {
                this.c_host_name = "";
            }
        } else {
            this.c_host_name = "";
        }
        if (this.mNoReplyOtherCodes.size() > 0) {
            Integer count;
            JSONObject json = new JSONObject();
            for (String exceptionName : this.mNoReplyOtherCodes.keySet()) {
                count = (Integer) this.mNoReplyOtherCodes.get(exceptionName);
                try {
                    // String.valueOf turns a null key into the text "null" instead of passing null
                    // to put.
                    json.put(String.valueOf(exceptionName), String.valueOf(((long) count.intValue()) & 4294967295L));
                } catch (JSONException jsonEx22) {
                    jsonEx22.printStackTrace();
                }
            }
            this.c_noreply_other_codes = json.toString();
            if (this.c_noreply_other_codes == null) {
                this.c_noreply_other_codes = "";
                AppMethodBeat.o(10234);
                return;
            }
            AppMethodBeat.o(10234);
            return;
        }
        this.c_noreply_other_codes = "";
        AppMethodBeat.o(10234);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one must be
     * mirrored in the other. The raw collections are not in the Parcel and start empty.
     */
    protected HttpStatUnit(Parcel in) {
        AppMethodBeat.i(10236);
        this.mTotalA = new ArrayList();
        this.mTotalB = new ArrayList();
        this.mTotalC = new ArrayList();
        this.mTotalD = new ArrayList();
        this.mNoReplyOtherCodes = new HashMap();
        this.mNot200ReplyCodes = new HashMap();
        this.mHostName = new HashMap();
        this.uri = in.readString();
        this.preConnect = in.readByte();
        this.channel = in.readInt();
        this.strategy = in.readInt();
        this.net = in.readByte();
        this.c_ip = in.readInt();
        this.s_ip = in.readInt();
        this.c_total = in.readByte();
        this.c_total_noreply = in.readByte();
        this.c_total_retry = in.readByte();
        this.c_total_retry_suc = in.readByte();
        this.c_total_req_token = in.readByte();
        this.c_total_req_token_suc = in.readByte();
        this.c_noreply_dns_err = in.readByte();
        this.c_noreply_connect_err = in.readByte();
        this.c_noreply_ssl_err = in.readByte();
        this.c_noreply_token_err = in.readByte();
        this.c_noreply_readbody_err = in.readByte();
        this.c_noreply_other_err = in.readByte();
        this.c_noreply_other_codes = in.readString();
        this.c_reply_200 = in.readByte();
        this.c_reply_200_req_token = in.readByte();
        this.c_reply_others = in.readString();
        this.c_host_name = in.readString();
        this.c_distA = in.readByte();
        this.c_distB = in.readByte();
        this.c_distC = in.readByte();
        this.c_distD = in.readByte();
        this.avg_distA = in.readInt();
        this.avg_distB = in.readInt();
        this.avg_distC = in.readInt();
        this.avg_distD = in.readInt();
        AppMethodBeat.o(10236);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(10237);
        dest.writeString(this.uri);
        dest.writeByte(this.preConnect);
        dest.writeInt(this.channel);
        dest.writeInt(this.strategy);
        dest.writeByte(this.net);
        dest.writeInt(this.c_ip);
        dest.writeInt(this.s_ip);
        dest.writeByte(this.c_total);
        dest.writeByte(this.c_total_noreply);
        dest.writeByte(this.c_total_retry);
        dest.writeByte(this.c_total_retry_suc);
        dest.writeByte(this.c_total_req_token);
        dest.writeByte(this.c_total_req_token_suc);
        dest.writeByte(this.c_noreply_dns_err);
        dest.writeByte(this.c_noreply_connect_err);
        dest.writeByte(this.c_noreply_ssl_err);
        dest.writeByte(this.c_noreply_token_err);
        dest.writeByte(this.c_noreply_readbody_err);
        dest.writeByte(this.c_noreply_other_err);
        dest.writeString(this.c_noreply_other_codes);
        dest.writeByte(this.c_reply_200);
        dest.writeByte(this.c_reply_200_req_token);
        dest.writeString(this.c_reply_others);
        dest.writeString(this.c_host_name);
        dest.writeByte(this.c_distA);
        dest.writeByte(this.c_distB);
        dest.writeByte(this.c_distC);
        dest.writeByte(this.c_distD);
        dest.writeInt(this.avg_distA);
        dest.writeInt(this.avg_distB);
        dest.writeInt(this.avg_distC);
        dest.writeInt(this.avg_distD);
        AppMethodBeat.o(10237);
    }

    /**
     * Builds a map of string values. IPs are written unsigned and byte counters as signed decimal.
     * uri and c_noreply_other_codes go in as they are, while the reply and host JSON strings
     * become "" when null or empty.
     */
    public HashMap<String, String> toEventsMap() {
        AppMethodBeat.i(10238);
        HashMap<String, String> items = new HashMap();
        items.put("uri", this.uri);
        items.put("preConnect", String.valueOf(this.preConnect));
        items.put("channel", String.valueOf(this.channel));
        items.put("strategy", String.valueOf(this.strategy));
        items.put("net", String.valueOf(this.net));
        items.put("c_ip", String.valueOf(((long) this.c_ip) & 4294967295L));
        items.put("s_ip", String.valueOf(((long) this.s_ip) & 4294967295L));
        items.put("c_total", String.valueOf(this.c_total));
        items.put("c_total_noreply", String.valueOf(this.c_total_noreply));
        items.put("c_total_retry", String.valueOf(this.c_total_retry));
        items.put("c_total_retry_suc", String.valueOf(this.c_total_retry_suc));
        items.put("c_total_req_token", String.valueOf(this.c_total_req_token));
        items.put("c_total_req_token_suc", String.valueOf(this.c_total_req_token_suc));
        items.put("c_noreply_dns_err", String.valueOf(this.c_noreply_dns_err));
        items.put("c_noreply_connect_err", String.valueOf(this.c_noreply_connect_err));
        items.put("c_noreply_ssl_err", String.valueOf(this.c_noreply_ssl_err));
        items.put("c_noreply_token_err", String.valueOf(this.c_noreply_token_err));
        items.put("c_noreply_readbody_err", String.valueOf(this.c_noreply_readbody_err));
        items.put("c_noreply_other_err", String.valueOf(this.c_noreply_other_err));
        items.put("c_noreply_other_codes", this.c_noreply_other_codes);
        items.put("c_reply_200", String.valueOf(this.c_reply_200));
        items.put("c_reply_200_req_token", String.valueOf(this.c_reply_200_req_token));
        items.put("c_reply_others", TextUtils.isEmpty(this.c_reply_others) ? "" : this.c_reply_others);
        items.put("c_host_name", TextUtils.isEmpty(this.c_host_name) ? "" : this.c_host_name);
        items.put("c_dista", String.valueOf(this.c_distA));
        items.put("c_distb", String.valueOf(this.c_distB));
        items.put("c_distc", String.valueOf(this.c_distC));
        items.put("c_distd", String.valueOf(this.c_distD));
        items.put("avg_dista", String.valueOf(this.avg_distA));
        items.put("avg_distb", String.valueOf(this.avg_distB));
        items.put("avg_distc", String.valueOf(this.avg_distC));
        items.put("avg_distd", String.valueOf(this.avg_distD));
        AppMethodBeat.o(10238);
        return items;
    }

    /**
     * Builds one log message listing every entry and the summed length of all values. Because each
     * value's length is added, every value in the map must be non-null.
     */
    public static void printStatEvents(HashMap<String, String> evtData) {
        AppMethodBeat.i(10239);
        StringBuilder builder = new StringBuilder();
        Iterator it = evtData.keySet().iterator();
        long length = 0;
        builder.append("\n=================begin====================");
        while (it.hasNext()) {
            String key = (String) it.next();
            builder.append("\n[" + key + "] " + ((String) evtData.get(key)));
            length += (long) ((String) evtData.get(key)).length();
        }
        builder.append("\n=================end size:" + length + "====================\n");
        HttpLogger.info(TAG, builder.toString());
        AppMethodBeat.o(10239);
    }
}

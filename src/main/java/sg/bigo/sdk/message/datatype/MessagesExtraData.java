/*
 * Holds twenty string slots keyed "extra_data0" through "extra_data19" in one map, and moves them
 * between a database cursor, ContentValues, another instance and a Parcel. A new instance starts
 * with every slot set to "", and nothing in this class removes a key, so the map keeps these
 * twenty keys for its lifetime. The typed getters and setters reach a slot through its
 * getKeyOfDataN method, while reset, init, genContentValues and copyFrom(ContentValues) spell the
 * same key strings out directly, so both spellings must stay identical. Each method body is
 * bracketed by AppMethodBeat.i and AppMethodBeat.o calls sharing one id, and early returns call
 * AppMethodBeat.o before leaving so every i is matched.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.message.database.maintenance.MessageTable;

public class MessagesExtraData implements Parcelable {
    /**
     * Rebuilds an instance through the protected Parcel constructor, so a Parcel must hold the
     * twenty strings in the order writeToParcel emits them.
     */
    public static final Parcelable.Creator<MessagesExtraData> CREATOR;

    /**
     * Maps slot name to value; reset fills it with twenty keys, and values may later become null
     * through the typed setters, either copyFrom or readFromParcel.
     */
    private Map<String, String> data;

    static {
        AppMethodBeat.i(16360);
        CREATOR = new Parcelable.Creator() {
            public final Object createFromParcel(Parcel parcel) {
                AppMethodBeat.i(16306);
                MessagesExtraData extraData = new MessagesExtraData(parcel);
                AppMethodBeat.o(16306);
                return extraData;
            }

            // Hands back a MessagesExtraData array of the requested size with every element null,
            // as the Parcelable contract expects.
            public final Object[] newArray(int size) {
                return new MessagesExtraData[size];
            }
        };
        AppMethodBeat.o(16360);
    }

    /**
     * The map must exist before reset runs, since reset fills it; this is what gives every slot a
     * starting value of "" rather than a missing key.
     */
    public MessagesExtraData() {
        AppMethodBeat.i(16307);
        this.data = new HashMap();
        reset();
        AppMethodBeat.o(16307);
    }

    /**
     * Java requires this() as the first statement, so the map and its "" defaults are set up
     * before the twenty Parcel strings overwrite them, and the tracing call follows it.
     */
    protected MessagesExtraData(Parcel parcel) {
        this();
        AppMethodBeat.i(16308);
        readFromParcel(parcel);
        AppMethodBeat.o(16308);
    }

    /**
     * Loads all twenty slots from the cursor's current row, looking each column up by the name
     * MessageTable.prefixedName builds from the base key and the prefix. The cursor must already
     * be positioned on a row and its projection must include each of these columns; a SQL NULL
     * arrives as a null slot, not as "".
     */
    public void init(Cursor cursor, String prefix) {
        AppMethodBeat.i(16309);
        setData0(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data0", prefix))));
        setData1(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data1", prefix))));
        setData2(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data2", prefix))));
        setData3(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data3", prefix))));
        setData4(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data4", prefix))));
        setData5(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data5", prefix))));
        setData6(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data6", prefix))));
        setData7(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data7", prefix))));
        setData8(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data8", prefix))));
        setData9(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data9", prefix))));
        setData10(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data10", prefix))));
        setData11(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data11", prefix))));
        setData12(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data12", prefix))));
        setData13(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data13", prefix))));
        setData14(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data14", prefix))));
        setData15(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data15", prefix))));
        setData16(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data16", prefix))));
        setData17(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data17", prefix))));
        setData18(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data18", prefix))));
        setData19(cursor.getString(cursor.getColumnIndex(MessageTable.prefixedName("extra_data19", prefix))));
        AppMethodBeat.o(16309);
    }

    /**
     * Builds a row image with all twenty unprefixed keys, including slots still at "", so writing
     * it overwrites every extra column; a null slot is put as a key with a null value.
     */
    public ContentValues genContentValues() {
        AppMethodBeat.i(16310);
        ContentValues values = new ContentValues();
        values.put("extra_data0", getData0());
        values.put("extra_data1", getData1());
        values.put("extra_data2", getData2());
        values.put("extra_data3", getData3());
        values.put("extra_data4", getData4());
        values.put("extra_data5", getData5());
        values.put("extra_data6", getData6());
        values.put("extra_data7", getData7());
        values.put("extra_data8", getData8());
        values.put("extra_data9", getData9());
        values.put("extra_data10", getData10());
        values.put("extra_data11", getData11());
        values.put("extra_data12", getData12());
        values.put("extra_data13", getData13());
        values.put("extra_data14", getData14());
        values.put("extra_data15", getData15());
        values.put("extra_data16", getData16());
        values.put("extra_data17", getData17());
        values.put("extra_data18", getData18());
        values.put("extra_data19", getData19());
        AppMethodBeat.o(16310);
        return values;
    }

    /**
     * Partial update: only keys present in values replace a slot, and a key mapped to null sets
     * that slot to null. getAsString turns a non-string value into its toString form, so a Long 42
     * under "extra_data3" becomes "42"; keys other than the twenty are ignored.
     */
    public void copyFrom(ContentValues values) {
        AppMethodBeat.i(16311);
        if (values.containsKey("extra_data0")) {
            setData0(values.getAsString("extra_data0"));
        }
        if (values.containsKey("extra_data1")) {
            setData1(values.getAsString("extra_data1"));
        }
        if (values.containsKey("extra_data2")) {
            setData2(values.getAsString("extra_data2"));
        }
        if (values.containsKey("extra_data3")) {
            setData3(values.getAsString("extra_data3"));
        }
        if (values.containsKey("extra_data4")) {
            setData4(values.getAsString("extra_data4"));
        }
        if (values.containsKey("extra_data5")) {
            setData5(values.getAsString("extra_data5"));
        }
        if (values.containsKey("extra_data6")) {
            setData6(values.getAsString("extra_data6"));
        }
        if (values.containsKey("extra_data7")) {
            setData7(values.getAsString("extra_data7"));
        }
        if (values.containsKey("extra_data8")) {
            setData8(values.getAsString("extra_data8"));
        }
        if (values.containsKey("extra_data9")) {
            setData9(values.getAsString("extra_data9"));
        }
        if (values.containsKey("extra_data10")) {
            setData10(values.getAsString("extra_data10"));
        }
        if (values.containsKey("extra_data11")) {
            setData11(values.getAsString("extra_data11"));
        }
        if (values.containsKey("extra_data12")) {
            setData12(values.getAsString("extra_data12"));
        }
        if (values.containsKey("extra_data13")) {
            setData13(values.getAsString("extra_data13"));
        }
        if (values.containsKey("extra_data14")) {
            setData14(values.getAsString("extra_data14"));
        }
        if (values.containsKey("extra_data15")) {
            setData15(values.getAsString("extra_data15"));
        }
        if (values.containsKey("extra_data16")) {
            setData16(values.getAsString("extra_data16"));
        }
        if (values.containsKey("extra_data17")) {
            setData17(values.getAsString("extra_data17"));
        }
        if (values.containsKey("extra_data18")) {
            setData18(values.getAsString("extra_data18"));
        }
        if (values.containsKey("extra_data19")) {
            setData19(values.getAsString("extra_data19"));
        }
        AppMethodBeat.o(16311);
    }

    /**
     * Puts "" under each of the twenty keys; the constructor relies on it, and
     * copyFrom(MessagesExtraData) calls it when the source is null or has an empty map, so slots
     * cleared this way read as "" rather than null.
     */
    private void reset() {
        AppMethodBeat.i(16312);
        this.data.put("extra_data0", "");
        this.data.put("extra_data1", "");
        this.data.put("extra_data2", "");
        this.data.put("extra_data3", "");
        this.data.put("extra_data4", "");
        this.data.put("extra_data5", "");
        this.data.put("extra_data6", "");
        this.data.put("extra_data7", "");
        this.data.put("extra_data8", "");
        this.data.put("extra_data9", "");
        this.data.put("extra_data10", "");
        this.data.put("extra_data11", "");
        this.data.put("extra_data12", "");
        this.data.put("extra_data13", "");
        this.data.put("extra_data14", "");
        this.data.put("extra_data15", "");
        this.data.put("extra_data16", "");
        this.data.put("extra_data17", "");
        this.data.put("extra_data18", "");
        this.data.put("extra_data19", "");
        AppMethodBeat.o(16312);
    }

    /**
     * Plain map lookup: returns null both for a key that is not one of the twenty slots and for a
     * slot that holds null, so the caller cannot tell the two cases apart.
     */
    public String getData(String key) {
        AppMethodBeat.i(16313);
        key = (String) this.data.get(key);
        AppMethodBeat.o(16313);
        return key;
    }

    /**
     * Unlike the typed setters, this only updates an existing slot and reports whether the stored
     * value changed.
     */
    public boolean setData(String key, String value) {
        AppMethodBeat.i(16314);
        // False for an unknown key, which is never added, or when the value already matches;
        // TextUtils.equals treats two nulls as equal. With "extra_data3" at "",
        // setData("extra_data3", "a") stores it and returns true, a repeat call returns false, and
        // setData("foo", "a") returns false and stores nothing.
        if ((!this.data.containsKey(key)) || (TextUtils.equals((CharSequence) this.data.get(key), value))) {
            AppMethodBeat.o(16314);
            return false;
        }
        this.data.put(key, value);
        AppMethodBeat.o(16314);
        return true;
    }

    /**
     * Each typed getter reads the slot under its getKeyOfDataN key and may return "" or null.
     */
    public String getData0() {
        AppMethodBeat.i(16315);
        String value = this.data.get(getKeyOfData0());
        AppMethodBeat.o(16315);
        return value;
    }

    /**
     * Each typed setter overwrites its slot without a change check, so null and repeated values
     * are stored as given; setData is the variant that reports a change.
     */
    public void setData0(String value) {
        AppMethodBeat.i(16316);
        this.data.put(getKeyOfData0(), value);
        AppMethodBeat.o(16316);
    }

    /**
     * Slot 1's getter, setter and key method are package-private, unlike slots 0 and 2 to 19, so
     * code outside this package reaches that slot only through getData or setData with
     * "extra_data1".
     */
    String getData1() {
        AppMethodBeat.i(16317);
        String value = this.data.get(getKeyOfData1());
        AppMethodBeat.o(16317);
        return value;
    }

    void setData1(String value) {
        AppMethodBeat.i(16318);
        this.data.put(getKeyOfData1(), value);
        AppMethodBeat.o(16318);
    }

    public String getData2() {
        AppMethodBeat.i(16319);
        String value = this.data.get(getKeyOfData2());
        AppMethodBeat.o(16319);
        return value;
    }

    public void setData2(String value) {
        AppMethodBeat.i(16320);
        this.data.put(getKeyOfData2(), value);
        AppMethodBeat.o(16320);
    }

    public String getData3() {
        AppMethodBeat.i(16321);
        String value = this.data.get(getKeyOfData3());
        AppMethodBeat.o(16321);
        return value;
    }

    public void setData3(String value) {
        AppMethodBeat.i(16322);
        this.data.put(getKeyOfData3(), value);
        AppMethodBeat.o(16322);
    }

    public String getData4() {
        AppMethodBeat.i(16323);
        String value = this.data.get(getKeyOfData4());
        AppMethodBeat.o(16323);
        return value;
    }

    public void setData4(String value) {
        AppMethodBeat.i(16324);
        this.data.put(getKeyOfData4(), value);
        AppMethodBeat.o(16324);
    }

    public String getData5() {
        AppMethodBeat.i(16325);
        String value = this.data.get(getKeyOfData5());
        AppMethodBeat.o(16325);
        return value;
    }

    public void setData5(String value) {
        AppMethodBeat.i(16326);
        this.data.put(getKeyOfData5(), value);
        AppMethodBeat.o(16326);
    }

    public String getData6() {
        AppMethodBeat.i(16327);
        String value = this.data.get(getKeyOfData6());
        AppMethodBeat.o(16327);
        return value;
    }

    public void setData6(String value) {
        AppMethodBeat.i(16328);
        this.data.put(getKeyOfData6(), value);
        AppMethodBeat.o(16328);
    }

    public String getData7() {
        AppMethodBeat.i(16329);
        String value = this.data.get(getKeyOfData7());
        AppMethodBeat.o(16329);
        return value;
    }

    public void setData7(String value) {
        AppMethodBeat.i(16330);
        this.data.put(getKeyOfData7(), value);
        AppMethodBeat.o(16330);
    }

    public String getData8() {
        AppMethodBeat.i(16331);
        String value = this.data.get(getKeyOfData8());
        AppMethodBeat.o(16331);
        return value;
    }

    public void setData8(String value) {
        AppMethodBeat.i(16332);
        this.data.put(getKeyOfData8(), value);
        AppMethodBeat.o(16332);
    }

    public String getData9() {
        AppMethodBeat.i(16333);
        String value = this.data.get(getKeyOfData9());
        AppMethodBeat.o(16333);
        return value;
    }

    public void setData9(String value) {
        AppMethodBeat.i(16334);
        this.data.put(getKeyOfData9(), value);
        AppMethodBeat.o(16334);
    }

    public String getData10() {
        AppMethodBeat.i(16335);
        String value = this.data.get(getKeyOfData10());
        AppMethodBeat.o(16335);
        return value;
    }

    public void setData10(String value) {
        AppMethodBeat.i(16336);
        this.data.put(getKeyOfData10(), value);
        AppMethodBeat.o(16336);
    }

    public String getData11() {
        AppMethodBeat.i(16337);
        String value = this.data.get(getKeyOfData11());
        AppMethodBeat.o(16337);
        return value;
    }

    public void setData11(String value) {
        AppMethodBeat.i(16338);
        this.data.put(getKeyOfData11(), value);
        AppMethodBeat.o(16338);
    }

    public String getData12() {
        AppMethodBeat.i(16339);
        String value = this.data.get(getKeyOfData12());
        AppMethodBeat.o(16339);
        return value;
    }

    public void setData12(String value) {
        AppMethodBeat.i(16340);
        this.data.put(getKeyOfData12(), value);
        AppMethodBeat.o(16340);
    }

    public String getData13() {
        AppMethodBeat.i(16341);
        String value = this.data.get(getKeyOfData13());
        AppMethodBeat.o(16341);
        return value;
    }

    public void setData13(String value) {
        AppMethodBeat.i(16342);
        this.data.put(getKeyOfData13(), value);
        AppMethodBeat.o(16342);
    }

    public String getData14() {
        AppMethodBeat.i(16343);
        String value = this.data.get(getKeyOfData14());
        AppMethodBeat.o(16343);
        return value;
    }

    public void setData14(String value) {
        AppMethodBeat.i(16344);
        this.data.put(getKeyOfData14(), value);
        AppMethodBeat.o(16344);
    }

    public String getData15() {
        AppMethodBeat.i(16345);
        String value = this.data.get(getKeyOfData15());
        AppMethodBeat.o(16345);
        return value;
    }

    public void setData15(String value) {
        AppMethodBeat.i(16346);
        this.data.put(getKeyOfData15(), value);
        AppMethodBeat.o(16346);
    }

    public String getData16() {
        AppMethodBeat.i(16347);
        String value = this.data.get(getKeyOfData16());
        AppMethodBeat.o(16347);
        return value;
    }

    public void setData16(String value) {
        AppMethodBeat.i(16348);
        this.data.put(getKeyOfData16(), value);
        AppMethodBeat.o(16348);
    }

    public String getData17() {
        AppMethodBeat.i(16349);
        String value = this.data.get(getKeyOfData17());
        AppMethodBeat.o(16349);
        return value;
    }

    public void setData17(String value) {
        AppMethodBeat.i(16350);
        this.data.put(getKeyOfData17(), value);
        AppMethodBeat.o(16350);
    }

    public String getData18() {
        AppMethodBeat.i(16351);
        String value = this.data.get(getKeyOfData18());
        AppMethodBeat.o(16351);
        return value;
    }

    public void setData18(String value) {
        AppMethodBeat.i(16352);
        this.data.put(getKeyOfData18(), value);
        AppMethodBeat.o(16352);
    }

    public String getData19() {
        AppMethodBeat.i(16353);
        String value = this.data.get(getKeyOfData19());
        AppMethodBeat.o(16353);
        return value;
    }

    public void setData19(String value) {
        AppMethodBeat.i(16354);
        this.data.put(getKeyOfData19(), value);
        AppMethodBeat.o(16354);
    }

    /**
     * Reports whether the map has no keys, not whether the values are blank; since the constructor
     * fills twenty keys and nothing here removes one, an instance whose slots are all "" or null
     * still returns false.
     */
    public boolean isEmpty() {
        AppMethodBeat.i(16355);
        boolean bool = this.data.isEmpty();
        AppMethodBeat.o(16355);
        return bool;
    }

    /**
     * Copies all twenty slots from other, nulls included, through the typed accessors. A null
     * other, or one whose map is empty, resets this instance to "" in every slot instead of
     * copying.
     */
    public void copyFrom(MessagesExtraData other) {
        AppMethodBeat.i(16356);
        if ((other == null) || (other.isEmpty())) {
            reset();
            AppMethodBeat.o(16356);
            return;
        }
        setData0(other.getData0());
        setData1(other.getData1());
        setData2(other.getData2());
        setData3(other.getData3());
        setData4(other.getData4());
        setData5(other.getData5());
        setData6(other.getData6());
        setData7(other.getData7());
        setData8(other.getData8());
        setData9(other.getData9());
        setData10(other.getData10());
        setData11(other.getData11());
        setData12(other.getData12());
        setData13(other.getData13());
        setData14(other.getData14());
        setData15(other.getData15());
        setData16(other.getData16());
        setData17(other.getData17());
        setData18(other.getData18());
        setData19(other.getData19());
        AppMethodBeat.o(16356);
    }

    /**
     * Reads twenty strings in slot order 0 to 19, matching writeToParcel; reordering one side
     * without the other shifts every value into the wrong slot. A null written by writeToParcel
     * comes back as a null slot.
     */
    public void readFromParcel(Parcel parcel) {
        AppMethodBeat.i(16357);
        setData0(parcel.readString());
        setData1(parcel.readString());
        setData2(parcel.readString());
        setData3(parcel.readString());
        setData4(parcel.readString());
        setData5(parcel.readString());
        setData6(parcel.readString());
        setData7(parcel.readString());
        setData8(parcel.readString());
        setData9(parcel.readString());
        setData10(parcel.readString());
        setData11(parcel.readString());
        setData12(parcel.readString());
        setData13(parcel.readString());
        setData14(parcel.readString());
        setData15(parcel.readString());
        setData16(parcel.readString());
        setData17(parcel.readString());
        setData18(parcel.readString());
        setData19(parcel.readString());
        AppMethodBeat.o(16357);
    }

    /**
     * Writes slot values 0 through 19 in order; null values go into the Parcel as nulls, which
     * readFromParcel restores as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        AppMethodBeat.i(16358);
        parcel.writeString(getData0());
        parcel.writeString(getData1());
        parcel.writeString(getData2());
        parcel.writeString(getData3());
        parcel.writeString(getData4());
        parcel.writeString(getData5());
        parcel.writeString(getData6());
        parcel.writeString(getData7());
        parcel.writeString(getData8());
        parcel.writeString(getData9());
        parcel.writeString(getData10());
        parcel.writeString(getData11());
        parcel.writeString(getData12());
        parcel.writeString(getData13());
        parcel.writeString(getData14());
        parcel.writeString(getData15());
        parcel.writeString(getData16());
        parcel.writeString(getData17());
        parcel.writeString(getData18());
        parcel.writeString(getData19());
        AppMethodBeat.o(16358);
    }

    /**
     * Returns 0 because the instance holds only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each getKeyOfDataN returns the fixed map key for slot N; these strings must match the
     * literals in reset, init, genContentValues and copyFrom, because a typed setter writes under
     * this key while those methods use the literal, and setData accepts only keys that reset
     * added.
     */
    public String getKeyOfData10() {
        return "extra_data10";
    }

    public String getKeyOfData11() {
        return "extra_data11";
    }

    public String getKeyOfData12() {
        return "extra_data12";
    }

    public String getKeyOfData13() {
        return "extra_data13";
    }

    public String getKeyOfData14() {
        return "extra_data14";
    }

    public String getKeyOfData15() {
        return "extra_data15";
    }

    public String getKeyOfData16() {
        return "extra_data16";
    }

    public String getKeyOfData17() {
        return "extra_data17";
    }

    public String getKeyOfData18() {
        return "extra_data18";
    }

    public String getKeyOfData19() {
        return "extra_data19";
    }

    public String getKeyOfData2() {
        return "extra_data2";
    }

    public String getKeyOfData3() {
        return "extra_data3";
    }

    public String getKeyOfData4() {
        return "extra_data4";
    }

    public String getKeyOfData5() {
        return "extra_data5";
    }

    public String getKeyOfData6() {
        return "extra_data6";
    }

    public String getKeyOfData7() {
        return "extra_data7";
    }

    public String getKeyOfData8() {
        return "extra_data8";
    }

    public String getKeyOfData9() {
        return "extra_data9";
    }

    String getKeyOfData1() {
        return "extra_data1";
    }

    public String getKeyOfData0() {
        return "extra_data0";
    }

    /**
     * Concatenates the twenty slots in order through the typed getters, printing "null" for a null
     * slot.
     */
    public String toString() {
        AppMethodBeat.i(16359);
        String str = "data0=" + getData0() + ", data1=" + getData1() + "data2=" + getData2() + ", data3=" + getData3() + "data4=" + getData4() + ", data5=" + getData5() + "data6=" + getData6() + ", data7=" + getData7() + "data8=" + getData8() + ", data9=" + getData9() + "data10=" + getData10() + ", data11=" + getData11() + "data12=" + getData12() + ", data13=" + getData13() + "data14=" + getData14() + ", data15=" + getData15() + "data16=" + getData16() + ", data17=" + getData17() + "data18=" + getData18() + ", data19=" + getData19();
        AppMethodBeat.o(16359);
        return str;
    }
}

/*
 * Stores twenty string slots, numbered 0 to 19, in a map keyed by fixed names, and exposes one
 * getter and one setter for each slot. The constructor fills every slot with the empty string, so
 * a fresh object never returns null from a getter. Conversation.copyFrom uses initDefaults and the
 * accessors to copy slots value by value. toString lists all twenty slots in order, and hashCode
 * is derived from that text, so the hash changes whenever any slot value changes.
 */
package sg.bigo.sdk.message.datatype;

import java.util.HashMap;
import java.util.Map;

public final class ExtraData {
    /**
     * The map is public and mutable, so callers can add keys beyond the twenty slots or remove
     * slot keys. Added keys are ignored by toString and hashCode, and a removed key makes its
     * getter return null.
     */
    public Map<String, String> extras = new HashMap<>();
    /**
     * Each slot's map key is the text "extra_data" followed by its number, from 0 to 19.
     * Conversation.copyFrom treats an empty map as having no data at all.
     */
    private static final String KEY_DATA0 = "extra_data0";
    private static final String KEY_DATA1 = "extra_data1";
    private static final String KEY_DATA2 = "extra_data2";
    private static final String KEY_DATA3 = "extra_data3";
    private static final String KEY_DATA4 = "extra_data4";
    private static final String KEY_DATA5 = "extra_data5";
    private static final String KEY_DATA6 = "extra_data6";
    private static final String KEY_DATA7 = "extra_data7";
    private static final String KEY_DATA8 = "extra_data8";
    private static final String KEY_DATA9 = "extra_data9";
    private static final String KEY_DATA10 = "extra_data10";
    private static final String KEY_DATA11 = "extra_data11";
    private static final String KEY_DATA12 = "extra_data12";
    private static final String KEY_DATA13 = "extra_data13";
    private static final String KEY_DATA14 = "extra_data14";
    private static final String KEY_DATA15 = "extra_data15";
    private static final String KEY_DATA16 = "extra_data16";
    private static final String KEY_DATA17 = "extra_data17";
    private static final String KEY_DATA18 = "extra_data18";
    private static final String KEY_DATA19 = "extra_data19";

    public ExtraData() {
        initDefaults();
    }

    /**
     * Overwrites each of the twenty slots with the empty string but leaves any other keys in the
     * map. The constructor and Conversation.copyFrom both use it, the latter when the source has
     * no entries.
     */
    void initDefaults() {
        extras.put(KEY_DATA0, "");
        extras.put(KEY_DATA1, "");
        extras.put(KEY_DATA2, "");
        extras.put(KEY_DATA3, "");
        extras.put(KEY_DATA4, "");
        extras.put(KEY_DATA5, "");
        extras.put(KEY_DATA6, "");
        extras.put(KEY_DATA7, "");
        extras.put(KEY_DATA8, "");
        extras.put(KEY_DATA9, "");
        extras.put(KEY_DATA10, "");
        extras.put(KEY_DATA11, "");
        extras.put(KEY_DATA12, "");
        extras.put(KEY_DATA13, "");
        extras.put(KEY_DATA14, "");
        extras.put(KEY_DATA15, "");
        extras.put(KEY_DATA16, "");
        extras.put(KEY_DATA17, "");
        extras.put(KEY_DATA18, "");
        extras.put(KEY_DATA19, "");
    }

    /**
     * Returns the value stored under the key, or null only if a caller has removed the key or
     * stored null.
     */
    public final String getExtraData0() {
        return extras.get(KEY_DATA0);
    }

    /**
     * Replaces the slot's value, including with null, which HashMap accepts; the key then stays
     * present but the getter returns null.
     */
    public final void setExtraData0(String data) {
        extras.put(KEY_DATA0, data);
    }

    public final String getExtraData1() {
        return extras.get(KEY_DATA1);
    }

    public final void setExtraData1(String data) {
        extras.put(KEY_DATA1, data);
    }

    public final String getExtraData2() {
        return extras.get(KEY_DATA2);
    }

    public final void setExtraData2(String data) {
        extras.put(KEY_DATA2, data);
    }

    public final String getExtraData3() {
        return extras.get(KEY_DATA3);
    }

    public final void setExtraData3(String data) {
        extras.put(KEY_DATA3, data);
    }

    public final String getExtraData4() {
        return extras.get(KEY_DATA4);
    }

    public final void setExtraData4(String data) {
        extras.put(KEY_DATA4, data);
    }

    public final String getExtraData5() {
        return extras.get(KEY_DATA5);
    }

    public final void setExtraData5(String data) {
        extras.put(KEY_DATA5, data);
    }

    public final String getExtraData6() {
        return extras.get(KEY_DATA6);
    }

    public final void setExtraData6(String data) {
        extras.put(KEY_DATA6, data);
    }

    public final String getExtraData7() {
        return extras.get(KEY_DATA7);
    }

    public final void setExtraData7(String data) {
        extras.put(KEY_DATA7, data);
    }

    public final String getExtraData8() {
        return extras.get(KEY_DATA8);
    }

    public final void setExtraData8(String data) {
        extras.put(KEY_DATA8, data);
    }

    public final String getExtraData9() {
        return extras.get(KEY_DATA9);
    }

    public final void setExtraData9(String data) {
        extras.put(KEY_DATA9, data);
    }

    public final String getExtraData10() {
        return extras.get(KEY_DATA10);
    }

    public final void setExtraData10(String data) {
        extras.put(KEY_DATA10, data);
    }

    public final String getExtraData11() {
        return extras.get(KEY_DATA11);
    }

    public final void setExtraData11(String data) {
        extras.put(KEY_DATA11, data);
    }

    public final String getExtraData12() {
        return extras.get(KEY_DATA12);
    }

    public final void setExtraData12(String data) {
        extras.put(KEY_DATA12, data);
    }

    public final String getExtraData13() {
        return extras.get(KEY_DATA13);
    }

    public final void setExtraData13(String data) {
        extras.put(KEY_DATA13, data);
    }

    public final String getExtraData14() {
        return extras.get(KEY_DATA14);
    }

    public final void setExtraData14(String data) {
        extras.put(KEY_DATA14, data);
    }

    public final String getExtraData15() {
        return extras.get(KEY_DATA15);
    }

    public final void setExtraData15(String data) {
        extras.put(KEY_DATA15, data);
    }

    public final String getExtraData16() {
        return extras.get(KEY_DATA16);
    }

    public final void setExtraData16(String data) {
        extras.put(KEY_DATA16, data);
    }

    public final String getExtraData17() {
        return extras.get(KEY_DATA17);
    }

    public final void setExtraData17(String data) {
        extras.put(KEY_DATA17, data);
    }

    public final String getExtraData18() {
        return extras.get(KEY_DATA18);
    }

    public final void setExtraData18(String data) {
        extras.put(KEY_DATA18, data);
    }

    /**
     * The last slot works like the others, and toString ends with it.
     */
    public final String getExtraData19() {
        return extras.get(KEY_DATA19);
    }

    /**
     * Like every setter, this adds no validation, so any string, including the empty one, is
     * stored as given.
     */
    public final void setExtraData19(String data) {
        extras.put(KEY_DATA19, data);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Builds the text in slot order and prints null for a missing or null slot. Some labels
        // follow a value with no separator, so a value ending in digits can run into the next
        // label.
        return sb.append("data0=").append(getExtraData0())
                .append(", data1=").append(getExtraData1())
                .append("data2=").append(getExtraData2())
                .append(", data3=").append(getExtraData3())
                .append("data4=").append(getExtraData4())
                .append(", data5=").append(getExtraData5())
                .append("data6=").append(getExtraData6())
                .append(", data7=").append(getExtraData7())
                .append("data8=").append(getExtraData8())
                .append(", data9=").append(getExtraData9())
                .append("data10=").append(getExtraData10())
                .append(", data11=").append(getExtraData11())
                .append("data12=").append(getExtraData12())
                .append(", data13=").append(getExtraData13())
                .append("data14=").append(getExtraData14())
                .append(", data15=").append(getExtraData15())
                .append("data16=").append(getExtraData16())
                .append(", data17=").append(getExtraData17())
                .append("data18=").append(getExtraData18())
                .append(", data19=").append(getExtraData19()).toString();
    }

    @Override
    public final int hashCode() {
        // Two objects with equal slot values give equal text and therefore equal hashes; keys
        // outside the twenty slots have no effect on the hash.
        return toString().hashCode();
    }


}

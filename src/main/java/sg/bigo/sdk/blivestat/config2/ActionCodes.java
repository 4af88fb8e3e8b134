/*
 * Holds five public type codes, each formed by shifting a base id left 8 bits and setting the low
 * bit. configure passes its argument straight to applyVersion. Only the values 48 and 62 change
 * any base ids, and each of those cases then rebuilds all five codes through resetCodes.
 */
package sg.bigo.sdk.blivestat.config2;

/**
 * 行为case
 * 每个 type code 由 base id 左移 8 位后低字节置 1 得到
 */
public class ActionCodes {

    private static int baseIdA = 0x3E8;   //1000
    private static int baseIdB = 0x3E9;   //1001
    private static int baseIdC = 0x3EA;   //1002

    private static int baseIdD = 0x3EB;   //1003
    private static int baseIdE = 0x41B;   //1051

    /**
     * Example: 1000 << 8 is 256000, and setting the low bit gives 256001.
     */
    public static int typeCodeA = (baseIdA  << 8) | 0x01;
    public static int typeCodeB = (baseIdB  << 8) | 0x01;
    public static int typeCodeC = (baseIdC  << 8) | 0x01;

    public static int typeCodeD = (baseIdD  << 8) | 0x01;
    public static int typeCodeE = (baseIdE  << 8) | 0x01;


    private static void resetCodes() {

        // Recomputes every code, because the public fields would otherwise keep values built from
        // the old base ids.
        typeCodeA = (baseIdA  << 8) | 0x01;
        typeCodeB = (baseIdB  << 8) | 0x01;
        typeCodeC = (baseIdC  << 8) | 0x01;

        typeCodeD = (baseIdD  << 8) | 0x01;
        typeCodeE = (baseIdE  << 8) | 0x01;

    }

    public static void configure(int uid) {
        applyVersion(uid);
    }

    private static void applyVersion(int version) {

        // With 48, typeCodeA becomes (2002 << 8) | 1 = 512513; any other value except 62 leaves
        // the codes unchanged.
        if (version == 48) {

            baseIdA = 0x7D2;    //2002
            baseIdB = 0x7D3;    //2003
            baseIdC = 0x7D4;    //2004
            baseIdD = 0x7D5;    //2005
            baseIdE = 0x7D0;    //2000

            resetCodes();

        } else if (version == 62) {
                // Only base E changes here, so typeCodeE becomes (3051 << 8) | 1 = 781057.
                baseIdE = 0xBEB;    //3051
                resetCodes();
        }
    }

}

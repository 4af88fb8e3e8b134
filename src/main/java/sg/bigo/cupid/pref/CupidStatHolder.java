package sg.bigo.cupid.pref;

/**
 * The app's own switches and thresholds that the server's configs set (the settings SDK's values,
 * the app configs), kept in the table "cupid_stat".
 */
public final class CupidStatHolder extends BasePrefs {

    private static final CupidStatHolder INSTANCE = new CupidStatHolder();

    private CupidStatHolder() {
    }

    public static CupidStatHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return "cupid_stat";
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return "CupidStatHolder";
    }
}

/*
 * Supplies common fields: session, app version, language, channel, location, network, ISP and
 * device identifiers. Latitude and longitude are returned as ints, not floating-point values.
 */
package sg.bigo.bigohttp.helper;

/**
 * <p> Common common fields helper. </p>
 */
public interface ICommonFieldsHelper {

    String getSessionId();

    String getVersionCode();

    String getVersionName();

    String getLanguage();

    String getChannel();

    String getCountry();

    String getCity();

    String getProvince();

    String getNet();

    String getIsp();

    int getLat();

    int getLng();

    String getDeviceId();
}

/*
 * Source of the coordinates and province reported to statistics.
 */
package sg.bigo.cupid.statis;

public interface LocationProvider {
    int getLatitude();

    int getLongitude();

    String getProvince();
}

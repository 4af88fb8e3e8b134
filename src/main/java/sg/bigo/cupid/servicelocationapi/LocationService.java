package sg.bigo.cupid.servicelocationapi;

import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;

/**
 * The device's location: asks for the location permission and a fix, and answers the last one
 * kept.
 */
public interface LocationService {
    void startLocation();

    LocationInfo getLocationInfo();
}

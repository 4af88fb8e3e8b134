/*
 * Callback interface that receives each LocationInfo a provider delivers.
 */
package sg.bigo.cupid.servicelocationapi.listener;

import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;

public interface LocationListener {
    void onLocationUpdate(LocationInfo locationInfo);
}

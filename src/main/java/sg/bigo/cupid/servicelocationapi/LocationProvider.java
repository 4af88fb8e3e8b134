/*
 * Contract for a location source that takes a LocationListener and can be started.
 */
package sg.bigo.cupid.servicelocationapi;

import sg.bigo.cupid.servicelocationapi.listener.LocationListener;

public interface LocationProvider {
    void setListener(LocationListener locationListener);

    void start();
}

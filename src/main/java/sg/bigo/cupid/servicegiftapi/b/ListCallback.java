/*
 * Takes a GiftListReq; GiftBinder adds and removes these as room gift listeners.
 */
package sg.bigo.cupid.servicegiftapi.b;

import sg.bigo.cupid.servicegiftapi.c.GiftListReq;

public interface ListCallback {
    void onListResult(GiftListReq res);
}

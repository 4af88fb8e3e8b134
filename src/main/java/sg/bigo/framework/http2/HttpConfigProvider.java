/*
 * Supplies what the bigohttp layer needs from the app: its linkd channel, token and common-field
 * helpers, user agent, port map, and a place to report batches of HttpStatUnit.
 */
package sg.bigo.framework.http2;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.linkd.LinkdChannel;
import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.token.ITokenHelper;

public interface HttpConfigProvider {

    LinkdChannel getLinkdChannel();

    ITokenHelper getTokenHelper();

    String getUserAgent();

    ICommonFieldsHelper getCommonFieldsHelper();

    void reportStats(ArrayList<HttpStatUnit> statUnits);

    HashMap<String, Integer> getPortMap();
}

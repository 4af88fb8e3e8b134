/*
 * Sends a keyword search request from a coroutine and returns the search response, or null,
 * logging both the request and the reply.
 */
package sg.bigo.cupid.servicesearch

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.servicesearch.protocol.PCS_SearchCupidRes
import sg.bigo.cupid.servicesearch.protocol.SearchRequest
import sg.bigo.log.Log

private const val TAG = "SearchImpl"

/**
 * The key, limit and offset are copied into the request as given, with no checks on their values.
 */
suspend fun querySearchByKey(key: String, limit: Int, offset: Int): PCS_SearchCupidRes? {
    AppMethodBeat.i(44899);
    val request = SearchRequest();
    request.seq = ProtoSourceHelper.getNextSeqId();
    request.key = key;
    request.limit = limit;
    request.offset = offset;
    Log.i(TAG, "querySearchByKey req=" + request);
    val protoSourceHelper = ProtoSourceHelper.getInstance();
    // The response URI is passed with the request so that ensureSendCoroutine knows which reply
    // type to wait for and decode.
    val resUri: Int? = PCS_SearchCupidRes.getResUri()
    // Yields null when the request times out.
    val response: PCS_SearchCupidRes? = protoSourceHelper.ensureSendCoroutine<PCS_SearchCupidRes>(request, resUri, defaultParam);
    Log.i(TAG, "querySearchByKey res =" + response);
    // The exit marker uses the same id as the entry call so the two pair up, and it runs whether
    // the response is null or not.
    AppMethodBeat.o(44899);
    return response;
}

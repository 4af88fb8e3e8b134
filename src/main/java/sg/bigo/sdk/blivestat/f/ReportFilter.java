package sg.bigo.sdk.blivestat.f;

/**
 * Decides whether a record of the given uri, event id and priority takes one report path.
 */
interface ReportFilter {
    boolean isAllowed(int uri, String eventId, int priority);
}

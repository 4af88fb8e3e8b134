/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package sg.bigo.cupid.serviceroomapi.monitor

interface MonitorLive {
}

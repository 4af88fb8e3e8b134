/*
 * Empty interface in the voice mic package that declares no members.
 */
package sg.bigo.cupid.serviceroomapi.voicemic

interface IVoiceMicApi {
}

/*
 * Empty interface that AutoInviteImpl implements.
 */
package sg.bigo.cupid.serviceroom.autoinvite

interface IAutoInviteApi {
}

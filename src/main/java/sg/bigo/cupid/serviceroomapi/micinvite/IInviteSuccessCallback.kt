/*
 * Empty interface that declares no methods for implementers to provide.
 */
package sg.bigo.cupid.serviceroomapi.micinvite

interface IInviteSuccessCallback {

}

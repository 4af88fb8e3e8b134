/*
 * Declares a class whose companion object has no members.
 */
package sg.bigo.cupid.servicechargeapi.constant

class RechargeConstant {
    companion object
}

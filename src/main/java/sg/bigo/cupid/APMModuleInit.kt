/*
 * Declares an empty class whose only member is an empty companion object.
 */
package sg.bigo.cupid

class APMModuleInit {
    companion object
}

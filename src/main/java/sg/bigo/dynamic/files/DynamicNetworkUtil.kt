/*
 * An empty class with no members, fields or behaviour.
 */
package sg.bigo.dynamic.files

class DynamicNetworkUtil {
}

/*
 * Empty marker interface; it declares no methods to implement.
 */
package sg.bigo.cupid.servicegiftapi.b;

public interface GiftMarker {
}

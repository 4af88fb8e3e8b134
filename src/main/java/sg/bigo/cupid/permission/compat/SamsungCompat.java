/*
 * Subclass picked for samsung devices; it keeps the CommonCompat behavior unchanged.
 */
package sg.bigo.cupid.permission.compat;

public final class SamsungCompat extends CommonCompat {
}

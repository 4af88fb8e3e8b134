/*
 * Subclass picked for Letv or lemobile devices; it keeps the CommonCompat behavior unchanged.
 */
package sg.bigo.cupid.permission.compat;

public final class LetvCompat extends CommonCompat {
}

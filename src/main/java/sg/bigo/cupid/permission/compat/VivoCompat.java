package sg.bigo.cupid.permission.compat;

/**
 * Chosen when ro.vivo.os.version is non-empty; opens the app's settings page as CommonCompat does.
 */
public final class VivoCompat extends CommonCompat {
}

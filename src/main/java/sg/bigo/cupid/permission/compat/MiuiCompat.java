package sg.bigo.cupid.permission.compat;

/**
 * Chosen when ro.miui.ui.version.name is non-empty; opens the app's settings page as CommonCompat does.
 */
public final class MiuiCompat extends CommonCompat {
}

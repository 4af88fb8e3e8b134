package sg.bigo.cupid.permission.compat;

/**
 * Chosen when ro.build.version.emui is non-empty; opens the app's settings page as CommonCompat does.
 */
public final class EmuiCompat extends CommonCompat {
}

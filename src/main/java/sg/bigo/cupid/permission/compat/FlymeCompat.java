package sg.bigo.cupid.permission.compat;

/**
 * Chosen when Build.DISPLAY names Flyme; opens the app's settings page as CommonCompat does.
 */
public final class FlymeCompat extends CommonCompat {
}

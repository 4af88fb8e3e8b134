package sg.bigo.statisflutter;

/**
 * Declares no members of its own.
 */
public final class StatisFlutterPlugin {
}

/*
 * Declares an empty final class with no members, which ActivityLauncher constructs.
 */
package sg.bigo.cupid.featurewebpage.a;

public final class LaunchTarget {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package sg.bigo.web.auth;

public final class WebTokenUtils {
}

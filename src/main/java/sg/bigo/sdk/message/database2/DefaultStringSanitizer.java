/*
 * Final subclass of StringSanitizer that adds nothing to the static helper it inherits.
 */
package sg.bigo.sdk.message.database2;

public final class DefaultStringSanitizer extends StringSanitizer {
}

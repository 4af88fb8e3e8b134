/*
 * Final subclass that adds nothing and exposes the same static API.
 */
package sg.bigo.sdk.message;

public final class BigoMessageSdkCompat extends BigoMessageSdk {
}

package sg.bigo.kyiv;

/**
 * Has no members. The flutterboost setup is in KyivInitializer$1.
 */
public final class KyivInitializer {
}

package sg.bigo.kyiv;

/**
 *
 * <p>This marker just marks the most external public classes and methods which will be called by
 * clients.</p>
 *
 */

public interface KyivMarker {

}

/*
 * Supplies a float ratio to callers through a single getRatio method.
 */
package sg.bigo.cupid.widget.ratio;

public interface RatioProvider {
    float getRatio();
}

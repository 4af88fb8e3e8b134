package sg.bigo.bigohttp.helper;

/**
 * Supplies the bigohash value and leaves its source to implementations.
 */
public interface IBigoHashHelper {

    /**
     * <p> Get the {@code bigohash} value. </p>
     *
     * @return {@code bigohash} value.
     */
    String getBigohash();
}

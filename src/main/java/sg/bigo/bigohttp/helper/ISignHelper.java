package sg.bigo.bigohttp.helper;

/**
 * Sign helper.
 */
public interface ISignHelper {

    /**
     * Generate the signature for a given data.
     *
     * @param data data to be signed.
     * @return the signature.
     */
    String makeSign(String data);
}

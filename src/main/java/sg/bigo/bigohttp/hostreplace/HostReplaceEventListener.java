package sg.bigo.bigohttp.hostreplace;

/**
 * <p> Observer the URL replace event.
 */
public interface HostReplaceEventListener {

    /**
     * @param originalUrl the original url which will be replaced.
     * @param replacedUrl the replaced url.
     */
    void onUrlReplaceHappen(String originalUrl, String replacedUrl);
}

package sg.bigo.bigohttp.domainfronting;

/**
 * <p> Observer the domain fronting event.
 */
public interface DomainFrontingEventListener {

    /**
     * @param originalUrl the original url which will be replaced.
     * @param replacedUrl the replaced url.
     */
    void onDomainFrontingHappen(String originalUrl, String replacedUrl, String pingMessage);
}

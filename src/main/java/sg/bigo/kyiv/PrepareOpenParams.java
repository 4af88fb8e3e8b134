package sg.bigo.kyiv;

/**
 * What showDialog prepares before a page opens: the identifier it was given.
 */
public final class PrepareOpenParams {
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}

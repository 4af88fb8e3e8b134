package sg.bigo.dynamic;

/**
 * One versioned resource pack as the server describes it: where to download it and how to check it.
 */
public final class PackInfo {
    public String name;
    public String version;
    public String url;
    public int packId;
    public String verifyValue;
    public byte extraFlag;
    public VerifyType verifyType = VerifyType.MD5;
    public EngineType engineType;

    public enum VerifyType { MD5, SHA1 }

    /**
     * The engine a pack is for; text names its folders.
     */
    public enum EngineType {
        WEEX("weex"), DART("dart"), JS("js");

        public final String text;

        EngineType(String text) {
            this.text = text;
        }
    }
}

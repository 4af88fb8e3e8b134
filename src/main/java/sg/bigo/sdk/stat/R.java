package sg.bigo.sdk.stat;

public final class R {

    public static final class string {
        public static final int app_name = 2131689525;

        private string() {
        }
    }

    private R() {
    }
}

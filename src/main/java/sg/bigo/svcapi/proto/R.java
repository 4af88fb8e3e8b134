package sg.bigo.svcapi.proto;

public final class R {
    private R() {
    }
}

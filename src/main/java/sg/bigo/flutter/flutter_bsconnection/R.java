package sg.bigo.flutter.flutter_bsconnection;

public final class R {
    private R() {
    }
}

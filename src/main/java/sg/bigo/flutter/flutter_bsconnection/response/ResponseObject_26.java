/*
 * Empty subclass whose class-name suffix 26 binds it to task slot 26.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_26 extends ResponseObject {
}

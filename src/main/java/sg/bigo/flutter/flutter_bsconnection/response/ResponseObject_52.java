/*
 * Empty subclass whose class-name suffix 52 binds it to task slot 52.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_52 extends ResponseObject {
}

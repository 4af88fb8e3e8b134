/*
 * Empty subclass whose class-name suffix 37 binds it to task slot 37.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_37 extends ResponseObject {
}

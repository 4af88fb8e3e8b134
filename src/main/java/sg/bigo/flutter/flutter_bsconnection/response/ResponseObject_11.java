/*
 * Empty subclass whose class-name suffix 11 binds it to task slot 11.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_11 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 31 binds it to task slot 31.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_31 extends ResponseObject {
}

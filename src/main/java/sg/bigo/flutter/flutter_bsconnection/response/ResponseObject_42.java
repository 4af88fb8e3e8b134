/*
 * Empty subclass whose class-name suffix 42 binds it to task slot 42.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_42 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 49 binds it to task slot 49.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_49 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 56 binds it to task slot 56.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_56 extends ResponseObject {
}

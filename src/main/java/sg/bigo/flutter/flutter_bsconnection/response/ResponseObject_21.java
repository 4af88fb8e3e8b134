/*
 * Empty subclass whose class-name suffix 21 binds it to task slot 21.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_21 extends ResponseObject {
}

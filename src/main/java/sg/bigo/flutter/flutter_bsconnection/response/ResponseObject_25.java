/*
 * Empty subclass whose class-name suffix 25 binds it to task slot 25.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_25 extends ResponseObject {
}

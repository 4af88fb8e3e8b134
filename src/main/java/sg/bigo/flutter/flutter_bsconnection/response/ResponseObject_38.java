/*
 * Empty subclass whose class-name suffix 38 binds it to task slot 38.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_38 extends ResponseObject {
}

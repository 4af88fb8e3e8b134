/*
 * Empty subclass whose class-name suffix 19 binds it to task slot 19.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_19 extends ResponseObject {
}

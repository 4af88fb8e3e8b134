/*
 * Empty subclass whose class-name suffix 27 binds it to task slot 27.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_27 extends ResponseObject {
}

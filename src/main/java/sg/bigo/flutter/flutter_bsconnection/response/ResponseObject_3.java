/*
 * Empty subclass whose class-name suffix 3 binds it to task slot 3.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_3 extends ResponseObject {
}

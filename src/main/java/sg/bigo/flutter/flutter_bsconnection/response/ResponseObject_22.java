/*
 * Empty subclass whose class-name suffix 22 binds it to task slot 22.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_22 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 34 binds it to task slot 34.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_34 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 6 binds it to task slot 6.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_6 extends ResponseObject {
}

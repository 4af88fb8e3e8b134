/*
 * Empty subclass whose class-name suffix 12 binds it to task slot 12.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_12 extends ResponseObject {
}

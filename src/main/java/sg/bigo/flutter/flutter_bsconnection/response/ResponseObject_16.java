/*
 * Empty subclass whose class-name suffix 16 binds it to task slot 16.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_16 extends ResponseObject {
}

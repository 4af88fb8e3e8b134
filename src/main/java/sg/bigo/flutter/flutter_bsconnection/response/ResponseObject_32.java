/*
 * Empty subclass whose class-name suffix 32 binds it to task slot 32.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_32 extends ResponseObject {
}

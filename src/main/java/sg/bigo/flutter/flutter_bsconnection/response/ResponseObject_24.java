/*
 * Empty subclass whose class-name suffix 24 binds it to task slot 24.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_24 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 51 binds it to task slot 51.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_51 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 1 binds it to task slot 1.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_1 extends ResponseObject {
}

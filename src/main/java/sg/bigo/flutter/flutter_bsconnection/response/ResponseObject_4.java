/*
 * Empty subclass whose class-name suffix 4 binds it to task slot 4.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_4 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 23 binds it to task slot 23.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_23 extends ResponseObject {
}

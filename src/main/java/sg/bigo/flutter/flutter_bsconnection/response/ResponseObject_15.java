/*
 * Empty subclass whose class-name suffix 15 binds it to task slot 15.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_15 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 39 binds it to task slot 39.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_39 extends ResponseObject {
}

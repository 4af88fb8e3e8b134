/*
 * Empty subclass whose class-name suffix 40 binds it to task slot 40.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_40 extends ResponseObject {
}

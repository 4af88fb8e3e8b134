/*
 * Empty subclass whose class-name suffix 35 binds it to task slot 35.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_35 extends ResponseObject {
}

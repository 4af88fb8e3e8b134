/*
 * Empty subclass whose class-name suffix 30 binds it to task slot 30.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_30 extends ResponseObject {
}

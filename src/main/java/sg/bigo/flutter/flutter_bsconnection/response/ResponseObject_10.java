/*
 * Empty subclass whose class-name suffix 10 binds it to task slot 10.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_10 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 50 binds it to task slot 50.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_50 extends ResponseObject {
}

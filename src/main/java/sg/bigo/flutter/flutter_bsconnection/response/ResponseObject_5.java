/*
 * Empty subclass whose class-name suffix 5 binds it to task slot 5.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_5 extends ResponseObject {
}

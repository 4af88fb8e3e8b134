/*
 * Empty subclass whose class-name suffix 59 binds it to task slot 59.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_59 extends ResponseObject {
}

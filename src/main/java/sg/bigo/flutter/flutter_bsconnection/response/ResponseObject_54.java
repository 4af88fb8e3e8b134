/*
 * Empty subclass whose class-name suffix 54 binds it to task slot 54.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_54 extends ResponseObject {
}

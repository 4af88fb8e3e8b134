/*
 * Empty subclass whose class-name suffix 44 binds it to task slot 44.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_44 extends ResponseObject {
}

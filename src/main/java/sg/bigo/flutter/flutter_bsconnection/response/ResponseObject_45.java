/*
 * Empty subclass whose class-name suffix 45 binds it to task slot 45.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_45 extends ResponseObject {
}

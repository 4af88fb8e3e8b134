/*
 * Empty subclass whose class-name suffix 41 binds it to task slot 41.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_41 extends ResponseObject {
}

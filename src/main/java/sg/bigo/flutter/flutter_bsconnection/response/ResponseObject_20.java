/*
 * Empty subclass whose class-name suffix 20 binds it to task slot 20.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_20 extends ResponseObject {
}

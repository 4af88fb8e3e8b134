/*
 * Empty subclass whose class-name suffix 55 binds it to task slot 55.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_55 extends ResponseObject {
}

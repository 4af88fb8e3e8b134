/*
 * Empty subclass whose class-name suffix 33 binds it to task slot 33.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_33 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 43 binds it to task slot 43.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_43 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 18 binds it to task slot 18.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_18 extends ResponseObject {
}

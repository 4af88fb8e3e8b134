/*
 * Empty subclass whose class-name suffix 2 binds it to task slot 2.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_2 extends ResponseObject {
}

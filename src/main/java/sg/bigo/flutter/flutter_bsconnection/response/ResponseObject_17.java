/*
 * Empty subclass whose class-name suffix 17 binds it to task slot 17.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_17 extends ResponseObject {
}

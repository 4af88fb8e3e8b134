/*
 * Empty subclass whose class-name suffix 60 binds it to task slot 60.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_60 extends ResponseObject {
}

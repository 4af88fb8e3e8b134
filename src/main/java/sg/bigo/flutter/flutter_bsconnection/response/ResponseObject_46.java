/*
 * Empty subclass whose class-name suffix 46 binds it to task slot 46.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_46 extends ResponseObject {
}

/*
 * Empty subclass whose class-name suffix 47 binds it to task slot 47.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_47 extends ResponseObject {
}

/*
 * Declares ResponseObject_84, an empty subclass of ResponseObject that adds no members.
 */
package sg.bigo.flutter.flutter_bsconnection.response;

public class ResponseObject_84 extends ResponseObject {
}

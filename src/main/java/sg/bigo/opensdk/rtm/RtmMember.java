/*
 * Abstract channel member exposing a user id and a user name.
 */
package sg.bigo.opensdk.rtm;

public abstract class RtmMember {
  public abstract String getUserId();
  public abstract String getUserName();
}

/*
 * Receives channel events: joining and leaving the channel, mic users joining and leaving, and
 * joining and leaving a PK channel.
 */
package sg.bigo.opensdk.api;

import sg.bigo.opensdk.api.struct.ChannelMicUser;

public interface IChannelCallback {
  void onJoinChannel(long channelId, long sessId);

  void onLeaveChannel();

  void onMicUserJoin(ChannelMicUser user);

  void onMicUserLeave(ChannelMicUser user);

  /**
   * Unlike onJoinChannel, this event carries only a session id and no channel id.
   */
  void onJoinPkChannel(long sessId);

  void onLeavePkChannel();

  /**
   * Implements every callback as a no-op, so a subclass can override only the events it needs.
   */
  public class Simple implements IChannelCallback {

    @Override
    public void onJoinChannel(long channelId, long sessId) {
    }

    @Override
    public void onLeaveChannel() {
    }

    @Override
    public void onMicUserJoin(ChannelMicUser user) {
    }

    @Override
    public void onMicUserLeave(ChannelMicUser user) {
    }

    @Override
    public void onJoinPkChannel(long sessId) {
    }

    @Override
    public void onLeavePkChannel() {
    }
  }
}

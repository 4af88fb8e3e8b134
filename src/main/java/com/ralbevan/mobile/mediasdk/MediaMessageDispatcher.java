/*
 * Moves media events from engine callbacks onto one dedicated HandlerThread. sendMessage wraps a
 * command number and its argument array in a Message and posts it through a Messenger bound to
 * ListenerHandler. On that thread, handleMessage unpacks the arguments by position and, for some
 * commands, calls whichever listener field is set at that moment. The listener fields are volatile
 * so other threads can swap them while the handler thread reads them. Senders must pack arguments
 * in exactly the order and boxed types that handleMessage casts back.
 */
package com.ralbevan.mobile.mediasdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class MediaMessageDispatcher
{
  private Messenger messenger = null;
  private HandlerThread handlerThread = null;
  private Handler handler = null;
  /**
   * Checked by sendMessage before each post; while it is true, every message is refused and false
   * is returned.
   */
  private volatile boolean shutDown = false;
  /**
   * The handler thread copies this into a local once per message, so a listener swapped at the
   * same moment is either called whole or skipped, never read half-way.
   */
  public volatile YYMedia.MediaEventListener connectionListener = null;
  public volatile YYMedia.SpeakerChangeListener speakerChangeListener = null;
  private volatile YYMedia.KaraokePlayerListener karaokePlayerListener = null;
  private volatile YYMedia.StatEventListener statEventListener = null;
  public volatile YYMedia.LocalSpeakListener localSpeakListener = null;
  private volatile YYMedia.VoiceDetectListener voiceDetectListener = null;
  volatile YYMedia.TransmissionListener transmissionListener = null;
  private volatile YYMedia.GameDataListener gameDataListener = null;
  private volatile YYMedia.KaraokeStatusListener karaokeStatusListener = null;
  private volatile YYMedia.LocalSpeakVolumeListener localSpeakVolumeListener = null;
  volatile YYMedia.CallerFeeListener callerFeeListener = null;

  // Joins the first count values, each read as an unsigned 32-bit number.
  static String joinUnsignedInts(int[] values, int count)
  {
    AppMethodBeat.i(27162);
    String joined = "";
    // Clamps count to the array length, so a count larger than the array is harmless; a count of
    // zero or below, or an empty array, yields an empty string.
    if (values.length <= count)
      count = values.length;
    for (int i = 0; i < count; i++)
      joined = joined + (values[i] & 0xffffffffL) + ",";
    AppMethodBeat.o(27162);
    return joined;
  }

  // Joins the first count values.
  static String joinLongs(long[] values, int count)
  {
    AppMethodBeat.i(27161);
    String joined = "";
    // Same clamping as joinUnsignedInts; e.g. {7, 8} with count 1 gives "7,".
    if (values.length <= count)
      count = values.length;
    for (int i = 0; i < count; i++)
      joined = joined + values[i] + ",";
    AppMethodBeat.o(27161);
    return joined;
  }

  MediaMessageDispatcher()
  {
    AppMethodBeat.i(27159);
    this.shutDown = false;
    // The thread must be started before getLooper, which waits until the looper exists; the
    // Messenger then targets that looper, so handleMessage calls run one at a time on this thread.
    this.handlerThread = new HandlerThread("YYMedia Handler Thread");
    this.handlerThread.start();
    this.handler = new ListenerHandler(this.handlerThread.getLooper());
    this.messenger = new Messenger(this.handler);
    AppMethodBeat.o(27159);
  }

  public final boolean sendMessage(int cmd, Object... args)
  {
    AppMethodBeat.i(27160);
    // The return value reflects only this flag: a RemoteException below is logged and the method
    // still returns true.
    if (this.shutDown)
    {
      Logger.error("MediaMessageHandler", "already shuted down");
      AppMethodBeat.o(27160);
      return false;
    }
    // args becomes msg.obj, which handleMessage casts back to Object[]; sending to a local Handler
    // only queues the message, so this returns before any listener runs.
    Message message = Message.obtain(null, cmd, args);
    try
    {
      this.messenger.send(message);
    }
    catch (RemoteException e)
    {
      Logger.error("MediaMessageHandler", String.format("send event failed, cmd=%d, args=%s", Integer.valueOf(cmd), args));
      e.printStackTrace();
    }
    AppMethodBeat.o(27160);
    return true;
  }

  final class ListenerHandler extends Handler
  {
    ListenerHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public final void handleMessage(Message msg)
    {
      AppMethodBeat.i(27158);
      int cmd = msg.what;
      Object[] args = (Object[])msg.obj;
      // Each case reads args at fixed positions, so a missing entry or wrong boxed type throws on
      // the handler thread.
      switch (cmd)
      {
      case 1:
      {
        int connStatus = ((Integer)args[0]).intValue();
        new StringBuilder("MSG_OF_MEDIA_CONNECTION_STATUS_LISTENER connStatus:").append(connStatus);
        YYMedia.MediaEventListener listener = MediaMessageDispatcher.this.connectionListener;
        if (listener != null)
        {
          // Specific statuses need an exact argument count before their typed callback fires, and
          // a mismatched count drops the event silently. Any other status goes to
          // onMediaStatusWithParam.
          switch (connStatus)
          {
          case 929:
            // Ten matches the array ServiceListener.onMediaServerAddrs builds, in the same
            // positions.
            if (10 == args.length)
              listener.onMediaServerAddrs(connStatus, ((Integer)args[1]).intValue(), (int[])args[2], (short[][])args[3], (short[][])args[4], ((Long)args[5]).longValue(), ((Long)args[6]).longValue(), (byte[])args[7], ((Integer)args[8]).intValue(), ((Integer)args[9]).intValue());
            break;
          case 930:
            if (4 == args.length)
              listener.onMediaStatusDetail(connStatus, ((Long)args[1]).longValue(), ((Long)args[2]).longValue(), ((Short)args[3]).shortValue());
            break;
          case 1004:
          case 1005:
          case 1006:
          case 1007:
          case 1008:
            if (2 == args.length)
              listener.onMediaStatusWithList(connStatus, (long[])args[1]);
            break;
          default:
            // A status sent alone, {s}, gives param 0L, while {s, 7L} gives 7L; args[1] must be a
            // Long here.
            listener.onMediaStatusWithParam(connStatus, args.length >= 2 ? ((Long)args[1]).longValue() : 0L);
            break;
          }
        }
        break;
      }
      case 2:
      {
        long[] uids = (long[])args[0];
        // count passes to the listener unchanged; joinLongs clamps it only for the log text.
        int count = ((Integer)args[1]).intValue();
        new StringBuilder("MSG_OF_SPEAKER_CHANGE_LISTENER uids:").append(MediaMessageDispatcher.joinLongs(uids, count));
        YYMedia.SpeakerChangeListener listener = MediaMessageDispatcher.this.speakerChangeListener;
        if (listener != null)
          listener.onSpeakerChange(uids, count);
        break;
      }
      case 3:
      {
        int speaking = ((Integer)args[0]).intValue();
        new StringBuilder("MSG_OF_LOCAL_SPEAKER_CHANGE_LISTENER  speaking:").append(speaking);
        YYMedia.LocalSpeakListener listener = MediaMessageDispatcher.this.localSpeakListener;
        if (listener != null)
          listener.onLocalSpeakChange(speaking);
        break;
      }
      case 4:
      {
        int vol = ((Integer)args[0]).intValue();
        new StringBuilder("MSG_OF_LOCAL_SPEAK_VOL_LISTENER  vol:").append(vol);
        break;
      }
      case 5:
        break;
      case 6:
      {
        int fileLengthInMs = ((Integer)args[0]).intValue();
        new StringBuilder("MSG_OF_KARAOKE_PLAYER_STATUS_LISTENER_ONSTART fileLengthInMs:").append(fileLengthInMs);
        break;
      }
      case 7:
      {
        int reason = ((Integer)args[0]).intValue();
        new StringBuilder("MSG_OF_KARAOKE_PLAYER_STATUS_LISTENER_ONSTOP reason:").append(reason);
        break;
      }
      case 8:
      {
        YYMedia.StatEvent event = new YYMedia.StatEvent();
        event.time = System.currentTimeMillis();
        event.type = ((Integer)args[0]).intValue();
        event.value = ((Float)args[1]).floatValue();
        new StringBuilder("MSG_OF_STAT_EVENT_LISTENER time:").append(event.time).append(" type:").append(event.type).append(" value:").append(event.value);
        break;
      }
      case 9:
      {
        int[] uids = (int[])args[0];
        int count = ((Integer)args[1]).intValue();
        new StringBuilder("MSG_OF_VOICE_DETECT_LISTENER:").append(MediaMessageDispatcher.joinUnsignedInts(uids, count));
        break;
      }
      case 10:
      {
        Logger.info("MediaMessageHandler", "MSG_OF_CALLER_FEE_USEOUT_LISTENER,uid:" + ((Long)args[0]).longValue() + ",sid:" + ((Long)args[1]).longValue());
        YYMedia.CallerFeeListener listener = MediaMessageDispatcher.this.callerFeeListener;
        break;
      }
      case 11:
      {
        int size = ((Integer)args[1]).intValue();
        int uri = ((Integer)args[2]).intValue();
        new StringBuilder("MSG_OF_ON_RECV_TRANSMISSION_DATA_LISTENER size:").append(size).append(",uri:").append(uri);
        break;
      }
      case 13:
      {
        int size = ((Integer)args[1]).intValue();
        new StringBuilder("MSG_OF_GAME_DATA_RECV_LISTERNER size:").append(size);
        break;
      }
      default:
        Logger.error("MediaMessageHandler", "unrecognized cmd=" + cmd);
        break;
      }
      // The base Handler.handleMessage does nothing by default.
      super.handleMessage(msg);
      AppMethodBeat.o(27158);
    }
  }
}

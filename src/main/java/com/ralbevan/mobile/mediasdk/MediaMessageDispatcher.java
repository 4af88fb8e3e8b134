package com.ralbevan.mobile.mediasdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralbevan.mobile.util.Logger;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Moves events from any thread onto one HandlerThread and delivers them in send order. Only the
 * connection, speaker-change and local-speak listeners receive calls here.
 */
public final class MediaMessageDispatcher
{
  private Messenger messenger = null;
  private HandlerThread handlerThread = null;
  private Handler handler = null;
  /**
   * Volatile so that sendMessage on any thread sees the latest value.
   */
  private volatile boolean shutDown = false;
  /**
   * Listeners are volatile. The handler copies each one into a local before the null check, so
   * clearing it concurrently cannot cause a null call.
   */
  public volatile YYMedia.MediaEventListener connectionListener = null;
  public volatile YYMedia.SpeakerChangeListener speakerChangeListener = null;
  private volatile YYMedia.KaraokePlayerListener karaokePlayerListener = null;
  private volatile YYMedia.StatEventListener statEventListener = null;
  public volatile YYMedia.LocalSpeakListener localSpeakListener = null;
  private volatile YYMedia.VoiceDetectListener voiceDetectListener = null;
  volatile YYMedia.TransmissionListener localSpeakVolumeListener = null;
  private volatile YYMedia.GameDataListener gameDataListener = null;
  private volatile YYMedia.KaraokeStatusListener karaokeStatusListener = null;
  private volatile YYMedia.LocalSpeakVolumeListener transmissionListener = null;
  volatile YYMedia.CallerFeeListener callerFeeListener = null;

  // Joins the first count values, each read as an unsigned 32-bit number.
  static String joinUnsignedInts(int[] paramArrayOfInt, int paramInt)
  {
    AppMethodBeat.i(27162);
    // Example: {-1, 2} with count 5 gives "4294967295,2,". The mask widens to unsigned, the count
    // is clamped to the length, and every value gets a trailing comma. A zero or negative count
    // gives "".
    String str = "";
    if (paramArrayOfInt.length <= paramInt)
      paramInt = paramArrayOfInt.length;
    for (int i = 0; i < paramInt; i++)
      str = str + (paramArrayOfInt[i] & 0xffffffffL) + ",";
    AppMethodBeat.o(27162);
    return str;
  }

  // Joins the first count values.
  static String joinLongs(long[] paramArrayOfLong, int paramInt)
  {
    AppMethodBeat.i(27161);
    // Same clamping and trailing comma as joinUnsignedInts. For example, {7, 8} with count 1 gives
    // "7,".
    String str = "";
    if (paramArrayOfLong.length <= paramInt)
      paramInt = paramArrayOfLong.length;
    for (int i = 0; i < paramInt; i++)
      str = str + paramArrayOfLong[i] + ",";
    AppMethodBeat.o(27161);
    return str;
  }

  MediaMessageDispatcher()
  {
    AppMethodBeat.i(27159);
    this.shutDown = false;
    // The thread starts at construction, and every listener call runs on it.
    this.handlerThread = new HandlerThread("YYMedia Handler Thread");
    this.handlerThread.start();
    this.handler = new ListenerHandler(this.handlerThread.getLooper());
    this.messenger = new Messenger(this.handler);
    AppMethodBeat.o(27159);
  }

  public final boolean sendMessage(int paramInt, Object... paramArrayOfObject)
  {
    AppMethodBeat.i(27160);
    if (this.shutDown)
    {
      Logger.error("MediaMessageHandler", "already shuted down");
      AppMethodBeat.o(27160);
      return false;
    }
    // obj carries the varargs array. The handler indexes into it by a fixed position for each
    // command.
    Message localMessage = Message.obtain(null, paramInt, paramArrayOfObject);
    try
    {
      // The Messenger wraps a local handler, so send only enqueues. True is returned even when the
      // send throws.
      this.messenger.send(localMessage);
    }
    catch (RemoteException localRemoteException)
    {
      Logger.error("MediaMessageHandler", String.format("send event failed, cmd=%d, args=%s", Integer.valueOf(paramInt), paramArrayOfObject));
      localRemoteException.printStackTrace();
    }
    AppMethodBeat.o(27160);
    return true;
  }

  final class ListenerHandler extends Handler
  {
    ListenerHandler(Looper paramLooper)
    {
      super(paramLooper);
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
      AppMethodBeat.i(27158);
      int i = paramMessage.what;
      // Each command has a fixed argument layout. A different boxed type from the sender throws
      // ClassCastException on the handler thread.
      Object[] arrayOfObject = (Object[])paramMessage.obj;
      switch (i)
      {
      case 1:
      {
        int j = ((Integer)arrayOfObject[0]).intValue();
        new StringBuilder("MSG_OF_MEDIA_CONNECTION_STATUS_LISTENER connStatus:").append(j);
        YYMedia.MediaEventListener localMediaEventListener = MediaMessageDispatcher.this.connectionListener;
        if (localMediaEventListener != null)
        {
          switch (j)
          {
          case 929:
            // Status 929 is delivered only with exactly 10 arguments. Any other count is dropped
            // without a log.
            if (10 == arrayOfObject.length)
              localMediaEventListener.onMediaServerAddrs(j, ((Integer)arrayOfObject[1]).intValue(), (int[])arrayOfObject[2], (short[][])arrayOfObject[3], (short[][])arrayOfObject[4], ((Long)arrayOfObject[5]).longValue(), ((Long)arrayOfObject[6]).longValue(), (byte[])arrayOfObject[7], ((Integer)arrayOfObject[8]).intValue(), ((Integer)arrayOfObject[9]).intValue());
            break;
          case 930:
            if (4 == arrayOfObject.length)
              localMediaEventListener.onMediaStatusDetail(j, ((Long)arrayOfObject[1]).longValue(), ((Long)arrayOfObject[2]).longValue(), ((Short)arrayOfObject[3]).shortValue());
            break;
          case 1004:
          case 1005:
          case 1006:
          case 1007:
          case 1008:
            // Statuses 1004 to 1008 need exactly a status and a long[].
            if (2 == arrayOfObject.length)
              localMediaEventListener.onMediaStatusWithList(j, (long[])arrayOfObject[1]);
            break;
          default:
            // A bare status, such as the 920 re-get request, is delivered with param 0.
            localMediaEventListener.onMediaStatusWithParam(j, arrayOfObject.length >= 2 ? ((Long)arrayOfObject[1]).longValue() : 0L);
            break;
          }
        }
        break;
      }
      case 2:
      {
        // The count may be smaller than the array. joinLongs clamps it only for the log string;
        // the listener receives both values unchanged.
        long[] arrayOfLong = (long[])arrayOfObject[0];
        int j = ((Integer)arrayOfObject[1]).intValue();
        new StringBuilder("MSG_OF_SPEAKER_CHANGE_LISTENER uids:").append(MediaMessageDispatcher.joinLongs(arrayOfLong, j));
        YYMedia.SpeakerChangeListener localSpeakerChangeListener = MediaMessageDispatcher.this.speakerChangeListener;
        if (localSpeakerChangeListener != null)
          localSpeakerChangeListener.onSpeakerChange(arrayOfLong, j);
        break;
      }
      case 3:
      {
        int j = ((Integer)arrayOfObject[0]).intValue();
        new StringBuilder("MSG_OF_LOCAL_SPEAKER_CHANGE_LISTENER  speaking:").append(j);
        YYMedia.LocalSpeakListener localLocalSpeakListener = MediaMessageDispatcher.this.localSpeakListener;
        if (localLocalSpeakListener != null)
          localLocalSpeakListener.onLocalSpeakChange(j);
        break;
      }
      case 4:
      {
        int j = ((Integer)arrayOfObject[0]).intValue();
        new StringBuilder("MSG_OF_LOCAL_SPEAK_VOL_LISTENER  vol:").append(j);
        break;
      }
      case 5:
        break;
      case 6:
      {
        int j = ((Integer)arrayOfObject[0]).intValue();
        new StringBuilder("MSG_OF_KARAOKE_PLAYER_STATUS_LISTENER_ONSTART fileLengthInMs:").append(j);
        break;
      }
      case 7:
      {
        int j = ((Integer)arrayOfObject[0]).intValue();
        new StringBuilder("MSG_OF_KARAOKE_PLAYER_STATUS_LISTENER_ONSTOP reason:").append(j);
        break;
      }
      case 8:
      {
        YYMedia.StatEvent localStatEvent = new YYMedia.StatEvent();
        // Timestamped when the handler thread processes the event, not when it was sent.
        localStatEvent.time = System.currentTimeMillis();
        localStatEvent.type = ((Integer)arrayOfObject[0]).intValue();
        localStatEvent.value = ((Float)arrayOfObject[1]).floatValue();
        new StringBuilder("MSG_OF_STAT_EVENT_LISTENER time:").append(localStatEvent.time).append(" type:").append(localStatEvent.type).append(" value:").append(localStatEvent.value);
        break;
      }
      case 9:
      {
        int[] arrayOfInt = (int[])arrayOfObject[0];
        int j = ((Integer)arrayOfObject[1]).intValue();
        new StringBuilder("MSG_OF_VOICE_DETECT_LISTENER:").append(MediaMessageDispatcher.joinUnsignedInts(arrayOfInt, j));
        break;
      }
      case 10:
      {
        Logger.info("MediaMessageHandler", "MSG_OF_CALLER_FEE_USEOUT_LISTENER,uid:" + ((Long)arrayOfObject[0]).longValue() + ",sid:" + ((Long)arrayOfObject[1]).longValue());
        YYMedia.CallerFeeListener localCallerFeeListener = MediaMessageDispatcher.this.callerFeeListener;
        break;
      }
      case 11:
      {
        int j = ((Integer)arrayOfObject[1]).intValue();
        int k = ((Integer)arrayOfObject[2]).intValue();
        new StringBuilder("MSG_OF_ON_RECV_TRANSMISSION_DATA_LISTENER size:").append(j).append(",uri:").append(k);
        break;
      }
      case 13:
      {
        int j = ((Integer)arrayOfObject[1]).intValue();
        new StringBuilder("MSG_OF_GAME_DATA_RECV_LISTERNER size:").append(j);
        break;
      }
      default:
        // Commands not listed, including 12, end up here.
        Logger.error("MediaMessageHandler", "unrecognized cmd=" + i);
        break;
      }
      super.handleMessage(paramMessage);
      AppMethodBeat.o(27158);
    }
  }
}

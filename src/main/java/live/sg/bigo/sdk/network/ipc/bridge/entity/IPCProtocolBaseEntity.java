/*
 * Carries one protocol message across a process boundary, either as a live IProtocol or as its
 * marshalled bytes with a class name and sequence number. The sender records which form the
 * receiver should keep, and writeToParcel writes whichever form the entity currently holds. The
 * Parcel constructor reads the bytes and then either keeps them raw or rebuilds an IProtocol by
 * reflection through raw2iProtocol(). A raw entity can later become an IProtocol through
 * raw2iProtocol(ProtocolCallback), which takes a fresh instance from the callback instead of
 * loading a class by name.
 */
package live.sg.bigo.sdk.network.ipc.bridge.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import live.sg.bigo.sdk.network.util.StatReporter;
import live.sg.bigo.svcapi.options.AppConfig;
import live.sg.bigo.svcapi.options.ProtocolCallback;

import sg.bigo.log.Log;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class IPCProtocolBaseEntity extends IPCEntity implements Parcelable {

    private static final String TAG = "IPCProtocolBaseEntity";

    /**
     * These are the type tags written to the parcel. UNSPECIFIED is what a received entity holds,
     * NULL marks no payload, and IPROTOCOL and RAW name the two payload forms.
     */
    public static final byte DATA_TYPE_UNSPECIFIED = 0;
    public static final byte DATA_TYPE_NULL = 1;
    public static final byte DATA_TYPE_IPROTOCOL = 2;
    public static final byte DATA_TYPE_RAW = 3;
    //out raw type
    private byte mOutType = DATA_TYPE_UNSPECIFIED;

    private IProtocol mProtocol;

    private String mClzName;
    private ByteBuffer mRawData;
    private int mSeq;

    public IPCProtocolBaseEntity(IProtocol protocol, boolean outRaw) {
        mProtocol = protocol;
        mRawData = null;
        mSeq = 0;
        // A null protocol is marked NULL whatever outRaw says; otherwise outRaw picks the form the
        // receiver keeps. IPCPushEntity, IPCRequestEntity and IPCResponseEntity all pass true.
        mOutType = mProtocol == null ? DATA_TYPE_NULL : (outRaw ? DATA_TYPE_RAW : DATA_TYPE_IPROTOCOL);
    }

    public IPCProtocolBaseEntity(ByteBuffer rawData, int seq, String clzName, boolean outRaw) {
        mRawData = rawData;
        mSeq = seq;
        mClzName = clzName;
        mProtocol = null;
        mOutType = mRawData == null ? DATA_TYPE_NULL : (outRaw ? DATA_TYPE_RAW : DATA_TYPE_IPROTOCOL);
    }

    public IProtocol getIProtocol() {
        return mProtocol;
    }

    public ByteBuffer getRawData() {
        return mRawData;
    }

    public int getSeq() {
        return mSeq;
    }

    /**
     * Converts the held bytes once. It returns at once if there is no callback, no bytes, or a
     * protocol already exists, so repeated calls do nothing.
     */
    public void raw2iProtocol(ProtocolCallback protocolCallback) {
        if (protocolCallback == null || mRawData == null || mProtocol != null) {
            return;
        }
        mProtocol = protocolCallback.getNewInstance();
        // skip the header so unmarshall reads the body.
        ProtoHelper.skipHeader(mRawData);
        try {
            mProtocol.unmarshall(mRawData);
        } catch (InvalidProtocolData invalidProtocolData) {
            // On bad data, mProtocol stays set to the partly filled instance. The error is
            // rethrown as an unchecked exception only when retry is disabled.
            Log.e(TAG, "unmarshall failed", invalidProtocolData);
            StatReporter.reportThrottled(mProtocol.uri(), 2, TAG);
            if (!AppConfig.getInstance().retryEnabled) {
                throw new RuntimeException(invalidProtocolData);
            }
        }
    }

    public void raw2iProtocol() {
        if (mRawData == null || mClzName == null || mProtocol != null) {
            return;
        }
        // Resolves the class without running its static initialisers, using this class's loader. A
        // missing class, or one that does not implement IProtocol, is logged and leaves mProtocol
        // null.
        Class protoClz = null;
        try {
            protoClz = Class.forName(mClzName, false, IPCProtocolBaseEntity.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "unmarshall failed as class not found", e);
        }
        if (protoClz != null && !IProtocol.class.isAssignableFrom(protoClz)) {
            Log.e(TAG, "unmarshall failed as class is not an IProtocol: " + mClzName);
            protoClz = null;
        }
        if (protoClz != null) {
            try {
                // Needs an accessible no-argument constructor. If instantiation fails, mProtocol
                // stays null and the header skip is never reached.
                mProtocol = (IProtocol) protoClz.newInstance();
                // skip the header so unmarshall reads the body.
                ProtoHelper.skipHeader(mRawData);
                mProtocol.unmarshall(mRawData);
            } catch (InstantiationException e) {
                Log.e(TAG, "new instance failed", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "new instance failed", e);
            } catch (InvalidProtocolData invalidProtocolData) {
                Log.e(TAG, "unmarshall failed", invalidProtocolData);
                if (mProtocol != null) {
                    StatReporter.reportThrottled(mProtocol.uri(), 2, TAG);
                }
                if (!AppConfig.getInstance().retryEnabled) {
                    throw new RuntimeException(invalidProtocolData);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The requested output form is written first, then the form actually held. A live
        // IProtocol wins over raw bytes when both are present.
        dest.writeByte(mOutType);
        //确定要写入和输出的类型
        int curType = DATA_TYPE_NULL;
        if (mProtocol != null) {
            curType = DATA_TYPE_IPROTOCOL;
        }else if(mRawData != null){
            curType = DATA_TYPE_RAW;
        }
        dest.writeByte((byte)curType);
        switch(curType){
            case DATA_TYPE_IPROTOCOL:
                // A live protocol is marshalled here, so the receiver always gets bytes. The class
                // name written with them is what lets the reader rebuild the protocol by
                // reflection.
                dest.writeString(mProtocol.getClass().getName());
                ByteBuffer rawData = ProtoHelper.protoToByteBuffer(mProtocol.uri(), mProtocol);
                // The reader sizes its array from this int, so the value must equal the length of
                // the array written next.
                dest.writeInt(rawData.capacity());
                dest.writeByteArray(rawData.array());
                dest.writeInt(mProtocol.seq());
                break;
            case DATA_TYPE_RAW:
                dest.writeString(mClzName);
                dest.writeInt(mRawData.capacity());
                dest.writeByteArray(mRawData.array());
                dest.writeInt(mSeq);
                break;
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The received copy keeps mOutType
     * at UNSPECIFIED; the requested form only decides what is stored here.
     */
    protected IPCProtocolBaseEntity(Parcel in) {
        super(in);
        mOutType = DATA_TYPE_UNSPECIFIED;
        // requested output data type
        byte outType = in.readByte();
        // show input data type
        byte curType = in.readByte();
        switch (curType) {
            case DATA_TYPE_NULL:
                break;
            case DATA_TYPE_IPROTOCOL:
            case DATA_TYPE_RAW:
                mClzName = in.readString();
                byte[] rawData = new byte[in.readInt()];
                in.readByteArray(rawData);
                int newSeq = in.readInt();
                // If IPROTOCOL was requested, the bytes are parsed now and mSeq stays 0, because
                // the rebuilt protocol has its own seq. If RAW was requested, the bytes and seq
                // are kept for a later raw2iProtocol call.
                if (outType == DATA_TYPE_IPROTOCOL) {
                    mRawData = ByteBuffer.wrap(rawData);
                    // The bytes are read as little-endian. ByteBuffer.wrap defaults to big-endian,
                    // so the order must be set before any read.
                    mRawData.order(ByteOrder.LITTLE_ENDIAN);
                    raw2iProtocol();
                } else if (outType == DATA_TYPE_RAW) {
                    mRawData = ByteBuffer.wrap(rawData);
                    mRawData.order(ByteOrder.LITTLE_ENDIAN);
                    mSeq = newSeq;
                } else {
                    Log.e(TAG, "unexpected outType! curType: " + curType + ", outType: " + outType);
                }
                break;
            default:
                Log.e(TAG, "unexpected curType! curType: " + curType + ", outType: " + outType);
                break;
        }
    }

    public static final Creator<IPCProtocolBaseEntity> CREATOR = new Creator<IPCProtocolBaseEntity>() {
        @Override
        public IPCProtocolBaseEntity createFromParcel(Parcel in) {
            return new IPCProtocolBaseEntity(in);
        }

        @Override
        public IPCProtocolBaseEntity[] newArray(int size) {
            return new IPCProtocolBaseEntity[size];
        }
    };
}

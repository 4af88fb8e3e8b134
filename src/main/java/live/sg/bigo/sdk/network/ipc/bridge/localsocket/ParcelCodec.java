/*
 * Converts IPC entities to and from the local-socket frame format. encode marshals a Parcelable
 * and prefixes it with a little-endian length and a type code chosen by the entity's class. decode
 * rebuilds an entity from body bytes using the given Creator.
 */
package live.sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import live.sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

public final class ParcelCodec {
    /**
     * frame format
     * | length (4byte) | uri (4byte) | <content>
     * length counts the header as well
     */
    public static ByteBuffer encode(Parcelable obj) {
        // Code for any Parcelable that is none of the six entity types; the local-socket client
        // logs and drops frames with this code.
        int fakeUri = -1000;

        if (obj instanceof IPCPushEntity) {
            fakeUri = -1001;
        } else if (obj instanceof IPCRegPushEntity) {
            fakeUri = -1002;
        } else if (obj instanceof IPCRemoveSendEntity) {
            fakeUri = -1003;
        } else if (obj instanceof IPCRequestEntity) {
            fakeUri = -1004;
        } else if (obj instanceof IPCResponseEntity) {
            fakeUri = -1005;
        } else if (obj instanceof IPCUnRegPushEntity) {
            fakeUri = -1006;
        }

        Parcel p = Parcel.obtain();
        obj.writeToParcel(p, 0);
        byte[] body = p.marshall();
        // The marshalled bytes are copied out before recycling, so the Parcel can go back to the
        // pool.
        p.recycle();

        int uriSize = 4;
        int lengthSize = 4;
        int headerSize = uriSize + lengthSize;
        // For example, a 40-byte marshalled body gives a 48-byte frame whose length field reads
        // 48.
        int length = headerSize + body.length;
        ByteBuffer bf = ByteBuffer.allocate(length);
        // Little-endian, matching the order ReadThread sets before reading headers.
        bf.order(ByteOrder.LITTLE_ENDIAN);
        bf.putInt(length);
        bf.putInt(fakeUri);
        bf.put(body);
        // Returned with its position at the end. Callers use array(), which holds exactly one
        // frame because the buffer was allocated to that size.
        return bf;
    }

    public static <T> T decode(byte[] content, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(content, 0, content.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before the
        // Creator reads.
        parcel.setDataPosition(0);
        T item = creator.createFromParcel(parcel);
        // The parcel is recycled right after creation, so the Creator must copy out everything it
        // needs.
        parcel.recycle();
        return item;
    }

}

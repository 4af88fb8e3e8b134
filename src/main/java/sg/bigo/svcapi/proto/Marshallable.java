/*
 * Contract for writing an object to a ByteBuffer, reporting its size, and reading it back, where
 * reading may throw InvalidProtocolData.
 */
package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;

public interface Marshallable {
    ByteBuffer marshall(ByteBuffer byteBuffer);

    int size();

    void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData;
}

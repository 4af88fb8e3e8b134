package live.sg.bigo.sdk.network.crypt;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * The first packet of the RSA key exchange (uri 4356): the client's public key, its exponent and
 * modulus, with which the server encrypts the session's stream-cipher key.
 */
final class ExchangeKeyRequest implements Marshallable {
    byte[] exponent;
    byte[] modulus;

    ExchangeKeyRequest(byte[] exponent, byte[] modulus) {
        this.exponent = exponent;
        this.modulus = modulus;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        ProtoHelper.marshall(bb, exponent);
        ProtoHelper.marshall(bb, modulus);
        return bb;
    }

    @Override
    public int size() {
        return ProtoHelper.calcMarshallSize(exponent) + ProtoHelper.calcMarshallSize(modulus);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        exponent = ProtoHelper.unMarshallByteArray(bb);
        modulus = ProtoHelper.unMarshallByteArray(bb);
    }
}

package sg.bigo.svcapi;

import java.io.Serializable;

/**
 * A protocol that is also kept with Java serialization, as the stat history saves its queued
 * requests.
 */
public interface IProtocolSerializable extends IProtocol, Serializable {
}

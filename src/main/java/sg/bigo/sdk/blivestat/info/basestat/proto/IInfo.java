package sg.bigo.sdk.blivestat.info.basestat.proto;

import sg.bigo.svcapi.proto.Marshallable;

/**
 * A statistics record that is marshalled on its own, under its uri.
 */
public interface IInfo extends Marshallable {
    int uri();
}

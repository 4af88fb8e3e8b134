package sg.bigo.opensdk.rtm.internal;

/**
 * Told when the linkd connection has stayed connected for a given time (RtmLinkdBase schedules a
 * check per level each time the state turns connected).
 */
public interface LinkdConnStableCallbacks {
    enum StableLevel {
        LEVEL_MS_1000(1000), LEVEL_MS_5000(5000);

        private final int value;

        StableLevel(int value) {
            this.value = value;
        }

        /** The delay in milliseconds, also the level's key. */
        public int getValue() {
            return value;
        }
    }

    void onLinkdConnStable(StableLevel level);
}

package sg.bigo.opensdk.lbs.proto.room;

/** The kind of room a join request is for (SdkJoinChannelReq.roomType). */
public enum RoomType {
    COMMOM_ROOM(0);

    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}

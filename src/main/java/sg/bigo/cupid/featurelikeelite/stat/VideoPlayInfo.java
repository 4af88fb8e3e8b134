package sg.bigo.cupid.featurelikeelite.stat;

/**
 * The figures of the video being watched that the play tracker reports when the user likes it or
 * leaves it.
 */
public final class VideoPlayInfo {
    public long videoId;
    public int upUid;
    public String dispatchId;
    public String refer;
    public String bottomTab;
    public int slide;
    public int playTime;
    public int waitTime;
    public int playedTimes;
    public int lagTimes;
    public int downloadRate;
    public int slidePos;
    public String slideType;
}

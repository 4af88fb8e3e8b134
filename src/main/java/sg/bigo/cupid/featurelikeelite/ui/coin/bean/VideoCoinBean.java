/*
 * Coin countdown for the video reward. Besides the shared timing fields, it reads an integer freq
 * attribute from the info's string attribute map, and it starts with enabled false.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.bean;

import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo;
import sg.bigo.cupid.featurelikeelite.ui.coin.util.TreasureHelper;

public final class VideoCoinBean extends CoinBean{

    private int freq;

    public boolean enabled;

    public VideoCoinBean(TreasureInfo info) {
        super(info);

        // This is set after super returns, so it overrides anything set during applyInfo.
        enabled = false;
    }

    @Override
    public final String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("VideoCoinBean")
            .append("[")
            .append("duration : ").append(duration)
            .append(", ")
            .append("countdown  : ").append(countdown)
            .append("]");
        return sb.toString();
    }

    @Override
    protected final void applyInfo(TreasureInfo info) {
        super.applyInfo(info);

        // A missing, empty or non-numeric value leaves freq at 0.
        freq = TreasureHelper.getIntAttr(info.mapStrAttr, "freq", 0);
    }
}

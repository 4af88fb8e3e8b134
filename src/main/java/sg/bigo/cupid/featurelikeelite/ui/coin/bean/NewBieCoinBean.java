/*
 * Coin countdown for the newcomer reward, built from a TreasureInfo with no extra attributes; its
 * text form shows only the duration in seconds.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.bean;

import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo;

public final class NewBieCoinBean extends CoinBean{

    public NewBieCoinBean(TreasureInfo info) {
        super(info);
    }

    @Override
    protected final void applyInfo(TreasureInfo info) {
        super.applyInfo(info);
    }

    @Override
    public final String toString(){
        StringBuilder sb = new StringBuilder();
        // For a duration of 30 this produces NewBieCoinBean[duration : 30, ].
        sb.append("NewBieCoinBean")
            .append("[")
            .append("duration : ").append(duration)
            .append(", ")
            .append("]");
        return sb.toString();
    }
}

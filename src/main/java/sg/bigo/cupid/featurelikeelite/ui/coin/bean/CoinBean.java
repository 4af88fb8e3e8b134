/*
 * Wraps a TreasureInfo record as a coin countdown. The constructor copies the shared timing fields
 * and then calls the applyInfo hook so subclasses can read extra attributes. The getters convert
 * seconds to milliseconds and treat zero or negative values as zero.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.bean;

import java.util.concurrent.TimeUnit;

import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo;

public abstract class CoinBean {

    /**
     * 倒计时，单位秒
     */
    protected int countdown;

    /**
     * 金币类型
     */
    protected int type;

    /**
     * 持续时间，单位秒
     */
    protected long duration;

    /**
     * 开始倒计时的时间
     */
    protected long beginTime;

    public CoinBean(TreasureInfo info){
        countdown = info.countdown;
        type = info.type;
        duration = info.duration;
        beginTime = info.beginTime;

        // This runs before any subclass field initializers, so a subclass field given an
        // initializer would overwrite whatever applyInfo set.
        applyInfo(info);
    }

    protected void applyInfo(TreasureInfo info){}

    public final int getType(){
        return type;
    }

    public final void clearCountdown(){
        countdown = 0;
    }

    public final long getBeginTime(){
        return beginTime;
    }

    /**
     * @return 单位毫秒
     */
    public final long getCountdownMillis(){
        return secondsToMillis(countdown);
    }

    /**
     * @return 单位毫秒
     */
    public final long getDurationMillis(){
        return secondsToMillis(duration);
    }

    private static long secondsToMillis(long seconds){
        if(seconds <= 0){
            return 0;
        }
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}

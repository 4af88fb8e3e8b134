/*
 * Converts TreasureInfo records into coin beans and reads typed values from string attribute maps.
 * The video conversion accepts only type 1 with a positive duration and returns null otherwise.
 * The newcomer conversion accepts any non-null info.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.util;

import android.text.TextUtils;

import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo;
import sg.bigo.cupid.featurelikeelite.ui.coin.bean.NewBieCoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.bean.VideoCoinBean;

public final class TreasureHelper {

    public static VideoCoinBean toVideoCoinBean(TreasureInfo treasureInfo){
        if(treasureInfo == null){
            return null;
        }

        VideoCoinBean videoCoinBean = new VideoCoinBean(treasureInfo);
        if(videoCoinBean.getType() != 1){
            return null;
        }

        // getDurationMillis maps a zero or negative duration to 0 ms, so this check rejects both.
        if(videoCoinBean.getDurationMillis() <= 0){
            return null;
        }

        return videoCoinBean;
    }

    public static NewBieCoinBean toNewBieCoinBean(TreasureInfo treasureInfo){
        if(treasureInfo == null){
            return null;
        }

        NewBieCoinBean coinBean = new NewBieCoinBean(treasureInfo);

        return coinBean;
    }

    public static int getIntAttr(Map<String, String> mapAttr, String attrKey, int defValue){
        // Returns defValue for an empty map, a missing or empty value, or text that
        // Integer.parseInt rejects. For example, "12" gives 12, but "1.5" gives defValue.
        if(!CollectionUtils.isEmpty(mapAttr)){
            String attrValue = mapAttr.get(attrKey);
            if(!TextUtils.isEmpty(attrValue)){
                try{
                    int ret = Integer.parseInt(attrValue);
                    return ret;
                }catch (Exception e){

                }
            }
        }
        return defValue;
    }

    public static String formatWithSign(int cnt){
        return "+"+cnt;
    }
}

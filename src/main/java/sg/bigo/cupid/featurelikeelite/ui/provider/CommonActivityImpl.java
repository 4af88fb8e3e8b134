/*
 * Supplies the feed's item count and the item at a given provider index.
 */
package sg.bigo.cupid.featurelikeelite.ui.provider;

import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;

public interface CommonActivityImpl {
    // 获取条目数
    int getCount();
    // 获取某一条 Item
    VideoSimpleItem getItem(int position);
}

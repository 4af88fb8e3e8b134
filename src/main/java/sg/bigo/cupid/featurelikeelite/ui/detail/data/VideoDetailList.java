/*
 * Keeps the ordered list of video detail entries shown on the detail screen, built from a
 * VideoDataSource and kept free of repeated postIds through the postIds set. The list is first
 * filled from the source's cached videos and its current items, then grows as pullCallback appends
 * converted pages and passes the whole list to dataListener. currentIndex marks the viewed entry;
 * reading near the end of the list, or calling prefetchIfNeeded, asks the puller for more. Ads are
 * inserted into the same list and recorded as AdSlot2 positions, so indexes count ad entries too.
 * release unregisters the callback, clears the list and destroys cached ads.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.data;

import com.proxy.ad.adsdk.Ad;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import sg.bigo.common.CollectionUtils;
import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoDataSource;
import sg.bigo.cupid.featurelikeelite.proto.puller.SimpleVideoPuller;
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoPuller;
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData;

/**
 * video detail list backed by a data source
 */
public final class VideoDetailList {

  public VideoDataSource puller;
  public AdRemoveListener indexListener;  // 广告位删除监听

  /**
   * Index into items, ad entries included; selectPost sets it to -1 when the post is not found.
   */
  public int currentIndex = 0;  // index of video list


  /**
   * Converts each loaded page to detail entries and appends only those whose postId is not yet
   * known; an empty page returns without notifying dataListener.
   */
  private VideoPuller.OnVideoItemsChangeListener pullCallback = new VideoPuller.OnVideoItemsChangeListener() {
    @Override
    public void onVideoItemLoad(boolean more, List items) {
      AppMethodBeat.i(46135);
      if (items.size() <= 0) {
        AppMethodBeat.o(46135);
        return;
      }
      VideoDataSource source = puller;
      List<VideoDetailData> details = new ArrayList<>(items.size());
      // The conversion is chosen by the data source's class, not by the element type, so the
      // unchecked casts assume the page matches that source.
      if (source.getDataSource() instanceof SimpleVideoPuller) {
        for (VideoSimpleItem item : (List<VideoSimpleItem>) items) {
          details.add(VideoDetailData.videoSimplePost2Detail(item));
        }
      } else {
        for (VideoPost post : (List<VideoPost>) items) {
          details.add(VideoDetailData.videoPost2Detail(post));
        }
      }
      // postIds is updated inside the loop, so repeats within one page are dropped as well; with
      // known ids {1,2}, a page [2,3,3] appends 3 once.
      for (VideoDetailData detail : details) {
        if (!postIds.contains(detail.postId)) {
          postIds.add(detail.postId);
          VideoDetailList.this.items.add(detail);
        }
      }
      // The listener receives the whole merged list, not only the new page.
      if (dataListener != null) {
        dataListener.onVideoItemLoad(more, VideoDetailList.this.items);
      }
      AppMethodBeat.o(46135);
    }

    @Override
    public void onVideoItemRemove(Object item) {
    }
  };
  /**
   * Holds the postIds of video entries; insertItem does not add inserted entries here.
   */
  Set<Long> postIds = new HashSet<>();
  public List<VideoDetailData> items = new ArrayList<>();

  public VideoPuller.OnVideoItemsChangeListener<VideoDetailData> dataListener; // 数据更新监听

  /**
   * Kept in insertion order, so index 0 is the oldest ad, which removeOldestAd takes first.
   */
  private List<AdSlot2> ads = new ArrayList<>(); // cached ads
  /**
   * Stays -1 until updatePendingIndex is first called.
   */
  private int pendingIndex = -1;  // index of pending ad

  public static final class AdSlot2 {
    public Ad ad;
    /**
     * Index in items where the ad entry sits, which is the insert index plus one.
     */
    public int position; // 广告出现的位置

    /**
     * @param position is from 1 to n.
     */
    private AdSlot2(Ad ad, int position) {
      this.ad = ad;
      this.position = position;
    }
  }

  public final List<AdSlot2> getAds() {
    AppMethodBeat.i(46136);
    // Returns a new list, so callers can't add or remove slots, though the slot objects are
    // shared.
    ArrayList arrayList = new ArrayList(ads);
    AppMethodBeat.o(46136);
    return arrayList;
  }

  /**
   * 获取第一个待插入广告的index
   */
  public final int getPendingIndex() {
    return pendingIndex;
  }

  /**
   * 更新将要插入广告的索引位置
   *
   * @param update 是否更新成功
   */
  public final void updatePendingIndex(boolean update) {
    // With currentIndex 5, a true update gives 6 (the slot after the current video) and false
    // gives 5.
    pendingIndex = update ? currentIndex + 1 : currentIndex;
  }

  public VideoDetailList(VideoDataSource puller) {
    AppMethodBeat.i(46137);
    this.puller = puller;
    // The list and postIds are seeded before the listener is added, so later pages skip ids
    // already present.
    fillInitialItems();
    if (!puller.isDirty) {
      puller.getDataSource().addListener(pullCallback);
    }
    AppMethodBeat.o(46137);
  }

  /**
   * 切换到指定视频
   *
   * @param postId post id to select
   */
  public final void selectPost(long postId) {
    // Linear search for the first entry with this postId; when none matches, currentIndex becomes
    // -1, getCurrentItem returns null and getCurrentPostId returns 0.
    AppMethodBeat.i(46138);
    int index = -1;
    int i = 0;
    Iterator<VideoDetailData> iterator = items.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        break;
      } else if (iterator.next().postId == postId) {
        index = i;
        break;
      } else {
        i++;
      }
    }
    currentIndex = index;
    AppMethodBeat.o(46138);
  }

  public final long getCurrentPostId() {
    AppMethodBeat.i(46139);
    long postIdAt = getPostIdAt(currentIndex);
    AppMethodBeat.o(46139);
    return postIdAt;
  }

  public final int getCurrentIndex() {
    return currentIndex;
  }

  public final VideoDetailData getNextItem() {
    AppMethodBeat.i(46140);
    VideoDetailData itemAt = getItemAt(currentIndex + 1);
    AppMethodBeat.o(46140);
    return itemAt;
  }

  public final VideoDetailData getCurrentItem() {
    AppMethodBeat.i(46141);
    VideoDetailData itemAt = getItemAt(currentIndex);
    AppMethodBeat.o(46141);
    return itemAt;
  }

  /**
   * 不含广告的视频索引
   */
  public int getIndexWithoutAds() {
    // Counts ad slots strictly before currentIndex and subtracts them; with ads at 3 and 7 and
    // currentIndex 8, the result is 6. Negative results, such as from -1, clamp to 0.
    AppMethodBeat.i(46142);
    int adSize = 0;
    if (!CollectionUtils.isEmpty(ads)) {
      for (AdSlot2 slot : ads) {
        if (slot.position < currentIndex) {
          adSize++;
        }
      }
    }
    int index = currentIndex - adSize;
    if (index < 0) {
      index = 0;
    }
    AppMethodBeat.o(46142);
    return index;
  }

  public final int getItemCount() {
    int i = 0;
    AppMethodBeat.i(46143);
    List<VideoDetailData> list = items;
    if (list != null) {
      i = list.size();
    }
    AppMethodBeat.o(46143);
    return i;
  }

  private long getPostIdAt(int i) {
    VideoDetailData videoDetailData;
    AppMethodBeat.i(46144);
    // Any out-of-range index or null entry yields 0.
    if (i < 0 || i >= items.size() || (videoDetailData = items.get(i)) == null) {
      AppMethodBeat.o(46144);
      return 0;
    }
    long j = videoDetailData.postId;
    AppMethodBeat.o(46144);
    return j;
  }

  /**
   * 释放资源
   */
  public final void release() {
    AppMethodBeat.i(46145);
    new StringBuilder().append(this).append(" deinit()");
    // Unregisters pullCallback through the puller, then empties the list and destroys the cached
    // ads.
    puller.release(pullCallback);
    items.clear();
    releaseAds();
    AppMethodBeat.o(46145);
  }

  private void releaseAds() {
    AppMethodBeat.i(46146);
    new StringBuilder().append("releaseAds size: ").append(ads.size());
    if (CollectionUtils.isEmpty(ads)) {
      AppMethodBeat.o(46146);
      return;
    }
    // The field is emptied before any destroy call runs, working on a copy of the slots.
    List arrayList = new ArrayList(ads);
    ads.clear();
    Iterator it = arrayList.iterator();
    while (true) {
      if (!it.hasNext()) {
        break;
      }
      AdSlot2 next = (AdSlot2) it.next();
      if (next != null) {
        if (next.ad != null) {
          next.ad.destroy();
        }
      }
    }
    AppMethodBeat.o(46146);
  }

  private void fillInitialItems() {
    AppMethodBeat.i(46147);
    List<VideoDetailData> list = new ArrayList<>();
    // Cached detail entries come first; when the source is not dirty, its current items are
    // converted and appended after them.
    if (!CollectionUtils.isEmpty(puller.videos)) {
      list.addAll(puller.videos);
    }
    if (!puller.isDirty) {
      if (puller.getDataSource() instanceof SimpleVideoPuller) {
        for (VideoSimpleItem item : (List<VideoSimpleItem>) puller.getDataSource().getItems()) {
          list.add(VideoDetailData.videoSimplePost2Detail(item));
        }
      } else {
        for (VideoPost post : (List<VideoPost>) puller.getDataSource().getItems()) {
          list.add(VideoDetailData.videoPost2Detail(post));
        }
      }
    }
    items = list;
    for (VideoDetailData videoDetailData : items) {
      postIds.add(videoDetailData.postId);
    }
    AppMethodBeat.o(46147);
  }

  /**
   * to get item from cache data
   *
   * @return VideoDetailData
   */
  public final VideoDetailData getItemAt(int index) {
    AppMethodBeat.i(46148);
    if (index < 0) {
      AppMethodBeat.o(46148);
      return null;
    }
    // count is the number of entries from index to the end; loading is requested when exactly 4
    // remain or the index is past the end. With 10 items, index 6 gives 4 and loads, and index 7
    // gives 3 and does not.
    int count = getItemCount() - index;
    if (count == 4 || count <= 0) {
      updateLoadState();
    }
    // The load request above runs before this bounds check, so an out-of-range read still asks for
    // more.
    if (index > getItemCount() - 1) {
      AppMethodBeat.o(46148);
      return null;
    }
    VideoDetailData videoDetailData = items.get(index);
    AppMethodBeat.o(46148);
    return videoDetailData;
  }

  /**
   * 视频预加载:保证有数据
   * 以index为基准，如果index之后的数据都不足5个则尝试去加载
   */
  public final void prefetchIfNeeded() {
    AppMethodBeat.i(46149);
    int index = currentIndex;
    if (puller.isDirty) {//如果数据过脏了，不再拉视频
      AppMethodBeat.o(46149);
      return;
    }
    // With 10 items and currentIndex 6, 4 remain, so a load is requested.
    if (getItemCount() - index <= 4) {
      updateLoadState();
    }
    AppMethodBeat.o(46149);
  }

  private void updateLoadState() {
    AppMethodBeat.i(46150);
    // The flag passed is whether the local list holds no more entries than puller.size().
    puller.loadVideos(getItemCount() <= puller.size());
    AppMethodBeat.o(46150);
  }

  /**
   * 插入广告位
   *
   * @param index 广告插入位置
   * @param item  广告数据
   * @return 是否插入成功
   */
  public final boolean insertItem(int index, VideoDetailData item) {
    AppMethodBeat.i(46151);
    // index must name an existing entry; the item goes right after it, so index count-1 appends at
    // the end.
    if (index >= getItemCount() || item == null) {
      AppMethodBeat.o(46151);
      return false;
    }
    if (item.ad != null) {
      // Only entries carrying an ad get a slot; its position is the index the item now occupies.
      ads.add(new AdSlot2(item.ad, index + 1));
    }
    items.add(index + 1, item);
    if (dataListener != null) {
      dataListener.onVideoItemLoad(false, items);
    }
    AppMethodBeat.o(46151);
    return true;
  }

  /**
   * 删除最旧的广告位
   */
  public final void removeOldestAd() {
    AppMethodBeat.i(46152);
    // Ads are only trimmed once more than three are cached, and each call removes one.
    if (ads.size() <= 3) {
      AppMethodBeat.o(46152);
      return;
    }
    AdSlot2 remove = ads.remove(0);
    // Drops the entry at the slot's recorded position from the visible list.
    VideoDetailData remove2 = items.remove(remove.position);
    if (!(remove2 == null || remove2.ad == null)) {
      remove2.ad.destroy();
      int i3 = remove.position;
      // Later slots shift down by one because the entries after the removed one moved left; with
      // slots at 5, 9 and 14, removing 5 leaves 8 and 13. The shift happens only when the removed
      // entry carried an ad.
      if (!CollectionUtils.isEmpty(ads) && i3 < ads.get(ads.size() - 1).position) {
        for (AdSlot2 adSlot2 : ads) {
          if (adSlot2.position > i3) {
            adSlot2.position--;
          }
        }
      }
    }
    if (indexListener != null) {
      // The listener gets the list position that was removed.
      indexListener.onAdRemove(remove.position);
    }
    AppMethodBeat.o(46152);
  }
}

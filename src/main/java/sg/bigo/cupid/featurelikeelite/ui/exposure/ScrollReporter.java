/*
 * Measures how far a user scrolls a feed and reports it as one statistics event per dispatch
 * group. startTracking stamps the start time and records the first visible range. Each later
 * recordVisibleRange call can only lower minPos or raise maxPos, so the pair holds the widest span
 * of items seen at least a third on screen. reportScroll then reads every provider item from
 * minPos to maxPos and groups their post ids and 1-based positions by dispatchId. It sends each
 * group with the elapsed whole seconds and resets all three fields, so the next session starts
 * fresh.
 */
package sg.bigo.cupid.featurelikeelite.ui.exposure;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.ui.provider.CommonActivityImpl;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class ScrollReporter {
    private final StaggeredGridLayoutManager staggeredLayoutManager;
    private final LinearLayoutManager linearLayoutManager;
    private CommonActivityImpl provider;
    private final RecyclerView recyclerView;
    /**
     * Start of the current session in epoch milliseconds; zero means no session is running, which
     * lets startTracking begin one and lets reportScroll see that none was begun.
     */
    private long startTime;
    /**
     * Smallest and largest provider index found visible in this session, or -1 before any is
     * found; minPos only moves down and maxPos only moves up until reportScroll resets both.
     */
    private int minPos;
    private int maxPos;
    private final String refer;
    /**
     * Subtracted from layout positions to turn them into provider indices; with 0, layout position
     * 5 is provider item 5.
     */
    private int offset;

    public ScrollReporter(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager, CommonActivityImpl provider, String refer) {
        // Both bounds start at -1 so the first recorded range sets them unconditionally.
        this.minPos = -1;
        this.maxPos = -1;
        this.offset = 0;
        this.recyclerView = recyclerView;
        this.staggeredLayoutManager = layoutManager;
        this.linearLayoutManager = null;
        this.provider = provider;
        this.refer = refer;
    }

    // 开始追踪
    public final void startTracking() {
        AppMethodBeat.i(46430);
        // Repeated calls while a session runs keep the first start time, so consume_time counts
        // from the first call, not the last.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
            this.recordVisibleRange();
        }

        AppMethodBeat.o(46430);
    }

    // 记录可见范围
    public final void recordVisibleRange() {
        AppMethodBeat.i(46431);

        int firstPos;
        int lastPos;
        if (this.staggeredLayoutManager != null) {
            // Staggered grids give one first and one last position per span, so both arrays are
            // sized to the span count and merged below.
            int[] firstPositions = new int[this.staggeredLayoutManager.getSpanCount()];
            int[] lastPositions = new int[this.staggeredLayoutManager.getSpanCount()];
            this.staggeredLayoutManager.findFirstVisibleItemPositions(firstPositions);
            this.staggeredLayoutManager.findLastVisibleItemPositions(lastPositions);
            firstPos = firstPositions[0];
            lastPos = lastPositions[0];

            // Takes the smallest of all non-empty first entries and the largest of all last entries,
            // so firstPos to lastPos covers every span that holds an item.
            for (int i = 1; i < firstPositions.length && i < lastPositions.length; ++i) {
                // A span with no visible item gives a negative entry and is skipped; for first
                // entries {-1, 3}, firstPos starts at -1 and becomes 3.
                if (firstPositions[i] >= 0 && (firstPos < 0 || firstPositions[i] < firstPos)) {
                    firstPos = firstPositions[i];
                }
                lastPos = Math.max(lastPos, lastPositions[i]);
            }
        } else {
            // With neither layout manager set there is nothing to measure, so the recorded range
            // is left as it is.
            if (this.linearLayoutManager == null) {
                AppMethodBeat.o(46431);
                return;
            }

            firstPos = this.linearLayoutManager.findFirstVisibleItemPosition();
            lastPos = this.linearLayoutManager.findLastVisibleItemPosition();
        }

        firstPos -= this.offset;
        lastPos -= this.offset;
        int count = this.provider.getCount();
        // Positions before the provider's first item or past its last, including the negative
        // values returned when nothing is laid out, skip the whole update.
        if (firstPos >= 0 && lastPos < count) {
            int containerHeight = this.recyclerView.getHeight();
            int actualPos;
            VideoSimpleItem dispatchItem;
            View view;
            // Only a first position below the current minPos can widen the range downward, so this
            // scan runs only then.
            if (this.minPos == -1 || firstPos < this.minPos) {
                // Scans forward from firstPos and stops at the first item with a post id whose
                // view is at least a third on screen; items with no attached view or a zero post
                // id are passed over.
                for(actualPos = firstPos; actualPos < count && (this.minPos == -1 || actualPos < this.minPos); ++actualPos) {
                    dispatchItem = this.provider.getItem(actualPos);
                    if (dispatchItem != null && dispatchItem.post_id != 0L) {
                        if (this.staggeredLayoutManager != null) {
                            view = this.staggeredLayoutManager.findViewByPosition(actualPos);
                        } else {
                            view = this.linearLayoutManager.findViewByPosition(actualPos);
                        }

                        if (view != null) {
                            int top = view.getTop();
                            int bottom = view.getBottom();
                            int height = view.getHeight();
                            // A zero container height, a zero-height view or an inverted box
                            // cannot be measured, and such an item counts as not visible here.
                            if (containerHeight > 0 && height > 0 && top < bottom) {
                                boolean visible;
                                // A view cut off at the top counts when at least 33% of its height
                                // shows: top -200, bottom 100, height 300 gives 100/300 = 0.333,
                                // which passes.
                                if (top < 0) {
                                    visible = (float)bottom / (float)height >= 0.33F;
                                } else {
                                    // A view starting inside the container counts if it ends above
                                    // the container's bottom, or if the part above that bottom is
                                    // at least 33%: container 1000, top 900, height 300 gives
                                    // 100/300, which passes.
                                    visible = bottom <= containerHeight || (float)(containerHeight - top) / (float)height >= 0.33F;
                                }

                                if (visible) {
                                    if (this.minPos == -1 || actualPos < this.minPos) {
                                        new StringBuilder("setMinPos pos:").append(actualPos);
                                        this.minPos = actualPos;
                                    }
                                    // The first qualifying item is the new minimum, so the scan
                                    // ends here.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Mirror of the scan above: it walks backward from lastPos and keeps the first
            // qualifying item as the new maxPos, and runs only when lastPos exceeds the current
            // one.
            if (lastPos >= 0 && lastPos < count && (this.maxPos == -1 || lastPos > this.maxPos)) {
                for(actualPos = lastPos; actualPos >= 0 && (this.maxPos == -1 || actualPos > this.maxPos); --actualPos) {
                    dispatchItem = this.provider.getItem(actualPos);
                    if (dispatchItem != null && dispatchItem.post_id != 0L) {
                        if (this.staggeredLayoutManager != null) {
                            view = this.staggeredLayoutManager.findViewByPosition(actualPos);
                        } else {
                            view = this.linearLayoutManager.findViewByPosition(actualPos);
                        }

                        if (view != null) {
                            int top = view.getTop();
                            int bottom = view.getBottom();
                            int height = view.getHeight();
                            if (containerHeight > 0 && height > 0 && top < bottom) {
                                boolean visible;
                                if (top < 0) {
                                    visible = (float)bottom / (float)height >= 0.33F;
                                } else {
                                    visible = bottom <= containerHeight || (float)(containerHeight - top) / (float)height >= 0.33F;
                                }

                                if (visible) {
                                    if (this.maxPos == -1 || actualPos > this.maxPos) {
                                        new StringBuilder("setMaxPos pos:").append(actualPos);
                                        this.maxPos = actualPos;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            AppMethodBeat.o(46431);
        } else {
            AppMethodBeat.o(46431);
        }
    }

    // 停止追踪并上报
    public final void reportScroll() {
        AppMethodBeat.i(46432);

        // 首先检查状态是否有效
        if (this.minPos == -1 || this.maxPos == -1 || this.startTime == 0) {
            // Without a start time or both bounds nothing is reported, but the fields are still
            // cleared so the next startTracking begins a new session.
            this.minPos = -1;
            this.maxPos = -1;
            this.startTime = 0;
            AppMethodBeat.o(46432);
            return;
        }

        // Elapsed time in whole seconds, truncated: 2,900 ms becomes 2.
        long consumeTime = (System.currentTimeMillis() - this.startTime) / 1000L;

        // 重置状态
        final int tempMinPos = this.minPos;
        final int tempMaxPos = this.maxPos;
        // State is cleared before the items are read, so the session ends even if no event is
        // sent.
        this.minPos = -1;
        this.maxPos = -1;
        this.startTime = 0;

        final int count = this.provider.getCount();
        final boolean isHotTab = TextUtils.equals(this.refer, "hot_list");

        final HashMap<String, ArrayList<Long>> videoIds = new HashMap<>();
        final HashMap<String, ArrayList<Integer>> positions = new HashMap<>();

        // 收集数据
        for (int i = tempMinPos; i <= tempMaxPos && i < count; ++i) {
            VideoSimpleItem dispatchItem = this.provider.getItem(i);
            // Items with a zero post id are left out; each kept item adds its post id and provider
            // index to its dispatch group, so a group's two lists stay the same length and in the
            // same order.
            if (dispatchItem != null && dispatchItem.post_id != 0L) {
                // A null dispatchId is grouped under the empty string.
                String dispatchId = dispatchItem.dispatchId != null ? dispatchItem.dispatchId : "";

                // 获取或创建视频ID列表
                ArrayList<Long> videoIdList = videoIds.get(dispatchId);
                if (videoIdList == null) {
                    videoIdList = new ArrayList<>();
                    videoIds.put(dispatchId, videoIdList);
                }
                videoIdList.add(dispatchItem.post_id);

                // 获取或创建位置列表
                ArrayList<Integer> posList = positions.get(dispatchId);
                if (posList == null) {
                    posList = new ArrayList<>();
                    positions.put(dispatchId, posList);
                }
                posList.add(i);
            }
        }

        // 只有在收集到数据时才上报
        if (!videoIds.isEmpty()) {
            // One event is sent per dispatch group, and HashMap iteration gives no fixed order
            // between groups. For items 3, 4 and 5 with dispatch ids a, a and b, two events go
            // out: list_pos 4,5 for a and 6 for b.
            for (String dispatchId : videoIds.keySet()) {
                ArrayList<Long> videos = videoIds.get(dispatchId);
                ArrayList<Integer> poses = positions.get(dispatchId);

                // 验证数据是否有效
                if (videos.size() > 0 && consumeTime >= 0) {
                    StringBuilder videosBuilder = new StringBuilder();
                    StringBuilder positionsBuilder = new StringBuilder();

                    // Post ids are joined with commas and no spaces, for example 11,12.
                    for (Long v : videos) {
                        if (videosBuilder.length() > 0) {
                            videosBuilder.append(",");
                        }
                        videosBuilder.append(v);
                    }

                    // 位置从1开始上报
                    for (Integer p : poses) {
                        if (positionsBuilder.length() > 0) {
                            positionsBuilder.append(",");
                        }
                        positionsBuilder.append(p + 1);
                    }

                    // 创建上报数据并立即上报
                    HashMap<String, String> reportData = new HashMap<>(6);
                    reportData.put("videos", videosBuilder.toString());
                    reportData.put("list_pos", positionsBuilder.toString());
                    reportData.put("consume_time", String.valueOf(consumeTime));
                    reportData.put("dispatch_id", dispatchId);
                    reportData.put("refer", this.refer);
                    reportData.put("bottom_tab", "1");

                    // 立即上报
                    new StringBuilder("reportPageScroll report:").append(reportData);
                    // Each group's map is sent as its own event under the same event id.
                    BLiveStatisSDK.instance().reportGeneralEventImmediately("0201003", reportData);
                }
            }
        }

        AppMethodBeat.o(46432);
    }
}

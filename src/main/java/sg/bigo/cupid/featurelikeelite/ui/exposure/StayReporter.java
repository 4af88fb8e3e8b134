/*
 * Records which feed items are on screen at one moment and, when reportStay is called, reports how
 * long that snapshot stayed, as one statistics event per dispatch group. cacheVisible replaces the
 * snapshot of visible post ids and their provider indices, grouped by dispatchId, and stamps
 * enterTime. reportStay reads the snapshot and sends each group with its whole-second stay time
 * and any cached live ids. It then clears the snapshot, so a second call without a new
 * cacheVisible sends nothing. Unlike ScrollReporter's widening range, each successful cacheVisible
 * call discards the previous snapshot.
 */
package sg.bigo.cupid.featurelikeelite.ui.exposure;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.common.CollectionUtils;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.ui.provider.CommonActivityImpl;
import sg.bigo.common.ScreenUtils;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class StayReporter {
    /**
     * Allocated with capacity 2 only when refer is hot_list; null otherwise.
     */
    private final ArrayList<Long> hotLiveIds;
    StaggeredGridLayoutManager staggeredLayoutManager;
    LinearLayoutManager linearLayoutManager;
    CommonActivityImpl provider;
    RecyclerView recyclerView;
    /**
     * Live ids and their provider indices; cacheVisible replaces their contents, and reportStay
     * empties them after the first group that carries them.
     */
    private ArrayList<Long> liveIds;
    private ArrayList<Integer> livePositions;
    private String refer;
    private int offset;
    /**
     * Snapshot from the last cacheVisible, keyed by dispatchId; null means there is no snapshot,
     * which makes reportStay return at once. The two maps are filled together, so each key in one
     * is also in the other.
     */
    private HashMap<String, ArrayList<Long>> videoIdsByDispatch;
    private HashMap<String, ArrayList<Integer>> positionsByDispatch;
    /**
     * Time of the last snapshot in epoch milliseconds; reset to 0 after each report.
     */
    private long enterTime;

    public StayReporter(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager, CommonActivityImpl provider, String refer) {
        AppMethodBeat.i(46433);
        this.liveIds = new ArrayList<>();
        this.livePositions = new ArrayList<>();
        this.offset = 0;
        this.recyclerView = recyclerView;
        this.staggeredLayoutManager = layoutManager;
        this.linearLayoutManager = null;
        this.provider = provider;
        this.refer = refer;
        if (TextUtils.equals(this.refer, "hot_list")) {
            this.hotLiveIds = new ArrayList<>(2);
        } else {
            this.hotLiveIds = null;
        }

        AppMethodBeat.o(46433);
    }

    public final void cacheVisible() {
        AppMethodBeat.i(46434);
        int firstPos;
        int lastPos;
        if (this.staggeredLayoutManager != null) {
            // Per-span first and last positions are merged into one range, the same way
            // ScrollReporter does it.
            int[] firstPositions = new int[this.staggeredLayoutManager.getSpanCount()];
            int[] lastPositions = new int[this.staggeredLayoutManager.getSpanCount()];
            this.staggeredLayoutManager.findFirstVisibleItemPositions(firstPositions);
            this.staggeredLayoutManager.findLastVisibleItemPositions(lastPositions);
            firstPos = firstPositions[0];
            lastPos = lastPositions[0];

            // Takes the smallest of all non-empty first entries and the largest of all last entries.
            for (int i = 1; i < firstPositions.length && i < lastPositions.length; ++i) {
                if (firstPositions[i] >= 0 && (firstPos < 0 || firstPositions[i] < firstPos)) {
                    firstPos = firstPositions[i];
                }
                lastPos = Math.max(lastPos, lastPositions[i]);
            }
        } else {
            // Without either layout manager, the previous snapshot and enterTime are kept
            // unchanged.
            if (this.linearLayoutManager == null) {
                AppMethodBeat.o(46434);
                return;
            }

            firstPos = this.linearLayoutManager.findFirstVisibleItemPosition();
            lastPos = this.linearLayoutManager.findLastVisibleItemPosition();
        }

        int count = this.provider.getCount();
        firstPos -= this.offset;
        lastPos -= this.offset;
        // An out-of-range or negative position, such as when nothing is laid out, leaves the old
        // snapshot and enterTime in place.
        if (firstPos >= 0 && lastPos < count) {
            int containerHeight = this.recyclerView.getHeight();
            int offset = ScreenUtils.dpToPx(0);
            boolean reportLive = TextUtils.equals(this.refer, "hot_list");
            HashMap<String, ArrayList<Long>> newVideoIds = new HashMap<>();
            HashMap<String, ArrayList<Integer>> newPositions = new HashMap<>();
            ArrayList<Long> newLiveIds = new ArrayList<>();
            ArrayList<Integer> newLivePositions = new ArrayList<>();

            // Unlike ScrollReporter, this checks every item in the visible range and not just the
            // ends, and the range is capped at count.
            for (int i = firstPos; i <= lastPos && i < count; ++i) {
                VideoSimpleItem dispatchItem = this.provider.getItem(i);
                if (dispatchItem != null && dispatchItem.post_id != 0L) {
                    View view;
                    if (this.staggeredLayoutManager != null) {
                        view = this.staggeredLayoutManager.findViewByPosition(i);
                    } else {
                        view = this.linearLayoutManager.findViewByPosition(i);
                    }

                    // An item whose view is not attached, or cannot be measured, still counts as
                    // visible here, the opposite of ScrollReporter.
                    boolean visible = true;
                    if (view != null) {
                        int top = view.getTop();
                        int bottom = view.getBottom() - offset;
                        int height = view.getHeight() - offset;
                        if (containerHeight > 0 && height > 0 && top < bottom) {
                            // A view clipped at the top or bottom needs at least 33% of its height
                            // on screen, while a view wholly inside the container keeps visible
                            // true. For container 1000, top 800, height 300: (1000-800)/300 =
                            // 0.67, which passes.
                            if (top < 0) {
                                visible = (float)bottom / (float)height >= 0.33F;
                            } else if (bottom > containerHeight) {
                                visible = (float)(containerHeight - top) / (float)height >= 0.33F;
                            }
                        }
                    }

                    if (visible) {
                        // A null dispatchId is grouped under the empty string, and the post id and
                        // index go into the group's lists in the same order.
                        String dispatchId = dispatchItem.dispatchId != null ? dispatchItem.dispatchId : "";
                        ArrayList<Long> videoIdList = newVideoIds.get(dispatchId);
                        if (videoIdList == null) {
                            videoIdList = new ArrayList<>();
                            newVideoIds.put(dispatchId, videoIdList);
                        }
                        videoIdList.add(dispatchItem.post_id);
                        ArrayList<Integer> posList = newPositions.get(dispatchId);
                        if (posList == null) {
                            posList = new ArrayList<>();
                            newPositions.put(dispatchId, posList);
                        }

                        posList.add(i);
                    }
                }
            }

            // The new maps replace the old snapshot outright, while the live lists are refilled in
            // place, so the same list objects are kept.
            this.videoIdsByDispatch = newVideoIds;
            this.positionsByDispatch = newPositions;
            this.liveIds.clear();
            this.liveIds.addAll(newLiveIds);
            this.livePositions.clear();
            this.livePositions.addAll(newLivePositions);

            // Stay time is measured from this snapshot, so each successful call restarts it.
            this.enterTime = System.currentTimeMillis();
            AppMethodBeat.o(46434);
        } else {
            AppMethodBeat.o(46434);
        }
    }

    public final void reportStay() {
        AppMethodBeat.i(46435);
        HashMap<String, ArrayList<Long>> videoIds = this.videoIdsByDispatch;
        HashMap<String, ArrayList<Integer>> positions = this.positionsByDispatch;
        // No snapshot since the last report means nothing to send and nothing to reset.
        if (videoIds == null) {
            AppMethodBeat.o(46435);
            return;
        }

        for (String dispatchId : videoIds.keySet()) {
            ArrayList<Long> videos = videoIds.get(dispatchId);
            ArrayList<Integer> poses = positions.get(dispatchId);
            // Computed per group from the same enterTime, in whole seconds, and stays shorter than
            // one second send nothing: 1,800 ms gives 1 and is sent, while 900 ms gives 0 and is
            // skipped.
            long stayTime = (System.currentTimeMillis() - this.enterTime) / 1000L;
            if (videos.size() > 0 && stayTime >= 1L) {
                StringBuilder videosBuilder = new StringBuilder();
                StringBuilder positionsBuilder = new StringBuilder();

                for (Long v : videos) {
                    if (videosBuilder.length() > 0) {
                        videosBuilder.append(",");
                    }

                    videosBuilder.append(v);
                }

                for (Integer p : poses) {
                    if (positionsBuilder.length() > 0) {
                        positionsBuilder.append(",");
                    }

                    // Positions are sent 1-based, so provider index 0 is reported as 1.
                    positionsBuilder.append(p + 1);
                }

                StringBuilder liveVideoPos = new StringBuilder();
                StringBuilder liveIds = new StringBuilder();
                // Live ids are attached only when both lists are non-empty, and the lists are
                // cleared right after, so only the first group sent in this call carries them;
                // later groups get empty lives and live_pos.
                if (!CollectionUtils.isEmpty(this.liveIds) && !CollectionUtils.isEmpty(this.livePositions)) {
                    for (Integer idx : this.livePositions) {
                        if (liveVideoPos.length() > 0) {
                            liveVideoPos.append(",");
                        }

                        liveVideoPos.append(idx + 1);
                    }

                    for (Long id : this.liveIds) {
                        if (liveIds.length() > 0) {
                            liveIds.append(",");
                        }

                        liveIds.append(id);
                    }

                    this.livePositions.clear();
                    this.liveIds.clear();
                }

                HashMap<String, String> stayParams = new HashMap<>();
                stayParams.put("videos", videosBuilder.toString());
                stayParams.put("list_pos", positionsBuilder.toString());
                stayParams.put("stay_time", String.valueOf(stayTime));
                stayParams.put("dispatch_id", dispatchId);
                stayParams.put("refer", this.refer);
                // lives and live_pos are always present, as empty strings when no live data was
                // attached.
                stayParams.put("lives", liveIds.toString());
                stayParams.put("live_pos", liveVideoPos.toString());
                stayParams.put("bottom_tab", "1");
                new StringBuilder("reportPageStay report:").append(stayParams);
                BLiveStatisSDK.instance().reportGeneralEventImmediately("0201002", stayParams);
            }
        }

        // The snapshot is dropped even when no group was sent, such as after a stay under one
        // second, so the next report needs a new cacheVisible.
        this.videoIdsByDispatch = null;
        this.positionsByDispatch = null;
        this.enterTime = 0L;
        AppMethodBeat.o(46435);
    }
}

/*
 * Groups one round of stack samples by stack key, ignoring their order, and reports one BlockStat
 * per distinct stack.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 无序的采样结果.
 */

public final class MapBlockCollector extends StackSampler {

	public MapBlockCollector(Looper looper, BlockConfig config, int samplerId) {
		super(looper, config, samplerId);
	}

	/**
	 * 按堆栈保存每个卡顿事件
	 */
	private final Map<String, BlockStat> blockMap = new HashMap<>();

	@Override
	protected int getSampleDelay() {
		// Samples are spaced by the same delay as the first one, 0.8 × samplerId truncated to int.
		return getFirstDelay();
	}

	@Override
	protected void onSamples(ArrayList<BlockStat> stats) {
		switch (stats.size()) {
			case 0:
				return;
			case 1:
				// A lone sample is reported with samplerId as its blockTime and taken out of the
				// list.
				BlockStat state = stats.get(0);
				state.blockTime = samplerId;
				report(state);
				stats.remove(state);
				return;
			default:
				break;

		}

		blockMap.clear();
		long blockStart = 0;
		for (Iterator<BlockStat> iterator = stats.iterator(); iterator.hasNext(); ) {
			BlockStat stat = iterator.next();
			StackTraceElement[] stackTraceElements = stat.stackTraceElements;
			stat.blockTime = stat.recordTime - blockStart;

			String key = stackKey(stackTraceElements);

			BlockStat remove = blockMap.get(key);

			// The first sample of each key is moved from the list into the map and resets
			// blockStart to its own time less the first delay. With samplerId 1000, a sample at
			// 5000 gives blockStart 4200 and blockTime 800.
			if(remove == null){
				if(blockStart == 0){
					blockStart = stat.recordTime - getFirstDelay();
				} else {
					blockStart = stat.recordTime - getFirstDelay();
				}

				stat.blockTime = stat.recordTime - blockStart;
				blockMap.put(key, stat);

				iterator.remove();
				continue;

			}
			// A repeat of a known key stays in the list and updates the stored entry's blockTime
			// and isANR. It is measured from the newest blockStart, so A at 5000, B at 5400 and A
			// at 5800 leave A's blockTime at 1200.
			remove.blockTime = stat.recordTime - blockStart;
			remove.isANR = stat.isANR;
		}
		for (BlockStat blockStat : blockMap.values()) {
			report(blockStat);
		}
	}

	@Override
	protected int getFirstDelay() {
		return (int)(samplerId * 0.8F);
	}

	@Override
	protected int getAnrThreshold() {
		return this.samplerId;
	}

}

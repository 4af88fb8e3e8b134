/*
 * Walks one round of samples in order and treats each run of consecutive samples with the same
 * stack key as one block. It reports the run's last sample when the run is at least samplerId /
 * getSampleDelay() samples long. Reported samples are then removed from the caller's list, while
 * unreported ones stay in it.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 有序的采样结果.
 *
 * 将连续相同堆栈的采样合并为一次卡顿
 */
public final class MergingBlockCollector extends StackSampler {

	public MergingBlockCollector(Looper looper, BlockConfig config, int samplerId) {
		super(looper, config, samplerId);
	}

	/**
	 * 保存本轮已经上报过的卡顿信息.
	 */
	private final List<BlockStat> reportedBlocks = new ArrayList<>();

	/**
	 * 第一次采样的间隔.
	 */
	@Override
	protected int getFirstDelay() {
		return getSampleDelay() * 2;
	}

	@Override
	protected int getSampleDelay(){
		// With samplerId 1000 the ANR threshold is 1500, the sample delay 300 and the first delay
		// 600, giving a count threshold of 3. A samplerId from 0 to 3 truncates this delay to 0,
		// and the division in onSamples then throws ArithmeticException.
		return (int) (getAnrThreshold() * 0.2f);
	}

	@Override
	protected void onSamples(ArrayList<BlockStat> stats) {

		int countThreshold = samplerId / getSampleDelay();

		reportedBlocks.clear();
		long blockStart = 0;

		String prevKey = null;
		int counting = 0;
		BlockStat prevStat = null;


		for (BlockStat stat : stats) {
			String key = stackKey(stat.stackTraceElements);

			if(!key.equals(prevKey)){
				//  不相等
				if(counting >= countThreshold && prevStat != null){
					// 相同的代码跟踪个数超过配置的阈值
					prevStat.blockTime = prevStat.recordTime - blockStart;
					report(prevStat);
					reportedBlocks.add(prevStat);
				}

				// The first run starts two delays before its first sample, later runs one delay
				// before theirs. Samples A at 10600, 10900 and 11200, then B at 11500, report A's
				// 11200 sample with blockTime 1200 and start B at 11200.
				if(blockStart == 0) {
					blockStart = stat.recordTime - getSampleDelay() * 2;
				} else {
					blockStart = stat.recordTime - getSampleDelay();
				}

				// 重置
				counting = 1;
				prevStat = stat;
				prevKey = key;

			} else {
				counting ++;
				prevStat = stat;
			}
		}

		if(counting >= countThreshold && prevStat != null){
			// 相同的代码跟踪个数超过配置的阈值
			prevStat.blockTime = prevStat.recordTime - blockStart;
			report(prevStat);
			reportedBlocks.add(prevStat);
		}

		if(reportedBlocks.isEmpty()){
			return;
		}


		// 移除已经计算过的采样
		for (Iterator<BlockStat> iterator = stats.iterator(); iterator.hasNext(); ) {
			BlockStat stat = iterator.next();
			// reportedBlocks holds the reported samples in list order, so matching its head by
			// identity removes each of them in one pass.
			if(stat == reportedBlocks.get(0)){
				// 头部的已经计算过了就不再重新计算
				iterator.remove();
				reportedBlocks.remove(0);
				if(reportedBlocks.isEmpty()){
					break;
				}
			}
		}

	}

	@Override
	protected int getAnrThreshold() {
		return (int) (1.5f * samplerId);
	}
}

/*
 * Holds the latest pushed seq and the pulled seq under one lock; a pull is pending while the
 * pushed seq is greater.
 */
package sg.bigo.opensdk.rtm.message.sync;

public final class SeqTracker{

	final Object lock;
	long latestPushSeq; // 最新 seq
	private long pulledSeq; // 已拉取

	public SeqTracker() {
		lock = new Object();
		latestPushSeq = 0L;
		pulledSeq = 0L;
	}

	public long getPulledSeq() {
		synchronized (lock) {
			return pulledSeq;
		}
	}

	/**
	 * Only raises the value, so a smaller or equal seq is ignored.
	 */
	public void setPulledSeq(long newSeq) {
		synchronized (lock) {
			if (newSeq > pulledSeq) {
				pulledSeq = newSeq;
			}
		}
	}

	// 是否有未拉取的 seq
	public boolean hasPendingSeq() {
		synchronized (lock) {
			return latestPushSeq > pulledSeq;
		}
	}
}

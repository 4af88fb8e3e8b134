/*
 * Declares one operation, getRecord, which implementations use to supply a SourceRecord.
 */
package com.yy.stats.source;

public interface RecordSource {
	SourceRecord getRecord();
}

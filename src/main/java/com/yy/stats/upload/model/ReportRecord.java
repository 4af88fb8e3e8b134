/*
 * Declares no members, so any class can implement it.
 */
package com.yy.stats.upload.model;

public interface ReportRecord {
}

/*
 * Holds one cached log record: its key, payload bytes, data type, priority and creation time.
 * compareTo delegates to compareWith, which orders records first by whether they were created
 * before or after this class loaded, then by descending priority, then by ascending creation time.
 * Equality and hashing use only key and createTime.
 */
package sg.bigo.sdk.blivestat.cache;

import java.io.Serializable;

/**
 * 日志数据记录类
 * 1、创建时间在类加载之前的记录，排在类加载之后创建的记录后面
 * 2、其余按 priority 从大到小排序，priority 相同时按创建时间从早到晚排序
 */

public class StatCacheEntry implements Serializable, Comparable {

    private String key;
    private byte[] data;
    private int dataType;
    private int priority;
    private long createTime;

    /**
     * Captured once at class initialization and used as the boundary between earlier records and
     * records from the current run.
     */
    private static long classLoadTime = System.currentTimeMillis();

    public int getPriority() {
        return priority;
    }

    public int compareWith(StatCacheEntry other) {

        long oCreateTime = other.getCreateTime();//另一个日志的创建时间
        int oPriority = other.getPriority();//另一个日志的优先级

        // 以类加载时间为界

        //本日志创建于类加载之前、另一个日志创建于之后，本日志排后
        if (classLoadTime < oCreateTime && classLoadTime > createTime) {
            // Example: with classLoadTime 1000, this record at 900 and the other at 1100 gives 1,
            // whatever the priorities are; a createTime equal to classLoadTime matches neither
            // branch and falls through to the priority rule.
            return 1;
        }

        //本日志创建于类加载之后、另一个日志创建于之前，本日志排前
        if (classLoadTime > oCreateTime && classLoadTime < createTime) {
            return -1;
        }

        // NOTE: priority大, 排在前面
        int result = priority == oPriority
                ? (createTime > oCreateTime ? 1 : (createTime < oCreateTime ? -1 : 0))
                : priority > oPriority ? -1 : 1;

        return result;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    public byte[] getData() {
        return data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public int compareTo(Object that) {

        // Passing anything other than a StatCacheEntry throws ClassCastException at the cast.
        int result = compareWith((StatCacheEntry) that);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof StatCacheEntry) {
            StatCacheEntry other = (StatCacheEntry) obj;
            // Data, dataType and priority are ignored, so two entries with the same key and
            // createTime count as equal.
            result = this.key.equals(other.getKey())
                    && this.createTime == other.getCreateTime();
        } else {
            result = super.equals(obj);
        }

        return result;
    }

    @Override
    public int hashCode() {

        // Built from the same two fields as equals, which keeps equal entries hashing alike.
        int result = (key.hashCode() + String.valueOf(createTime).hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{")
                .append("StatCacheDao : ")
                .append("key=").append(key)
                .append(",").append("priority=").append(priority)
                .append(",").append("createTime=").append(createTime)
                .append(",").append("dataType=").append(dataType)
                .append("}");
        return buffer.toString();
    }
}

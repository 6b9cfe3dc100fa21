/*
 * Holds one tracked entry (time, flag, level, name, label, version) and turns it into a
 * tab-separated text line and back. A fresh builder takes the current time and the version from
 * Proxy. A builder made from a line parses it instead, and build() returns null if that parsing
 * failed. matches() compares flag, level and name and ignores time, label and version, while
 * isNewerThan() compares only times, so callers can pick the latest of records that match.
 */
package com.albetor.sdk.monitor.track;

import com.albetor.sdk.proxy.Proxy;

/**
 * 以制表符分隔格式保存的一条记录
 */
public final class TrackRecord {

    private static int FORMAT_VERSION = 1;

    /**
     * Milliseconds from System.currentTimeMillis for a fresh builder; only isNewerThan reads it.
     */
    private final long timestamp;
    private final int flag;
    private final int level;
    private final String name;
    private final String label;
    private final String version;

    /**
     * Copies the builder's fields as they stand; when reached through build(), name is never null,
     * which matches() relies on.
     */
    public TrackRecord(TrackRecordBuilder builder) {
        this.timestamp = builder.timestamp;
        this.flag = builder.flag;
        this.level = builder.level;
        this.name = builder.name;
        this.label = builder.label;
        this.version = builder.version;
    }

    private int getFlag() {
        return flag;
    }

    /**
     * 输出为制表符分隔的一行，字符串字段加双引号
     */
    public final String toLogLine() {
        // Example: timestamp 1000, flag 1, level 3, name a, label b, version v gives
        // 1000\t1\t3\t"a"\t"b"\t"v"; a null label prints as "null" inside its quotes, and a tab or
        // quote inside a string field stops the line from parsing back.
        return String.valueOf(timestamp) + "\t" +
                flag + "\t" +
                level + "\t\"" +
                name + "\"\t\"" +
                label + "\"\t\"" +
                version + "\"";
    }

    public final boolean matches(TrackRecord record) {
        // Throws NullPointerException if record is null; timestamp, label and version play no
        // part.
        return record.flag == this.flag &&
                record.level == this.level &&
                record.name.equals(this.name);
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isNewerThan(TrackRecord record) {
        // Strictly greater, so two records with the same timestamp are not newer than each other.
        return this.timestamp > record.timestamp;
    }

    public final String getName() {
        return name;
    }

    /**
     * TrackRecord构造
     */
    public static final class TrackRecordBuilder {

        private long timestamp;
        private int flag;
        private int level;
        private String label;
        private String name;
        private String version;
        /**
         * Set false only by the line constructor, when parsing fails; build() then yields null.
         */
        private boolean valid;

        /**
         * 使用当前时间和SDK版本创建
         */
        public TrackRecordBuilder() {
            valid = true;
            version = Proxy.getVersion();
            timestamp = System.currentTimeMillis();
        }

        /**
         * 从toLogLine输出的一行解析，字段不全或格式错误时无效
         */
        public TrackRecordBuilder(String line) {
            // String.split never returns null and drops trailing empty pieces, so a well-formed
            // line gives exactly six fields.
            String[] fields = line.split("\t");

            // Fields beyond the sixth are ignored.
            if (fields == null || fields.length < 6) {
                valid = false;
            } else {
                // Any failure here, a NumberFormatException or an index error from unquote, is
                // caught below and marks the builder invalid.
                try {
                    timestamp = Long.parseLong(fields[0]);
                    flag = Integer.parseInt(fields[1]);
                    level = Integer.parseInt(fields[2]);
                    name = unquote(fields[3]);
                    label = unquote(fields[4]);
                    version = unquote(fields[5]);
                } catch (Exception e) {
                    valid = false;
                    return;
                }

                valid = true;
            }
        }

        private TrackRecordBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * 取出第一对双引号之间的内容
         */
        private static String unquote(String s) {
            // Example: "abc" in quotes splits to ["", "abc"] and returns abc; two quotes alone
            // split to an empty array and return ""; text with no quote has no second piece and
            // throws.
            String[] fields = s.split("\"");
            return fields.length == 0 ? "" : fields[1];
        }

        /**
         * 设置标志，总是设为1
         */
        public final TrackRecordBuilder setFlag(int flag) {
            this.flag = 1;
            return this;
        }

        /**
         * 设置名字
         */
        public final TrackRecordBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 构造TrackRecord，无效时返回null
         */
        public final TrackRecord build() {
            if (!valid) {
                return null;
            }

            // Only name gets a default; label and version can stay null.
            if (name == null) {
                name = "";
            }

            return new TrackRecord(this);
        }

        /**
         * 设置级别
         */
        public final TrackRecordBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public final TrackRecordBuilder setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}

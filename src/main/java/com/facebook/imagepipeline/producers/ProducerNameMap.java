/*
 * Gives each image pipeline producer a short code and, through getRealName, turns a code back into
 * a readable producer name; any string without a matching code yields UNKNOWN.
 */
package com.facebook.imagepipeline.producers;

public class ProducerNameMap {
    /**
     * Each code must stay a compile-time constant whose value differs from all the others, because
     * getRealName uses them as case labels, and a duplicate or non-constant label would not
     * compile.
     */
    public static final String NAME_NETWORK = "NET";
    public static final String NAME_LOCAL_FILE = "LF";
    public static final String NAME_DECODER = "DO";
    public static final String NAME_ENCODE_MEM_CACHE = "EMC";
    public static final String NAME_PARTIAL_DISK_CACHE = "PDC";
    public static final String NAME_DATA_FETCH = "DF";
    /**
     * BCG and BC resolve to two different bitmap memory cache producers, the get-only one and the
     * full one.
     */
    public static final String NAME_BITMAP_CACHE_GET = "BCG";
    public static final String NAME_BITMAP_PREPARE = "BP";
    public static final String NAME_QUALIFY_RESOURCE = "QR";
    public static final String NAME_BITMAP_CACHE = "BC";
    public static final String NAME_THROTTLING = "TR";
    public static final String NAME_WEBP_TRANSCODE = "WT";
    public static final String NAME_DISK_WRITER = "DW";
    public static final String NAME_DISK_READER = "DR";
    public static final String NAME_LOCAL_EXIF_THUMBNAIL = "LET";
    public static final String NAME_LOCAL_CONTENT_URI_THUMBNAIL = "LCT";
    public static final String NAME_LOCAL_ASSET = "LA";
    public static final String NAME_LOCAL_CONTENT = "LC";
    public static final String NAME_LOCAL_RESOURCE = "LR";
    /**
     * Used as the PRODUCER_NAME of WebpIncreaseProducer.
     */
    public static final String NAME_WEBP_INCREASE = "WI";
    public static final String NAME_POST_PROCESSOR = "PP";
    public static final String NAME_POST_BITMAP_MEM = "PBMC";
    public static final String NAME_THREAD_HAND_OFF = "THO";
    public static final String NAME_TRANSFORM_DATA = "IMD";
    public static final String NAME_LOCAL_VIDEO_THUMBNAIL = "LVT";
    public static final String NAME_RESIZE_ROTATE = "RR";
    /**
     * Resolves a short code, e.g. "PDC" gives "PartialDiskCacheProducer"; matching is
     * case-sensitive, so "pdc" falls through to UNKNOWN.
     */
    public static String getRealName(String simpleName) {
        // A switch on a String calls hashCode on it, so a null argument throws
        // NullPointerException instead of returning UNKNOWN.
        switch (simpleName) {
            case NAME_NETWORK:
                return "NetworkFetchProducer";
            case NAME_LOCAL_FILE:
                return "LocalFileFetchProducer";
            case NAME_DECODER:
                return "DecodeProducer";
            case NAME_ENCODE_MEM_CACHE:
                return "EncodedMemoryCacheProducer";
            case NAME_PARTIAL_DISK_CACHE:
                return "PartialDiskCacheProducer";
            case NAME_DATA_FETCH:
                return "DataFetchProducer";
            case NAME_BITMAP_CACHE_GET:
                return "BitmapMemoryCacheGetProducer";
            case NAME_BITMAP_PREPARE:
                return "BitmapPrepareProducer";
            case NAME_QUALIFY_RESOURCE:
                return "QualifiedResourceFetchProducer";
            case NAME_BITMAP_CACHE:
                return "BitmapMemoryCacheProducer";
            case NAME_THROTTLING:
                return "ThrottlingProducer";
            case NAME_WEBP_TRANSCODE:
                return "WebpTranscodeProducer";
            case NAME_DISK_WRITER:
                return "DiskCacheWriteProducer";
            case NAME_DISK_READER:
                return "DiskCacheReadProducer";
            case NAME_LOCAL_EXIF_THUMBNAIL:
                return "LocalExifThumbnailProducer";
            case NAME_LOCAL_CONTENT_URI_THUMBNAIL:
                return "LocalContentUriThumbnailFetchProducer";
            case NAME_LOCAL_ASSET:
                return "LocalAssetFetchProducer";
            case NAME_LOCAL_CONTENT:
                return "LocalContentUriFetchProducer";
            case NAME_LOCAL_RESOURCE:
                return "LocalResourceFetchProducer";
            case NAME_POST_PROCESSOR:
                return "PostprocessorProducer";
            case NAME_POST_BITMAP_MEM:
                return "PostprocessedBitmapMemoryCacheProducer";
            case NAME_THREAD_HAND_OFF:
                return "ThreadHandoffProducer";
            case NAME_TRANSFORM_DATA:
                return "AddImageTransformMetaDataProducer";
            case NAME_LOCAL_VIDEO_THUMBNAIL:
                return "LocalVideoThumbnailProducer";
            case NAME_RESIZE_ROTATE:
                return "ResizeAndRotateProducer";
            // This code resolves to the constant's own identifier rather than to a producer class
            // name.
            case NAME_WEBP_INCREASE:
                return "NAME_WEBP_INCREASE";
            // Unmatched codes leave the switch here and reach the UNKNOWN return below.
            default:
        }
        return "UNKNOWN";
    }
}

package com.example.flutter_libapm.resource;

/**
 * Gate which allows asset file extraction.
 */
public interface ExtractGate {
    /**
     * Check if asset file extraction is allowed
     */
    abstract public boolean allow(boolean checkDownloader);
}

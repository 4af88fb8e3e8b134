package com.yy.hiidostatis.api;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 */
public interface UidProvider {
    long getCurrentUid();
}

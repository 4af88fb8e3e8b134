/*
 * Holds the modules to prepare and the callback that is notified in two stages, base setup and
 * full completion, during SDK start.
 */
package com.proxy.ad.adentry;

import com.proxy.ad.core.adn.AdnModule;

import java.util.List;

public final class InitTask {
    List<AdnModule> adnFactories;
    InitCallback callback;

    public InitTask(List<AdnModule> modules, InitCallback callback) {
        this.adnFactories = modules;
        this.callback = callback;
    }

    public interface InitCallback {
        void onInitBaseCompleted();
        void onInitCompleted();
    }
}

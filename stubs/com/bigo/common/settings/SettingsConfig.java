/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings;

import android.content.Context;

import com.bigo.common.settings.api.SettingResponse;

public final class SettingsConfig {
    final Context context;
    final SettingRequestConfig requestConfig;
    final RequestParser parser;

    SettingsConfig(SettingsBuilder builder) {
        context = builder.context;
        requestConfig = builder.requestConfig != null ? builder.requestConfig : new SettingRequestConfig();
        parser = builder.parser;
    }

    /** Performs the request to a settings URL and reads its reply. */
    public interface RequestParser {
        SettingResponse request(String url);
    }

    /** Where the settings come from: the gray URL in debug mode, else the release URL. */
    public static final class SettingRequestConfig {
        public boolean debug;
        public String grayUrl;
        public String releaseUrl;

        public boolean getDebug() { return debug; }
        public void setDebug(boolean debug) { this.debug = debug; }
        public String getGrayUrl() { return grayUrl; }
        public void setGrayUrl(String grayUrl) { this.grayUrl = grayUrl; }
        public String getReleaseUrl() { return releaseUrl; }
        public void setReleaseUrl(String releaseUrl) { this.releaseUrl = releaseUrl; }
    }

    public static final class SettingsBuilder {
        Context context;
        SettingRequestConfig requestConfig;
        RequestParser parser;

        public SettingsBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SettingsBuilder setConfig(SettingRequestConfig requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        public SettingsBuilder setParser(RequestParser parser) {
            this.parser = parser;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}

package com.proxy.ad.bigoadsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int bigo_ad_tag_progressbar = 2131689565;
        public static final int bigo_ad_tag_title = 2131689566;
        public static final int bigo_ad_tag_back = 2131689563;
        public static final int bigo_ad_tag_close = 2131689564;

        private string() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131886080;

        private xml() {
        }
    }

    public static final class layout {
        public static final int bigo_ad_fragment_webview = 2131492903;
        public static final int bigo_ad_view_header = 2131492904;
        public static final int bigo_ad_activity_ad = 2131492902;
        public static final int bigo_ad_view_progressbar = 2131492905;

        private layout() {
        }
    }

    public static final class id {
        public static final int webview_view = 2131297654;
        public static final int container = 2131296467;
        public static final int webview_container = 2131297652;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_back_gray = 2131231004;
        public static final int ic_close_gray = 2131231005;

        private drawable() {
        }
    }
}

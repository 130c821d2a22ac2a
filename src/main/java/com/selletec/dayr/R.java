package com.selletec.dayr;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131099860;
    }

    public static final class drawable {
        private drawable() {}

        public static int corona_statusbar_icon_default = 2131231006;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
    }

    public static final class raw {
        private raw() {}

        public static int cas_settings25m = 2131886081;
    }

    public static final class string {
        private string() {}

        public static int app_id = 2131951650;
        public static int app_name = 2131951651;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951923;
        public static int corona_app_gsm_id = 2131951970;
        public static int default_web_client_id = 2131951976;
        public static int firebase_database_url = 2131952028;
        public static int game_services_project_id = 2131952029;
        public static int gcm_defaultSenderId = 2131952030;
        public static int google_api_key = 2131952035;
        public static int google_app_id = 2131952036;
        public static int google_crash_reporting_api_key = 2131952037;
        public static int google_storage_bucket = 2131952038;
        public static int project_id = 2131952332;
        public static int rustore_console_app_id = 2131952336;
        public static int ym_app_scheme = 2131952596;
    }

    public static final class xml {
        private xml() {}

        public static int gma_ad_services_config = 2132148229;
    }
}

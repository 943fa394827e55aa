package com.galrizo.net;

public final class R {
    private R() {}

    public static final class string {

        private string() {}

        public static final int app_name = 2131755045;

        public static final int web_api_pref_add_web_test = 2131755752;

        public static final int web_api_pref_allow_replace_answer_control = 2131755753;

        public static final int web_api_pref_collect_host = 2131755754;

        public static final int web_api_pref_host_fcr = 2131755755;

        public static final int web_api_pref_host_gateway = 2131755756;

        public static final int web_api_pref_learn_assessment_host = 2131755757;

        public static final int web_api_pref_log_upload_host = 2131755758;

        public static final int web_api_pref_micro_memoir_host = 2131755759;
    }
}

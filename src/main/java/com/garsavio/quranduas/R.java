package com.garsavio.quranduas;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 2131034168;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165280;
        public static int ic_launcher_foreground = 2131165281;
        public static int ic_stat_notify = 2131165282;
        public static int splash = 2131165298;
        public static int widget_bg_cream = 2131165302;
        public static int widget_bg_green = 2131165303;

        private drawable() {}
    }

    public static final class id {
        public static int wa_ar = 2131230914;
        public static int wa_en = 2131230915;
        public static int wa_ref = 2131230916;
        public static int wa_root = 2131230917;
        public static int wp_city = 2131230920;
        public static int wp_countdown = 2131230921;
        public static int wp_list = 2131230922;
        public static int wp_name = 2131230923;
        public static int wp_root = 2131230924;
        public static int wp_time = 2131230925;
        public static int wp_urdu = 2131230926;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int widget_ayah = 2131427373;
        public static int widget_prayer = 2131427374;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_background = 2131492865;
        public static int ic_launcher_foreground = 2131492866;
        public static int ic_launcher_round = 2131492867;

        private mipmap() {}
    }

    public static final class raw {
        public static int azan_abdulbasit_short = 2131558400;
        public static int azan_aghati_1_short = 2131558401;
        public static int azan_aghati_2_short = 2131558402;
        public static int azan_kazemzadeh_short = 2131558403;
        public static int azan_mecca_short = 2131558404;
        public static int azan_medina_short = 2131558405;
        public static int azan_moazenzadeh_2_short = 2131558406;
        public static int azan_moazenzadeh_short = 2131558407;
        public static int azan_rezaeian_short = 2131558408;
        public static int azan_short = 2131558409;
        public static int silent = 2131558410;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int custom_url_scheme = 2131623973;
        public static int package_name = 2131623975;
        public static int title_activity_main = 2131623978;
        public static int widget_ayah_desc = 2131623979;
        public static int widget_prayer_desc = 2131623980;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131689477;
        public static int AppTheme_NoActionBar = 2131689478;
        public static int AppTheme_NoActionBarLaunch = 2131689479;

        private style() {}
    }

    public static final class xml {
        public static int ayah_widget_info = 2131820544;
        public static int config = 2131820545;
        public static int file_paths = 2131820546;
        public static int prayer_widget_info = 2131820548;

        private xml() {}
    }
}

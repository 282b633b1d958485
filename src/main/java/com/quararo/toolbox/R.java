package com.quararo.toolbox;

public final class R {

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_fg = 2130903041;
        public static final int ic_launcher_round = 2130903042;
    }

    public static final class drawable {
        public static final int bg_splash = 2130837504;
        public static final int ic_back = 2130837505;
        public static final int ic_launcher_background = 2130837506;
        public static final int img_empty = 2130837507;
        public static final int img_guide_home = 2130837508;
        public static final int img_guide_privacy = 2130837509;
        public static final int img_guide_result = 2130837510;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int app_tagline = 2130968577;
    }

    public static final class style {
        public static final int AppTheme = 2131034112;
        public static final int SplashTheme = 2131034113;
    }

    public static final class color {
        public static final int bg = 2130771968;
        public static final int brand = 2130771969;
        public static final int brand2 = 2130771970;
        public static final int ic_bg = 2130771971;
        public static final int ink = 2130771972;
    }
}

package com.dorvivan.mywidgets;

public final class R {
    public static final class anim {
        public static final int refresh = 0x7f04000b;
    }
    public static final class attr {
        public static final int finishedImage = 0x7f010018;
        public static final int flipImage = 0x7f010017;
        public static final int loadingLabel = 0x7f01001f;
        public static final int ptl = 0x7f01001a;
        public static final int ptr = 0x7f010019;
        public static final int pullDownLabel = 0x7f01001b;
        public static final int pullUpLabel = 0x7f01001e;
        public static final int refreshingLabel = 0x7f01001c;
        public static final int releaseDownLabel = 0x7f01001d;
        public static final int releaseUpLabel = 0x7f010020;
        /**
         * loading style
         */
        public static final int srlAnimationStyle = 0x7f010021;
        public static final int srlTextColor = 0x7f010015;
        /**
         * definition of loading texts sizes
         */
        public static final int srlTextSize = 0x7f010014;
        /**
         * definition of loading background resources
         */
        public static final int srlbg = 0x7f010013;
        public static final int roateImage = 0x7f010016;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060005;
        public static final int activity_vertical_margin = 0x7f060006;
    }
    public static final class drawable {
        public static final int ic_done_grey600_18dp = 0x7f02009b;
        public static final int ic_launcher = 0x7f02009c;
        public static final int default_ptr_flip = 0x7f02008f;
        public static final int default_ptr_rotate = 0x7f020090;
        public static final int rbefore_2x = 0x7f020121;
        public static final int rcircle00_2x = 0x7f020122;
        public static final int rcircle01_2x = 0x7f020123;
        public static final int rcircle02_2x = 0x7f020124;
        public static final int rcircle03_2x = 0x7f020125;
        public static final int rcircle04_2x = 0x7f020126;
        public static final int rcircle05_2x = 0x7f020127;
        public static final int rcircle06_2x = 0x7f020128;
        public static final int rcircle07_2x = 0x7f020129;
        public static final int rcircle08_2x = 0x7f02012a;
        public static final int rcircle09_2x = 0x7f02012b;
        public static final int rcircle10_2x = 0x7f02012c;
        public static final int rcircle11_2x = 0x7f02012d;
        public static final int rcircle12_2x = 0x7f02012e;
        public static final int rcircle13_2x = 0x7f02012f;
        public static final int rcircle14_2x = 0x7f020130;
        public static final int rsuccess_2x = 0x7f020137;
    }
    public static final class id {
        public static final int flip = 0x7f050008;
        public static final int id_listview = 0x7f0500ce;
        public static final int pull_to_refresh_load_progress = 0x7f0500b3;
        public static final int pull_to_refresh_loadmore_text = 0x7f0500b2;
        public static final int rotate = 0x7f050007;
        public static final int tips = 0x7f0500b1;
    }
    public static final class layout {
        public static final int edge_view = 0x7f03003c;
        public static final int pull_to_refresh = 0x7f030083;
    }
    public static final class string {
        public static final int action_settings = 0x7f070008;
        public static final int app_name = 0x7f070006;
        public static final int hello_world = 0x7f070007;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }
    public static final class styleable {
        public static final int[] swiperefresh = {0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021};
        public static final int swiperefresh_finishedImage = 0x00000005;
        public static final int swiperefresh_flipImage = 0x00000004;
        public static final int swiperefresh_loadingLabel = 0x0000000c;
        public static final int swiperefresh_ptl = 0x00000007;
        public static final int swiperefresh_ptr = 0x00000006;
        public static final int swiperefresh_pullDownLabel = 0x00000008;
        public static final int swiperefresh_pullUpLabel = 0x0000000b;
        public static final int swiperefresh_refreshingLabel = 0x00000009;
        public static final int swiperefresh_releaseDownLabel = 0x0000000a;
        public static final int swiperefresh_releaseUpLabel = 0x0000000d;
        public static final int swiperefresh_roateImage = 0x00000003;
        public static final int swiperefresh_srlAnimationStyle = 0x0000000e;
        public static final int swiperefresh_srlTextColor = 0x00000002;
        public static final int swiperefresh_srlTextSize = 0x00000001;
        public static final int swiperefresh_srlbg = 0x00000000;
    }
}

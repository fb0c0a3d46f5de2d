package com.aspsine.d8app;

public final class R {
    public static final class attr {
        public static final int default_to_loading_more_scrolling_duration = 0x7f010175;
        public static final int default_to_refreshing_scrolling_duration = 0x7f010170;
        public static final int drag_ratio = 0x7f010167;
        public static final int load_more_complete_delay_duration = 0x7f010173;
        public static final int load_more_complete_to_default_scrolling_duration = 0x7f010174;
        public static final int load_more_enabled = 0x7f010165;
        public static final int load_more_final_drag_offset = 0x7f01016b;
        public static final int load_more_trigger_offset = 0x7f010169;
        public static final int refresh_complete_delay_duration = 0x7f01016e;
        public static final int refresh_complete_to_default_scrolling_duration = 0x7f01016f;
        public static final int refresh_enabled = 0x7f010164;
        public static final int refresh_final_drag_offset = 0x7f01016a;
        public static final int refresh_trigger_offset = 0x7f010168;
        public static final int release_to_loading_more_scrolling_duration = 0x7f010172;
        public static final int release_to_refreshing_scrolling_duration = 0x7f01016d;
        public static final int swipe_style = 0x7f010166;
        public static final int swiping_to_load_more_to_default_scrolling_duration = 0x7f010171;
        public static final int swiping_to_refresh_to_default_scrolling_duration = 0x7f01016c;
    }

    public static final class styleable {
        public static final int[] SwipeToLoadLayout = {
                0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167,
                0x7f010168, 0x7f010169, 0x7f01016a, 0x7f01016b,
                0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f,
                0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173,
                0x7f010174, 0x7f010175
        };
        public static final int SwipeToLoadLayout_default_to_loading_more_scrolling_duration = 17;
        public static final int SwipeToLoadLayout_default_to_refreshing_scrolling_duration = 12;
        public static final int SwipeToLoadLayout_drag_ratio = 3;
        public static final int SwipeToLoadLayout_load_more_complete_delay_duration = 15;
        public static final int SwipeToLoadLayout_load_more_complete_to_default_scrolling_duration = 16;
        public static final int SwipeToLoadLayout_load_more_enabled = 1;
        public static final int SwipeToLoadLayout_load_more_final_drag_offset = 7;
        public static final int SwipeToLoadLayout_load_more_trigger_offset = 5;
        public static final int SwipeToLoadLayout_refresh_complete_delay_duration = 10;
        public static final int SwipeToLoadLayout_refresh_complete_to_default_scrolling_duration = 11;
        public static final int SwipeToLoadLayout_refresh_enabled = 0;
        public static final int SwipeToLoadLayout_refresh_final_drag_offset = 6;
        public static final int SwipeToLoadLayout_refresh_trigger_offset = 4;
        public static final int SwipeToLoadLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int SwipeToLoadLayout_release_to_refreshing_scrolling_duration = 9;
        public static final int SwipeToLoadLayout_swipe_style = 2;
        public static final int SwipeToLoadLayout_swiping_to_load_more_to_default_scrolling_duration = 13;
        public static final int SwipeToLoadLayout_swiping_to_refresh_to_default_scrolling_duration = 8;
    }

    public static final class id {
        public static final int above = 0x7f0e004e;
        public static final int blew = 0x7f0e004f;
        public static final int classic = 0x7f0e0050;
        public static final int scale = 0x7f0e0051;
        public static final int swipe_load_more_footer = 0x7f0e0009;
        public static final int swipe_refresh_header = 0x7f0e000a;
        public static final int swipe_target = 0x7f0e000b;
    }
}

package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int fastScrollEnabled          = 2130968916;
        public static final int fastScrollHorizontalThumbDrawable = 2130968917;
        public static final int fastScrollHorizontalTrackDrawable = 2130968918;
        public static final int fastScrollVerticalThumbDrawable   = 2130968919;
        public static final int fastScrollVerticalTrackDrawable   = 2130968920;
        public static final int layoutManager              = 2130969048;
        public static final int recyclerViewStyle = 2130969310;
        public static final int reverseLayout              = 2130969316;
        public static final int spanCount                  = 2130969349;
        public static final int stackFromEnd               = 2130969355;
    }

    public static final class dimen {
        private dimen() {}

        public static final int fastscroll_default_thickness           = 2131165327;
        public static final int fastscroll_margin                      = 2131165328;
        public static final int fastscroll_minimum_range               = 2131165329;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165352;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165353;
        public static final int item_touch_helper_swipe_escape_velocity      = 2131165354;
    }

    public static final class id {
        private id() {}
        public static final int item_touch_helper_previous_elevation = 2131296835;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] RecyclerView = {
                0x010100c4,  // android:orientation
                0x010100eb,  // android:clipToPadding
                0x010100f1,  // android:descendantFocusability
                0x7f040154,  // fastScrollEnabled
                0x7f040155,  // fastScrollHorizontalThumbDrawable
                0x7f040156,  // fastScrollHorizontalTrackDrawable
                0x7f040157,  // fastScrollVerticalThumbDrawable
                0x7f040158,  // fastScrollVerticalTrackDrawable
                0x7f0401d8,  // layoutManager
                0x7f0402e4,  // reverseLayout
                0x7f040305,  // spanCount
                0x7f04030b   // stackFromEnd
        };

        public static final int RecyclerView_android_orientation              = 0;
        public static final int RecyclerView_android_clipToPadding            = 1;
        public static final int RecyclerView_android_descendantFocusability   = 2;
        public static final int RecyclerView_fastScrollEnabled                = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable   = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable   = 7;
        public static final int RecyclerView_layoutManager                    = 8;
        public static final int RecyclerView_reverseLayout                    = 9;
        public static final int RecyclerView_spanCount                        = 10;
        public static final int RecyclerView_stackFromEnd                     = 11;
    }
}

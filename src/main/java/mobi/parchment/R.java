package mobi.parchment;

public final class R {
    public static final class attr {
        public static final int cellSpacing = 0x7f010040;
        public static final int gravity = 0x7f01003b;
        public static final int isCircularScroll = 0x7f010041;
        public static final int isViewPager = 0x7f010044;
        public static final int numberOfViewsPerCell = 0x7f01003a;
        public static final int orientation = 0x7f01003f;
        public static final int ratio = 0x7f010039;
        public static final int selectOnSnap = 0x7f010043;
        public static final int selectWhileScrolling = 0x7f010046;
        public static final int snapPosition = 0x7f010045;
        public static final int snapToPosition = 0x7f010042;
    }
    public static final class id {
        public static final int bottom = 0x7f0e0017;
        public static final int center = 0x7f0e0020;
        public static final int end = 0x7f0e001c;
        public static final int horizontal = 0x7f0e001e;
        public static final int left = 0x7f0e0018;
        public static final int onScreen = 0x7f0e0021;
        public static final int right = 0x7f0e0019;
        public static final int start = 0x7f0e0022;
        public static final int top = 0x7f0e001a;
        public static final int vertical = 0x7f0e001f;
    }
    public static final class styleable {
        public static final int GridPatternView_ratio = 0x00000000;
        public static final int GridView_gravity = 0x00000001;
        public static final int GridView_numberOfViewsPerCell = 0x00000000;
        public static final int ListView_cellSpacing = 0x00000001;
        public static final int ListView_isCircularScroll = 0x00000002;
        public static final int ListView_isViewPager = 0x00000005;
        public static final int ListView_orientation = 0x00000000;
        public static final int ListView_selectOnSnap = 0x00000004;
        public static final int ListView_selectWhileScrolling = 0x00000007;
        public static final int ListView_snapPosition = 0x00000006;
        public static final int ListView_snapToPosition = 0x00000003;
        public static final int[] GridPatternView = {
                0x7f010039
        };
        public static final int[] GridView = {
                0x7f01003a, 0x7f01003b
        };
        public static final int[] ListView = {
                0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
                0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046
        };
    }
}

package com.obnovia.widget;

public final class R {
    public static final class attr {
        public static final int debugDraw=0x7f030000;
        public static final int default_brush=0x7f030001;
        public static final int default_color=0x7f030002;
        public static final int fill_color=0x7f030003;
        public static final int horizontalSpacing=0x7f03000d;
        public static final int layout_horizontalSpacing=0x7f03000e;
        public static final int layout_newLine=0x7f03000f;
        public static final int layout_verticalSpacing=0x7f030010;
        public static final int maxTextSize=0x7f030011;
        public static final int minTextSize=0x7f030012;
        public static final int orientation=0x7f030013;
        public static final int ring_width=0x7f030014;
        public static final int sector1brush=0x7f030015;
        public static final int sector1color=0x7f030016;
        public static final int sector1start=0x7f030017;
        public static final int sector1width=0x7f030018;
        public static final int sector2brush=0x7f030019;
        public static final int sector2color=0x7f03001a;
        public static final int sector2start=0x7f03001b;
        public static final int sector2width=0x7f03001c;
        public static final int sector3brush=0x7f03001d;
        public static final int sector3color=0x7f03001e;
        public static final int sector3start=0x7f03001f;
        public static final int sector3width=0x7f030020;
        public static final int sector4brush=0x7f030021;
        public static final int sector4color=0x7f030022;
        public static final int sector4start=0x7f030023;
        public static final int sector4width=0x7f030024;
        public static final int sectors=0x7f030025;
        public static final int verticalSpacing=0x7f030026;
    }
    public static final class id {
        public static final int horizontal=0x7f08005d;
        public static final int vertical=0x7f0800db;
    }
    public static final class styleable {
        public static final int[] FlowLayout_LayoutParams = {
            0x7f03000e, 0x7f03000f, 0x7f030010
        };
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int[] FlowLayout = {
            0x7f030000, 0x7f03000d, 0x7f030013, 0x7f030026
        };
        public static final int FlowLayout_debugDraw = 0;
        public static final int FlowLayout_horizontalSpacing = 1;
        public static final int FlowLayout_orientation = 2;
        public static final int FlowLayout_verticalSpacing = 3;
        public static final int[] FontFitTextView = {
            0x7f030011, 0x7f030012
        };
        public static final int FontFitTextView_maxTextSize = 0;
        public static final int FontFitTextView_minTextSize = 1;
        public static final int[] PieChart = {
            0x7f030001, 0x7f030002, 0x7f030003, 0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
            0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020,
            0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024, 0x7f030025
        };
        public static final int PieChart_default_brush = 0;
        public static final int PieChart_default_color = 1;
        public static final int PieChart_fill_color = 2;
        public static final int PieChart_ring_width = 3;
        public static final int PieChart_sector1brush = 4;
        public static final int PieChart_sector1color = 5;
        public static final int PieChart_sector1start = 6;
        public static final int PieChart_sector1width = 7;
        public static final int PieChart_sector2brush = 8;
        public static final int PieChart_sector2color = 9;
        public static final int PieChart_sector2start = 10;
        public static final int PieChart_sector2width = 11;
        public static final int PieChart_sector3brush = 12;
        public static final int PieChart_sector3color = 13;
        public static final int PieChart_sector3start = 14;
        public static final int PieChart_sector3width = 15;
        public static final int PieChart_sector4brush = 16;
        public static final int PieChart_sector4color = 17;
        public static final int PieChart_sector4start = 18;
        public static final int PieChart_sector4width = 19;
        public static final int PieChart_sectors = 20;
    };
}

package com.obnovia.likekids.grammar;

public final class R {
    public static final class attr {
        public static final int debugDraw = 0x7f030000;
        public static final int default_brush = 0x7f030001;
        public static final int default_color = 0x7f030002;
        public static final int fill_color = 0x7f030003;
        public static final int font = 0x7f030004;
        public static final int fontProviderAuthority = 0x7f030005;
        public static final int fontProviderCerts = 0x7f030006;
        public static final int fontProviderFetchStrategy = 0x7f030007;
        public static final int fontProviderFetchTimeout = 0x7f030008;
        public static final int fontProviderPackage = 0x7f030009;
        public static final int fontProviderQuery = 0x7f03000a;
        public static final int fontStyle = 0x7f03000b;
        public static final int fontWeight = 0x7f03000c;
        public static final int horizontalSpacing = 0x7f03000d;
        public static final int layout_horizontalSpacing = 0x7f03000e;
        public static final int layout_newLine = 0x7f03000f;
        public static final int layout_verticalSpacing = 0x7f030010;
        public static final int maxTextSize = 0x7f030011;
        public static final int minTextSize = 0x7f030012;
        public static final int orientation = 0x7f030013;
        public static final int ring_width = 0x7f030014;
        public static final int sector1brush = 0x7f030015;
        public static final int sector1color = 0x7f030016;
        public static final int sector1start = 0x7f030017;
        public static final int sector1width = 0x7f030018;
        public static final int sector2brush = 0x7f030019;
        public static final int sector2color = 0x7f03001a;
        public static final int sector2start = 0x7f03001b;
        public static final int sector2width = 0x7f03001c;
        public static final int sector3brush = 0x7f03001d;
        public static final int sector3color = 0x7f03001e;
        public static final int sector3start = 0x7f03001f;
        public static final int sector3width = 0x7f030020;
        public static final int sector4brush = 0x7f030021;
        public static final int sector4color = 0x7f030022;
        public static final int sector4start = 0x7f030023;
        public static final int sector4width = 0x7f030024;
        public static final int sectors = 0x7f030025;
        public static final int verticalSpacing = 0x7f030026;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }
    public static final class color {
        public static final int abc_bg = 0x7f050000;
        public static final int abc_quiz_text_color = 0x7f050001;
        public static final int app_sale_blue_bg = 0x7f050002;
        public static final int app_sale_green_caption = 0x7f050003;
        public static final int app_sale_orange_active = 0x7f050004;
        public static final int app_sale_orange_bg = 0x7f050005;
        public static final int app_sale_orange_caption = 0x7f050006;
        public static final int app_sale_orange_normal = 0x7f050007;
        public static final int bg_color = 0x7f050008;
        public static final int lessons_text_na = 0x7f050009;
        public static final int menu_btn_delim_color = 0x7f05000a;
        public static final int menu_btn_normal_color = 0x7f05000b;
        public static final int menu_btn_selected_bg_color = 0x7f05000c;
        public static final int menu_btn_selected_color = 0x7f05000d;
        public static final int notification_action_color_filter = 0x7f050014;
        public static final int notification_icon_bg_color = 0x7f050015;
        public static final int notification_material_background_media_default_color = 0x7f050016;
        public static final int primary_text_default_material_dark = 0x7f050017;
        public static final int ripple_material_light = 0x7f05001a;
        public static final int secondary_text_default_material_dark = 0x7f05001b;
        public static final int secondary_text_default_material_light = 0x7f05001c;
        public static final int statistics_color = 0x7f05001d;
        public static final int statistics_color_na = 0x7f05001e;
        public static final int tab_color = 0x7f05001f;
        public static final int tenses_text_color_default = 0x7f050020;
        public static final int tenses_text_color_right = 0x7f050021;
        public static final int tenses_text_color_wrong = 0x7f050022;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060001;
        public static final int compat_button_inset_vertical_material = 0x7f060002;
        public static final int compat_button_padding_horizontal_material = 0x7f060003;
        public static final int compat_button_padding_vertical_material = 0x7f060004;
        public static final int compat_control_corner_material = 0x7f060005;
        public static final int notification_action_icon_size = 0x7f060006;
        public static final int notification_action_text_size = 0x7f060007;
        public static final int notification_big_circle_margin = 0x7f060008;
        public static final int notification_content_margin_start = 0x7f060009;
        public static final int notification_large_icon_height = 0x7f06000a;
        public static final int notification_large_icon_width = 0x7f06000b;
        public static final int notification_main_column_padding_top = 0x7f06000c;
        public static final int notification_media_narrow_margin = 0x7f06000d;
        public static final int notification_right_icon_size = 0x7f06000e;
        public static final int notification_right_side_padding_top = 0x7f06000f;
        public static final int notification_small_icon_background_padding = 0x7f060010;
        public static final int notification_small_icon_size_as_large = 0x7f060011;
        public static final int notification_subtext_size = 0x7f060012;
        public static final int notification_top_pad = 0x7f060013;
        public static final int notification_top_pad_large_text = 0x7f060014;
        public static final int or_size = 0x7f060015;
        public static final int or_size_half = 0x7f060016;
        public static final int or_size_text = 0x7f060017;
    }
    public static final class drawable {
        public static final int border = 0x7f070052;
        public static final int btn_abc_shadowed = 0x7f070056;
        public static final int btn_erase = 0x7f070057;
        public static final int btn_erase_normal = 0x7f070058;
        public static final int btn_erase_selected = 0x7f070059;
        public static final int btn_error = 0x7f07005a;
        public static final int btn_help = 0x7f07005f;
        public static final int btn_help_normal = 0x7f070060;
        public static final int btn_help_selected = 0x7f070061;
        public static final int btn_menu = 0x7f070065;
        public static final int btn_menu_text_color = 0x7f070066;
        public static final int btn_next = 0x7f070067;
        public static final int btn_next_normal = 0x7f070068;
        public static final int btn_next_selected = 0x7f070069;
        public static final int btn_ok = 0x7f07006a;
        public static final int btn_toolbar = 0x7f070075;
        public static final int notification_action_background = 0x7f07009e;
        public static final int notification_bg = 0x7f07009f;
        public static final int notification_bg_low = 0x7f0700a0;
        public static final int notification_bg_low_normal = 0x7f0700a1;
        public static final int notification_bg_low_pressed = 0x7f0700a2;
        public static final int notification_bg_normal = 0x7f0700a3;
        public static final int notification_bg_normal_pressed = 0x7f0700a4;
        public static final int notification_icon_background = 0x7f0700a5;
        public static final int notification_template_icon_bg = 0x7f0700a6;
        public static final int notification_template_icon_low_bg = 0x7f0700a7;
        public static final int notification_tile_bg = 0x7f0700a8;
        public static final int notify_panel_notification_icon_bg = 0x7f0700a9;
        public static final int snd_icon_off_normal = 0x7f0700c3;
        public static final int snd_icon_on_normal = 0x7f0700c4;
        public static final int toolbar_bg = 0x7f0700cc;
        public static final int toolbar_button_glow = 0x7f0700cd;
        public static final int toolbar_delim_pattern = 0x7f0700ce;
        public static final int vpi__tab_indicator = 0x7f0700cf;
        public static final int vpi__tab_selected_focused_holo = 0x7f0700d0;
        public static final int vpi__tab_selected_holo = 0x7f0700d1;
        public static final int vpi__tab_selected_pressed_holo = 0x7f0700d2;
        public static final int vpi__tab_unselected_focused_holo = 0x7f0700d3;
        public static final int vpi__tab_unselected_holo = 0x7f0700d4;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f0700d5;
    }
    public static final class id {
        public static final int action0 = 0x7f080021;
        public static final int action_container = 0x7f080022;
        public static final int action_divider = 0x7f080023;
        public static final int action_image = 0x7f080024;
        public static final int action_text = 0x7f080025;
        public static final int actions = 0x7f080026;
        public static final int async = 0x7f08002b;
        public static final int blocking = 0x7f08002d;
        public static final int btn_info = 0x7f080038;
        public static final int btn_info_layout = 0x7f080039;
        public static final int btn_next = 0x7f08003b;
        public static final int btn_next_layout = 0x7f08003c;
        public static final int btn_next_sample = 0x7f08003d;
        public static final int btn_undo = 0x7f080044;
        public static final int btn_undo_layout = 0x7f080045;
        public static final int buttonShow = 0x7f080046;
        public static final int cancel_action = 0x7f080049;
        public static final int chronometer = 0x7f08004b;
        public static final int cnt_line1 = 0x7f080051;
        public static final int cnt_line2 = 0x7f080052;
        public static final int cnt_line3 = 0x7f080053;
        public static final int cnt_line4 = 0x7f080054;
        public static final int end_padder = 0x7f080058;
        public static final int forever = 0x7f08005b;
        public static final int horizontal = 0x7f08005d;
        public static final int icon = 0x7f08005e;
        public static final int icon_group = 0x7f08005f;
        public static final int info = 0x7f080064;
        public static final int italic = 0x7f080065;
        public static final int line1 = 0x7f080076;
        public static final int line3 = 0x7f080077;
        public static final int main_layout_tenses = 0x7f08007b;
        public static final int media_actions = 0x7f08007d;
        public static final int normal = 0x7f080090;
        public static final int notification_background = 0x7f080091;
        public static final int notification_main_column = 0x7f080092;
        public static final int notification_main_column_container = 0x7f080093;
        public static final int pager = 0x7f080094;
        public static final int pager_tab_strip = 0x7f080095;
        public static final int progress = 0x7f08009b;
        public static final int radioFirstPlural = 0x7f08009f;
        public static final int radioFirstSingular = 0x7f0800a0;
        public static final int radioNegate = 0x7f0800a1;
        public static final int radioQuestion = 0x7f0800a2;
        public static final int radioSecondPlural = 0x7f0800a3;
        public static final int radioSecondSingular = 0x7f0800a4;
        public static final int radioStatement = 0x7f0800a5;
        public static final int radioThirdPlural = 0x7f0800a6;
        public static final int radioThirdSingular = 0x7f0800a7;
        public static final int right_icon = 0x7f0800a9;
        public static final int right_side = 0x7f0800aa;
        public static final int spinnerTense = 0x7f0800ac;
        public static final int status_bar_latest_event_content = 0x7f0800bc;
        public static final int text = 0x7f0800c1;
        public static final int text2 = 0x7f0800c2;
        public static final int text_answer = 0x7f0800c6;
        public static final int text_answer_layout = 0x7f0800c7;
        public static final int text_right_answer = 0x7f0800c9;
        public static final int text_task = 0x7f0800cc;
        public static final int text_tense = 0x7f0800cd;
        public static final int time = 0x7f0800ce;
        public static final int title = 0x7f0800cf;
        public static final int txt_view0 = 0x7f0800d3;
        public static final int txt_view1 = 0x7f0800d4;
        public static final int txt_view2 = 0x7f0800d5;
        public static final int txt_view3 = 0x7f0800d6;
        public static final int txt_view4 = 0x7f0800d7;
        public static final int txt_view5 = 0x7f0800d8;
        public static final int txt_view6 = 0x7f0800d9;
        public static final int txt_view7 = 0x7f0800da;
        public static final int vertical = 0x7f0800db;
        public static final int webView = 0x7f0800dc;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090000;
        public static final int status_bar_notification_info_maxnum = 0x7f090001;
    }
    public static final class layout {
        public static final int grammar_lesson_list_entry = 0x7f0a0007;
        public static final int notification_action = 0x7f0a0011;
        public static final int notification_action_tombstone = 0x7f0a0012;
        public static final int notification_media_action = 0x7f0a0013;
        public static final int notification_media_cancel_action = 0x7f0a0014;
        public static final int notification_template_big_media = 0x7f0a0015;
        public static final int notification_template_big_media_custom = 0x7f0a0016;
        public static final int notification_template_big_media_narrow = 0x7f0a0017;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a0018;
        public static final int notification_template_custom_big = 0x7f0a0019;
        public static final int notification_template_icon_group = 0x7f0a001a;
        public static final int notification_template_lines_media = 0x7f0a001b;
        public static final int notification_template_media = 0x7f0a001c;
        public static final int notification_template_media_custom = 0x7f0a001d;
        public static final int notification_template_part_chronometer = 0x7f0a001e;
        public static final int notification_template_part_time = 0x7f0a001f;
        public static final int simple_tabs = 0x7f0a0026;
        public static final int tenses = 0x7f0a0027;
        public static final int tenses_example = 0x7f0a0028;
        public static final int tenses_quiz = 0x7f0a0029;
        public static final int tenses_theory = 0x7f0a002a;
    }

    public static final class raw {
        public static final int bad = 0x7f0b0000;
        public static final int footer = 0x7f0b0001;
        public static final int good = 0x7f0b0002;
        public static final int header = 0x7f0b0003;
    }

    public static final class string {
        public static final int ChooseYourLanguage = 0x7f0c0010;
        public static final int First = 0x7f0c0021;
        public static final int GetFullCourse = 0x7f0c0022;
        public static final int GrAppSaleLLKAllMessage = 0x7f0c0024;
        public static final int GrAppSaleLLKAllTitle = 0x7f0c0025;
        public static final int GrAppSaleLLKFullCourseMessage = 0x7f0c0026;
        public static final int GrAppSaleLLKFullCourseOR = 0x7f0c0027;
        public static final int GrAppSaleLLKFullCourseTitle = 0x7f0c0028;
        public static final int GrAppSaleTensesUnlockMessage = 0x7f0c0029;
        public static final int GrAppSaleTensesUnlockTitle = 0x7f0c002a;
        public static final int Negate = 0x7f0c006c;
        public static final int Plural = 0x7f0c0072;
        public static final int Preferences = 0x7f0c0073;
        public static final int Question = 0x7f0c007d;
        public static final int Second = 0x7f0c0088;
        public static final int Singular = 0x7f0c008b;
        public static final int Statement = 0x7f0c0093;
        public static final int StrBtnChallenge = 0x7f0c009d;
        public static final int StrBtnContinue = 0x7f0c009f;
        public static final int StrBtnLessons = 0x7f0c00a3;
        public static final int StrBtnPractice = 0x7f0c00a6;
        public static final int StrBtnStats = 0x7f0c00a7;
        public static final int StrPleaseWait = 0x7f0c00b8;
        public static final int StrTenses = 0x7f0c00c0;
        public static final int TTS = 0x7f0c00c5;
        public static final int Third = 0x7f0c00c9;
        public static final int TranslateFrom_s = 0x7f0c00ca;
        public static final int app_name = 0x7f0c00d2;
        public static final int de = 0x7f0c00d9;
        public static final int en = 0x7f0c00da;
        public static final int es = 0x7f0c00db;
        public static final int futur1 = 0x7f0c00dd;
        public static final int futur2 = 0x7f0c00de;
        public static final int futurecontinuous = 0x7f0c00df;
        public static final int futureperfect = 0x7f0c00e0;
        public static final int futureperfectcontinuous = 0x7f0c00e1;
        public static final int futuresimple = 0x7f0c00e2;
        public static final int futuroimperfecto = 0x7f0c00e3;
        public static final int futuroperfecto = 0x7f0c00e4;
        public static final int grPron1P = 0x7f0c00e5;
        public static final int grPron1S = 0x7f0c00e6;
        public static final int grPron2P = 0x7f0c00e7;
        public static final int grPron2S = 0x7f0c00e8;
        public static final int grPron3P = 0x7f0c00e9;
        public static final int grPron3S = 0x7f0c00ea;
        public static final int grenLesson0 = 0x7f0c00eb;
        public static final int grenLesson1 = 0x7f0c00ec;
        public static final int grenLesson2 = 0x7f0c00ed;
        public static final int grenLesson3 = 0x7f0c00ee;
        public static final int gresLesson0 = 0x7f0c00ef;
        public static final int gresLesson1 = 0x7f0c00f0;
        public static final int gresLesson2 = 0x7f0c00f1;
        public static final int gresLesson3 = 0x7f0c00f2;
        public static final int gresLesson4 = 0x7f0c00f3;
        public static final int gresLesson5 = 0x7f0c00f4;
        public static final int gresLesson6 = 0x7f0c00f5;
        public static final int gresLesson7 = 0x7f0c00f6;
        public static final int it = 0x7f0c00f7;
        public static final int pastcontinuous = 0x7f0c00f9;
        public static final int pastperfect = 0x7f0c00fa;
        public static final int pastperfectcontinuous = 0x7f0c00fb;
        public static final int pastsimple = 0x7f0c00fc;
        public static final int perfekt = 0x7f0c00fd;
        public static final int plusquamperfekt = 0x7f0c00fe;
        public static final int prasens = 0x7f0c00ff;
        public static final int prateritum = 0x7f0c0100;
        public static final int presentcontinuous = 0x7f0c0101;
        public static final int presente = 0x7f0c0102;
        public static final int presentperfect = 0x7f0c0103;
        public static final int presentperfectcontinuous = 0x7f0c0104;
        public static final int presentsimple = 0x7f0c0105;
        public static final int preteritoanterior = 0x7f0c0106;
        public static final int preteritoimperfecto = 0x7f0c0107;
        public static final int preteritoperfecto = 0x7f0c0108;
        public static final int preteritopluscuamperfecto = 0x7f0c0109;
        public static final int preteritosimple = 0x7f0c010a;
        public static final int radioNegate = 0x7f0c010c;
        public static final int radioQuestion = 0x7f0c010d;
        public static final int radioStatement = 0x7f0c010e;
        public static final int ru = 0x7f0c010f;
        public static final int spinnerNumber = 0x7f0c0110;
        public static final int spinnerPerson = 0x7f0c0111;
        public static final int spinnerTense = 0x7f0c0112;
        public static final int status_bar_notification_info_overflow = 0x7f0c0113;
        public static final int tabExamples = 0x7f0c0114;
        public static final int tabPractice = 0x7f0c0115;
        public static final int tabTheory = 0x7f0c0116;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0001;
        public static final int AppTheme = 0x7f0d0003;
        public static final int GrammarQuizWordButton = 0x7f0d0004;
        public static final int LLKMainMenuV = 0x7f0d0005;
        public static final int LLKTensesCaptionLarge = 0x7f0d0007;
        public static final int LLKTensesCaptionMedium = 0x7f0d0008;
        public static final int LLKToolbarButtonH = 0x7f0d0009;
        public static final int LLKToolbarButtonV = 0x7f0d000a;
        public static final int LLKToolbarLayoutH = 0x7f0d000b;
        public static final int LLKToolbarLayoutV = 0x7f0d000c;
        public static final int LLKToolbarNotifyH = 0x7f0d000d;
        public static final int LLKToolbarNotifyV = 0x7f0d000e;
        public static final int TextAppearance_Compat_Notification = 0x7f0d000f;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0010;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0011;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0012;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0013;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0014;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0015;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0016;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0017;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0018;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0019;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d001a;
    }

    public static final class xml {
        public static final int preferences = 0x7f0f0000;
    }
    public static final class styleable {
        /**
         *  Attributes that can be used with a FlowLayout.
         *                 @see #FlowLayout_debugDraw
         *                 @see #FlowLayout_horizontalSpacing
         *                 @see #FlowLayout_orientation
         *                 @see #FlowLayout_verticalSpacing
         */
        public static final int[] FlowLayout = {
                0x7f030000, 0x7f03000d, 0x7f030013, 0x7f030026
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#debugDraw}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.obnovia.likekids.grammar:debugDraw
         */
        public static final int FlowLayout_debugDraw =0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#horizontalSpacing}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.obnovia.likekids.grammar:horizontalSpacing
         */
        public static final int FlowLayout_horizontalSpacing = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#orientation}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.obnovia.likekids.grammar:orientation
         */
        public static final int FlowLayout_orientation = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#verticalSpacing}
         * attribute's value can be found in the {@link #FlowLayout} array.
         * @attr name com.obnovia.likekids.grammar:verticalSpacing
         */
        public static final int FlowLayout_verticalSpacing = 3;
        /**
         *  Per-child layout attributes of a FlowLayout.
         *                 @see #FlowLayout_LayoutParams_layout_horizontalSpacing
         *                 @see #FlowLayout_LayoutParams_layout_newLine
         *                 @see #FlowLayout_LayoutParams_layout_verticalSpacing
         */
        public static final int[] FlowLayout_LayoutParams = {
                0x7f03000e, 0x7f03000f, 0x7f030010
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#layout_horizontalSpacing}
         * attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.
         *
         * @attr name com.obnovia.likekids.grammar:layout_horizontalSpacing
         */
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing =0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#layout_newLine}
         * attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.
         *
         * @attr name com.obnovia.likekids.grammar:layout_newLine
         */
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#layout_verticalSpacing}
         * attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.
         *
         * @attr name com.obnovia.likekids.grammar:layout_verticalSpacing
         */
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        /**
         *  Attributes of a font family.
         *                 @see #FontFamily_fontProviderAuthority
         *                 @see #FontFamily_fontProviderCerts
         *                 @see #FontFamily_fontProviderFetchStrategy
         *                 @see #FontFamily_fontProviderFetchTimeout
         *                 @see #FontFamily_fontProviderPackage
         *                 @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
                0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008,
                0x7f030009, 0x7f03000a
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority =0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         *  Attributes of a single font file in a font family.
         *                 @see #FontFamilyFont_font
         *                 @see #FontFamilyFont_fontStyle
         *                 @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {
                0x7f030004, 0x7f03000b, 0x7f03000c
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.obnovia.likekids.grammar:font
         */
        public static final int FontFamilyFont_font =0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.obnovia.likekids.grammar:fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         *  Attributes that can be used with a FontFitTextView.
         *                 @see #FontFitTextView_maxTextSize
         *                 @see #FontFitTextView_minTextSize
         */
        public static final int[] FontFitTextView = {
                0x7f030011, 0x7f030012
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#maxTextSize}
         * attribute's value can be found in the {@link #FontFitTextView} array.
         *
         * @attr name com.obnovia.likekids.grammar:maxTextSize
         */
        public static final int FontFitTextView_maxTextSize =0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#minTextSize}
         * attribute's value can be found in the {@link #FontFitTextView} array.
         *
         * @attr name com.obnovia.likekids.grammar:minTextSize
         */
        public static final int FontFitTextView_minTextSize = 1;
        /**
         * Attributes for the Pie Charts
         *                 @see #PieChart_default_brush
         *                 @see #PieChart_default_color
         *                 @see #PieChart_fill_color
         *                 @see #PieChart_ring_width
         *                 @see #PieChart_sector1brush
         *                 @see #PieChart_sector1color
         *                 @see #PieChart_sector1start
         *                 @see #PieChart_sector1width
         *                 @see #PieChart_sector2brush
         *                 @see #PieChart_sector2color
         *                 @see #PieChart_sector2start
         *                 @see #PieChart_sector2width
         *                 @see #PieChart_sector3brush
         *                 @see #PieChart_sector3color
         *                 @see #PieChart_sector3start
         *                 @see #PieChart_sector3width
         *                 @see #PieChart_sector4brush
         *                 @see #PieChart_sector4color
         *                 @see #PieChart_sector4start
         *                 @see #PieChart_sector4width
         *                 @see #PieChart_sectors
         */
        public static final int[] PieChart = {
                0x7f030001, 0x7f030002, 0x7f030003, 0x7f030014,
                0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
                0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c,
                0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020,
                0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024,
                0x7f030025
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#default_brush}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:default_brush
         */
        public static final int PieChart_default_brush =0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#default_color}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:default_color
         */
        public static final int PieChart_default_color = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fill_color}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:fill_color
         */
        public static final int PieChart_fill_color = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ring_width}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:ring_width
         */
        public static final int PieChart_ring_width = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector1brush}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector1brush
         */
        public static final int PieChart_sector1brush = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector1color}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector1color
         */
        public static final int PieChart_sector1color = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector1start}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector1start
         */
        public static final int PieChart_sector1start = 6;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector1width}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector1width
         */
        public static final int PieChart_sector1width = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector2brush}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector2brush
         */
        public static final int PieChart_sector2brush = 8;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector2color}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector2color
         */
        public static final int PieChart_sector2color = 9;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector2start}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector2start
         */
        public static final int PieChart_sector2start = 10;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector2width}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector2width
         */
        public static final int PieChart_sector2width = 11;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector3brush}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector3brush
         */
        public static final int PieChart_sector3brush = 12;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector3color}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector3color
         */
        public static final int PieChart_sector3color = 13;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector3start}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector3start
         */
        public static final int PieChart_sector3start = 14;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector3width}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector3width
         */
        public static final int PieChart_sector3width = 15;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector4brush}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector4brush
         */
        public static final int PieChart_sector4brush = 16;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector4color}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector4color
         */
        public static final int PieChart_sector4color = 17;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector4start}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector4start
         */
        public static final int PieChart_sector4start = 18;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sector4width}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sector4width
         */
        public static final int PieChart_sector4width = 19;
        /**
         * <p>This symbol is the offset where the {@link R.attr#sectors}
         * attribute's value can be found in the {@link #PieChart} array.
         *
         * @attr name com.obnovia.likekids.grammar:sectors
         */
        public static final int PieChart_sectors = 20;
    }
}

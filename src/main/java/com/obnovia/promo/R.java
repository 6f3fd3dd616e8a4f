package com.obnovia.promo;

public final class R {
    public static final class attr {
        public static final int font = 2130903044;
        public static final int fontProviderAuthority = 2130903045;
        public static final int fontProviderCerts = 2130903046;
        public static final int fontProviderFetchStrategy = 2130903047;
        public static final int fontProviderFetchTimeout = 2130903048;
        public static final int fontProviderPackage = 2130903049;
        public static final int fontProviderQuery = 2130903050;
        public static final int fontStyle = 2130903051;
        public static final int fontWeight = 2130903052;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034132;
        public static final int notification_icon_bg_color = 2131034133;
        public static final int notification_material_background_media_default_color = 2131034134;
        public static final int primary_text_default_material_dark = 2131034135;
        public static final int ripple_material_light = 2131034138;
        public static final int secondary_text_default_material_dark = 2131034139;
        public static final int secondary_text_default_material_light = 2131034140;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099649;
        public static final int compat_button_inset_vertical_material = 2131099650;
        public static final int compat_button_padding_horizontal_material = 2131099651;
        public static final int compat_button_padding_vertical_material = 2131099652;
        public static final int compat_control_corner_material = 2131099653;
        public static final int notification_action_icon_size = 2131099654;
        public static final int notification_action_text_size = 2131099655;
        public static final int notification_big_circle_margin = 2131099656;
        public static final int notification_content_margin_start = 2131099657;
        public static final int notification_large_icon_height = 2131099658;
        public static final int notification_large_icon_width = 2131099659;
        public static final int notification_main_column_padding_top = 2131099660;
        public static final int notification_media_narrow_margin = 2131099661;
        public static final int notification_right_icon_size = 2131099662;
        public static final int notification_right_side_padding_top = 2131099663;
        public static final int notification_small_icon_background_padding = 2131099664;
        public static final int notification_small_icon_size_as_large = 2131099665;
        public static final int notification_subtext_size = 2131099666;
        public static final int notification_top_pad = 2131099667;
        public static final int notification_top_pad_large_text = 2131099668;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165342;
        public static final int notification_bg = 2131165343;
        public static final int notification_bg_low = 2131165344;
        public static final int notification_bg_low_normal = 2131165345;
        public static final int notification_bg_low_pressed = 2131165346;
        public static final int notification_bg_normal = 2131165347;
        public static final int notification_bg_normal_pressed = 2131165348;
        public static final int notification_icon_background = 2131165349;
        public static final int notification_template_icon_bg = 2131165350;
        public static final int notification_template_icon_low_bg = 2131165351;
        public static final int notification_tile_bg = 2131165352;
        public static final int notify_panel_notification_icon_bg = 2131165353;
        public static final int vpi__tab_indicator = 2131165391;
        public static final int vpi__tab_selected_focused_holo = 2131165392;
        public static final int vpi__tab_selected_holo = 2131165393;
        public static final int vpi__tab_selected_pressed_holo = 2131165394;
        public static final int vpi__tab_unselected_focused_holo = 2131165395;
        public static final int vpi__tab_unselected_holo = 2131165396;
        public static final int vpi__tab_unselected_pressed_holo = 2131165397;
    }

    public static final class id {
        public static final int action0 = 2131230753;
        public static final int action_container = 2131230754;
        public static final int action_divider = 2131230755;
        public static final int action_image = 2131230756;
        public static final int action_text = 2131230757;
        public static final int actions = 2131230758;
        public static final int async = 2131230763;
        public static final int blocking = 2131230765;
        public static final int cancel_action = 2131230793;
        public static final int chronometer = 2131230795;
        public static final int end_padder = 2131230808;
        public static final int forever = 2131230811;
        public static final int icon = 2131230814;
        public static final int icon_group = 2131230815;
        public static final int info = 2131230820;
        public static final int italic = 2131230821;
        public static final int line1 = 2131230838;
        public static final int line3 = 2131230839;
        public static final int media_actions = 2131230845;
        public static final int normal = 2131230864;
        public static final int notification_background = 2131230865;
        public static final int notification_main_column = 2131230866;
        public static final int notification_main_column_container = 2131230867;
        public static final int pager = 2131230868;
        public static final int pager_tab_strip = 2131230869;
        public static final int right_icon = 2131230889;
        public static final int right_side = 2131230890;
        public static final int status_bar_latest_event_content = 2131230908;
        public static final int text = 2131230913;
        public static final int text2 = 2131230914;
        public static final int time = 2131230926;
        public static final int title = 2131230927;
        public static final int webView = 2131230940;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296256;
        public static final int status_bar_notification_info_maxnum = 2131296257;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131493139;
    }

    public static final class layout {
        public static final int notification_action = 2131361809;
        public static final int notification_action_tombstone = 2131361810;
        public static final int notification_media_action = 2131361811;
        public static final int notification_media_cancel_action = 2131361812;
        public static final int notification_template_big_media = 2131361813;
        public static final int notification_template_big_media_custom = 2131361814;
        public static final int notification_template_big_media_narrow = 2131361815;
        public static final int notification_template_big_media_narrow_custom = 2131361816;
        public static final int notification_template_custom_big = 2131361817;
        public static final int notification_template_icon_group = 2131361818;
        public static final int notification_template_lines_media = 2131361819;
        public static final int notification_template_media = 2131361820;
        public static final int notification_template_media_custom = 2131361821;
        public static final int notification_template_part_chronometer = 2131361822;
        public static final int notification_template_part_time = 2131361823;
        public static final int simple_tabs = 2131361830;
    }

    public static final class raw {
        public static final int footer = 2131427329;
        public static final int header = 2131427331;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558415;
        public static final int TextAppearance_Compat_Notification_Info = 2131558416;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558417;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558418;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558419;
        public static final int TextAppearance_Compat_Notification_Media = 2131558420;
        public static final int TextAppearance_Compat_Notification_Time = 2131558421;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558422;
        public static final int TextAppearance_Compat_Notification_Title = 2131558423;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558424;
        public static final int Widget_Compat_NotificationActionContainer = 2131558425;
        public static final int Widget_Compat_NotificationActionText = 2131558426;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[]{2130903044, 2130903051, 2130903052};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}

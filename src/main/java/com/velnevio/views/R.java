package com.velnevio.views;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02004a;
        public static final int ic_pulltorefresh_arrow=0x7f02004c;
    }
    public static final class layout {
        public static final int load_more_footer=0x7f030020;
        public static final int pull_to_refresh_header=0x7f030034;
    }
    public static final class string {
        public static final int app_name=0x7f0c0000;
        public static final int pull_to_refresh_pull_label=0x7f0c0001;
        public static final int pull_to_refresh_release_label=0x7f0c0002;
        public static final int pull_to_refresh_refreshing_label=0x7f0c0003;
        public static final int pull_to_refresh_tap_label=0x7f0c0004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0005;
        public static final int AppTheme=0x7f0b0006;
    }
    public static final class color {
        public static final int background_grey=0x7f07001f;
        public static final int black=0x7f070018;
        public static final int charcoal_background=0x7f070023;
        public static final int contents_text=0x7f07002b;
        public static final int dark_grey=0x7f07001c;
        public static final int encode_view=0x7f07002c;
        public static final int green=0x7f070012;
        public static final int help_button_view=0x7f07002d;
        public static final int help_popups=0x7f07001d;
        public static final int help_text=0x7f07001e;
        public static final int help_view=0x7f07002e;
        public static final int highlight=0x7f070019;
        public static final int light_grey=0x7f07001b;
        public static final int list_blue=0x7f070013;
        public static final int list_divider=0x7f070014;
        public static final int login_grey=0x7f070017;
        public static final int notes_grey=0x7f07001a;
        public static final int possible_result_points=0x7f07002f;
        public static final int presentation_border=0x7f070029;
        public static final int red=0x7f070011;
        public static final int result_image_border=0x7f070030;
        public static final int result_minor_text=0x7f070031;
        public static final int result_points=0x7f070032;
        public static final int result_text=0x7f070033;
        public static final int result_view=0x7f070034;
        public static final int row_subhead=0x7f07002a;
        public static final int sbc_header_text=0x7f070035;
        public static final int sbc_header_view=0x7f070036;
        public static final int sbc_layout_view=0x7f070038;
        public static final int sbc_list_item=0x7f070037;
        public static final int sbc_page_number_text=0x7f070039;
        public static final int sbc_snippet_text=0x7f07003a;
        public static final int share_text=0x7f07003b;
        public static final int status_text=0x7f07003c;
        public static final int title_bar_grey=0x7f070020;
        public static final int tools_begin=0x7f070026;
        public static final int tools_end=0x7f070027;
        public static final int tools_selected_begin=0x7f070024;
        public static final int tools_selected_end=0x7f070025;
        public static final int translucent_grey=0x7f070022;
        public static final int translucent_login=0x7f070016;
        public static final int transparent=0x7f070021;
        public static final int url_blue=0x7f070028;
        public static final int viewfinder_frame=0x7f07003d;
        public static final int viewfinder_laser=0x7f07003e;
        public static final int viewfinder_mask=0x7f07003f;
        public static final int white=0x7f070015;
    }
    public static final class id {
        public static final int load_more_footer=0x7f060092;
        public static final int load_more_progressBar=0x7f060094;
        public static final int pull_to_refresh_image=0x7f0600df;
        public static final int pull_to_refresh_progress=0x7f0600de;
        public static final int pull_to_refresh_text=0x7f0600e0;
        public static final int pull_to_refresh_updated_at=0x7f0600e1;
        public static final int top_line=0x7f060093;
    }
}

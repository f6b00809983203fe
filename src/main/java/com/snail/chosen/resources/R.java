package com.snail.chosen.resources;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int country_codes = 0x7f020000;


        public static final int preferences_front_light_options = 0x7f020001;


        public static final int preferences_front_light_values = 0x7f020002;

    }

    public static final class color {
        private color() {}

        public static final int snail_contents_text = 0x7f05004f;
        public static final int snail_encode_view = 0x7f050050;
        public static final int snail_green = 0x7f050051;
        public static final int snail_lightgreen = 0x7f050052;
        public static final int snail_possible_result_points = 0x7f050053;
        public static final int snail_result_minor_text = 0x7f050054;
        public static final int snail_result_points = 0x7f050055;
        public static final int snail_result_text = 0x7f050056;
        public static final int snail_result_view = 0x7f050057;
        public static final int snail_status_text = 0x7f050058;
        public static final int snail_transparent = 0x7f050059;
        public static final int snail_viewfinder_laser = 0x7f05005a;
        public static final int snail_viewfinder_mask = 0x7f05005b;
        public static final int snail_white = 0x7f05005c;

        public static final int colorAccent = 0x7f050026;
        public static final int colorPrimary = 0x7f050027;
        public static final int colorPrimaryDark = 0x7f050028;
    }

    public static final class dimen {
        private dimen() {}

        public static final int half_padding = 0x7f060054;
        public static final int standard_padding = 0x7f06006b;
    }

    public static final class drawable {
        private drawable() {}


        public static final int notification = 0x7f070056;
        public static final int notification_large = 0x7f07005f;

        public static final int webview_dialog_close = 0x7f07007f;

        public static final int zx_code_line = 0x7f070080;
    }

    public static final class id {
        private id() {}



        public static final int capture_text_view = 0x7f080022;





        public static final int preview_view = 0x7f080052;






        public static final int viewfinder_view = 0x7f08008c;
    }

    public static final class layout {
        private layout() {}

        public static final int qrcode_capture = 0x7f0a0023;

    }

    public static final class string {
        private string() {}

        public static final int app_picker_name = 0x7f0b0029;


        public static final int bookmark_picker_name = 0x7f0b002a;


        public static final int button_add_calendar = 0x7f0b002b;


        public static final int button_add_contact = 0x7f0b002c;


        public static final int button_back = 0x7f0b002d;


        public static final int button_book_search = 0x7f0b002e;

        public static final int button_cancel = 0x7f0b002f;

        public static final int button_custom_product_search = 0x7f0b0030;


        public static final int button_dial = 0x7f0b0031;


        public static final int button_done = 0x7f0b0032;


        public static final int button_email = 0x7f0b0033;


        public static final int button_get_directions = 0x7f0b0034;


        public static final int button_google_shopper = 0x7f0b0035;


        public static final int button_mms = 0x7f0b0036;


        public static final int button_ok = 0x7f0b0037;

        public static final int button_open_browser = 0x7f0b0038;


        public static final int button_product_search = 0x7f0b0039;


        public static final int button_search_book_contents = 0x7f0b003a;


        public static final int button_share_app = 0x7f0b003b;


        public static final int button_share_bookmark = 0x7f0b003c;


        public static final int button_share_by_email = 0x7f0b003d;


        public static final int button_share_by_sms = 0x7f0b003e;


        public static final int button_share_clipboard = 0x7f0b003f;


        public static final int button_share_contact = 0x7f0b0040;


        public static final int button_show_map = 0x7f0b0041;


        public static final int button_sms = 0x7f0b0042;


        public static final int button_web_search = 0x7f0b0043;


        public static final int button_wifi = 0x7f0b0044;


        public static final int contents_contact = 0x7f0b0045;


        public static final int contents_email = 0x7f0b0046;


        public static final int contents_location = 0x7f0b0047;


        public static final int contents_phone = 0x7f0b0048;


        public static final int contents_sms = 0x7f0b0049;


        public static final int contents_text = 0x7f0b004a;


        public static final int history_clear_one_history_text = 0x7f0b004c;


        public static final int history_clear_text = 0x7f0b004d;


        public static final int history_email_title = 0x7f0b004e;


        public static final int history_empty = 0x7f0b004f;


        public static final int history_empty_detail = 0x7f0b0050;


        public static final int history_send = 0x7f0b0051;


        public static final int history_title = 0x7f0b0052;

        public static final int menu_encode_mecard = 0x7f0b0053;


        public static final int menu_encode_vcard = 0x7f0b0054;


        public static final int menu_help = 0x7f0b0055;


        public static final int menu_history = 0x7f0b0056;


        public static final int menu_settings = 0x7f0b0057;


        public static final int menu_share = 0x7f0b0058;


        public static final int msg_bulk_mode_scanned = 0x7f0b0059;


        public static final int msg_camera_framework_bug = 0x7f0b005a;


        public static final int msg_default_format = 0x7f0b005b;


        public static final int msg_default_meta = 0x7f0b005c;


        public static final int msg_default_mms_subject = 0x7f0b005d;


        public static final int msg_default_status = 0x7f0b005e;


        public static final int msg_default_time = 0x7f0b005f;


        public static final int msg_default_type = 0x7f0b0060;


        public static final int msg_encode_contents_failed = 0x7f0b0061;


        public static final int msg_google_books = 0x7f0b0062;


        public static final int msg_google_product = 0x7f0b0063;


        public static final int msg_google_shopper_missing = 0x7f0b0064;


        public static final int msg_install_google_shopper = 0x7f0b0065;


        public static final int msg_intent_failed = 0x7f0b0066;


        public static final int msg_redirect = 0x7f0b0067;


        public static final int msg_sbc_book_not_searchable = 0x7f0b0068;


        public static final int msg_sbc_failed = 0x7f0b0069;


        public static final int msg_sbc_no_page_returned = 0x7f0b006a;


        public static final int msg_sbc_page = 0x7f0b006b;


        public static final int msg_sbc_results = 0x7f0b006c;


        public static final int msg_sbc_searching_book = 0x7f0b006d;


        public static final int msg_sbc_snippet_unavailable = 0x7f0b006e;


        public static final int msg_sbc_unknown_page = 0x7f0b006f;


        public static final int msg_share_explanation = 0x7f0b0070;


        public static final int msg_share_subject_line = 0x7f0b0071;


        public static final int msg_share_text = 0x7f0b0072;


        public static final int msg_sure = 0x7f0b0073;


        public static final int msg_unmount_usb = 0x7f0b0074;

        public static final int preferences_actions_title = 0x7f0b0075;


        public static final int preferences_auto_focus_title = 0x7f0b0076;


        public static final int preferences_bulk_mode_summary = 0x7f0b0077;


        public static final int preferences_bulk_mode_title = 0x7f0b0078;


        public static final int preferences_copy_to_clipboard_title = 0x7f0b0079;


        public static final int preferences_custom_product_search_summary = 0x7f0b007a;


        public static final int preferences_custom_product_search_title = 0x7f0b007b;


        public static final int preferences_decode_1D_title = 0x7f0b007c;


        public static final int preferences_decode_Data_Matrix_title = 0x7f0b007d;


        public static final int preferences_decode_QR_title = 0x7f0b007e;


        public static final int preferences_device_bug_workarounds_title = 0x7f0b007f;


        public static final int preferences_disable_continuous_focus_summary = 0x7f0b0080;


        public static final int preferences_disable_continuous_focus_title = 0x7f0b0081;


        public static final int preferences_disable_exposure_title = 0x7f0b0082;


        public static final int preferences_front_light_auto = 0x7f0b0083;


        public static final int preferences_front_light_off = 0x7f0b0084;


        public static final int preferences_front_light_on = 0x7f0b0085;


        public static final int preferences_front_light_summary = 0x7f0b0086;


        public static final int preferences_front_light_title = 0x7f0b0087;


        public static final int preferences_general_title = 0x7f0b0088;


        public static final int preferences_invert_scan_summary = 0x7f0b0089;


        public static final int preferences_invert_scan_title = 0x7f0b008a;


        public static final int preferences_name = 0x7f0b008b;


        public static final int preferences_play_beep_title = 0x7f0b008c;


        public static final int preferences_remember_duplicates_summary = 0x7f0b008d;


        public static final int preferences_remember_duplicates_title = 0x7f0b008e;


        public static final int preferences_result_title = 0x7f0b008f;


        public static final int preferences_scanning_title = 0x7f0b0090;


        public static final int preferences_search_country = 0x7f0b0091;


        public static final int preferences_supplemental_summary = 0x7f0b0092;


        public static final int preferences_supplemental_title = 0x7f0b0093;


        public static final int preferences_try_bsplus = 0x7f0b0094;


        public static final int preferences_try_bsplus_summary = 0x7f0b0095;


        public static final int preferences_vibrate_title = 0x7f0b0096;

        public static final int qrcode_text_view = 0x7f0b0097;

        public static final int result_address_book = 0x7f0b0098;


        public static final int result_calendar = 0x7f0b0099;


        public static final int result_email_address = 0x7f0b009a;


        public static final int result_geo = 0x7f0b009b;


        public static final int result_isbn = 0x7f0b009c;


        public static final int result_product = 0x7f0b009d;


        public static final int result_sms = 0x7f0b009e;


        public static final int result_tel = 0x7f0b009f;


        public static final int result_text = 0x7f0b00a0;


        public static final int result_uri = 0x7f0b00a1;


        public static final int result_wifi = 0x7f0b00a2;

        public static final int sbc_name = 0x7f0b00a3;

        public static final int snail_app_name = 0x7f0b00a5;

        public static final int wifi_changing_network = 0x7f0b00af;


        public static final int wifi_ssid_label = 0x7f0b00b0;


        public static final int wifi_type_label = 0x7f0b00b1;

    }

    public static final class style {
        private style() {}



        public static final int AppBaseTheme = 0x7f0c0005;
        public static final int webview_dialog_CustomDialog = 0x7f0c0160;


    }
}

package com.google.android.gms.appindexing;

public final class R {

    public static final class string {

        public static final int auth_google_play_services_client_facebook_display_name = 2131297357;
        public static final int auth_google_play_services_client_google_display_name = 2131297358;
        public static final int common_google_play_services_api_unavailable_text = 2131296275;
        public static final int common_google_play_services_enable_button = 2131296276;
        public static final int common_google_play_services_enable_text = 2131296277;
        public static final int common_google_play_services_enable_title = 2131296278;
        public static final int common_google_play_services_install_button = 2131296279;
        public static final int common_google_play_services_install_text_phone = 2131296280;
        public static final int common_google_play_services_install_text_tablet = 2131296281;
        public static final int common_google_play_services_install_title = 2131296282;
        public static final int common_google_play_services_invalid_account_text = 2131296283;
        public static final int common_google_play_services_invalid_account_title = 2131296284;
        public static final int common_google_play_services_network_error_text = 2131296285;
        public static final int common_google_play_services_network_error_title = 2131296286;
        public static final int common_google_play_services_notification_ticker = 2131296287;
        public static final int common_google_play_services_restricted_profile_text = 2131296288;
        public static final int common_google_play_services_restricted_profile_title = 2131296289;
        public static final int common_google_play_services_sign_in_failed_text = 2131296290;
        public static final int common_google_play_services_sign_in_failed_title = 2131296291;
        public static final int common_google_play_services_unknown_issue = 2131296292;
        public static final int common_google_play_services_unsupported_text = 2131296293;
        public static final int common_google_play_services_unsupported_title = 2131296294;
        public static final int common_google_play_services_update_button = 2131296295;
        public static final int common_google_play_services_update_text = 2131296296;
        public static final int common_google_play_services_update_title = 2131296297;
        public static final int common_google_play_services_updating_text = 2131296298;
        public static final int common_google_play_services_updating_title = 2131296299;
        public static final int common_google_play_services_wear_update_text = 2131296300;
        public static final int common_open_on_phone = 2131296301;
        public static final int common_signin_button_text = 2131296302;
        public static final int common_signin_button_text_long = 2131296303;
    }

    public static final class styleable {

        public static final int[] LoadingImageView = new int[] {
                2130772272, 2130772273, 2130772274
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[] {
                2130772365, 2130772366, 2130772367
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class attr {

        public static final int buttonSize = 2130772365;
        public static final int circleCrop = 2130772274;
        public static final int colorScheme = 2130772366;
        public static final int imageAspectRatio = 2130772273;
        public static final int imageAspectRatioAdjust = 2130772272;
        public static final int scopeUris = 2130772367;
    }

    public static final class color {

        public static final int common_action_bar_splitter = 2131623991;
        public static final int common_google_signin_btn_text_dark = 2131624140;
        public static final int common_google_signin_btn_text_dark_default = 2131623992;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623993;
        public static final int common_google_signin_btn_text_dark_focused = 2131623994;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623995;
        public static final int common_google_signin_btn_text_light = 2131624141;
        public static final int common_google_signin_btn_text_light_default = 2131623996;
        public static final int common_google_signin_btn_text_light_disabled = 2131623997;
        public static final int common_google_signin_btn_text_light_focused = 2131623998;
        public static final int common_google_signin_btn_text_light_pressed = 2131623999;
        public static final int common_plus_signin_btn_text_dark = 2131624142;
        public static final int common_plus_signin_btn_text_dark_default = 2131624000;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131624001;
        public static final int common_plus_signin_btn_text_dark_focused = 2131624002;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131624003;
        public static final int common_plus_signin_btn_text_light = 2131624143;
        public static final int common_plus_signin_btn_text_light_default = 2131624004;
        public static final int common_plus_signin_btn_text_light_disabled = 2131624005;
        public static final int common_plus_signin_btn_text_light_focused = 2131624006;
        public static final int common_plus_signin_btn_text_light_pressed = 2131624007;
    }

    public static final class dimen {

    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 2130837716;
        public static final int common_google_signin_btn_icon_dark = 2130837717;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837718;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837719;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837720;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837721;
        public static final int common_google_signin_btn_icon_light = 2130837722;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837723;
        public static final int common_google_signin_btn_icon_light_focused = 2130837724;
        public static final int common_google_signin_btn_icon_light_normal = 2130837725;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837726;
        public static final int common_google_signin_btn_text_dark = 2130837727;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837728;
        public static final int common_google_signin_btn_text_dark_focused = 2130837729;
        public static final int common_google_signin_btn_text_dark_normal = 2130837730;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837731;
        public static final int common_google_signin_btn_text_light = 2130837732;
        public static final int common_google_signin_btn_text_light_disabled = 2130837733;
        public static final int common_google_signin_btn_text_light_focused = 2130837734;
        public static final int common_google_signin_btn_text_light_normal = 2130837735;
        public static final int common_google_signin_btn_text_light_pressed = 2130837736;
        public static final int common_ic_googleplayservices = 2130837737;
        public static final int common_plus_signin_btn_icon_dark = 2130837738;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837739;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837740;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837741;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837742;
        public static final int common_plus_signin_btn_icon_light = 2130837743;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837744;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837745;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837746;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837747;
        public static final int common_plus_signin_btn_text_dark = 2130837748;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837749;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837750;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837751;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837752;
        public static final int common_plus_signin_btn_text_light = 2130837753;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837754;
        public static final int common_plus_signin_btn_text_light_focused = 2130837755;
        public static final int common_plus_signin_btn_text_light_normal = 2130837756;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837757;
    }

    public static final class id {

        public static final int adjust_height = 2131755112;
        public static final int adjust_width = 2131755113;
        public static final int auto = 2131755094;
        public static final int dark = 2131755139;
        public static final int icon_only = 2131755136;
        public static final int light = 2131755140;
        public static final int none = 2131755071;
        public static final int normal = 2131755073;
        public static final int standard = 2131755137;
        public static final int wide = 2131755138;
        public static final int wrap_content = 2131755093;
    }

    public static final class integer {

        public static final int google_play_services_version = 2131558408;
    }

    public static final class layout {

    }

    public static final class raw {

    }

    public static final class style {

    }
}

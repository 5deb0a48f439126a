package com.smart.android.open;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int share_dialog_enter = 0x7f01002c;

        public static final int share_dialog_exit = 0x7f01002d;
    }

    public static final class color {
        private color() {
        }

        public static final int share_color_black = 0x7f0600bc;

        public static final int share_color_gray_3 = 0x7f0600bd;

        public static final int umeng_socialize_color_group = 0x7f0600d0;

        public static final int umeng_socialize_comments_bg = 0x7f0600d1;

        public static final int umeng_socialize_divider = 0x7f0600d2;

        public static final int umeng_socialize_edit_bg = 0x7f0600d3;

        public static final int umeng_socialize_grid_divider_line = 0x7f0600d4;

        public static final int umeng_socialize_list_item_bgcolor = 0x7f0600d5;

        public static final int umeng_socialize_list_item_textcolor = 0x7f0600d6;

        public static final int umeng_socialize_shareactivity = 0x7f0600d7;

        public static final int umeng_socialize_shareactivitydefault = 0x7f0600d8;

        public static final int umeng_socialize_text_friends_list = 0x7f0600d9;

        public static final int umeng_socialize_text_share_content = 0x7f0600da;

        public static final int umeng_socialize_text_time = 0x7f0600db;

        public static final int umeng_socialize_text_title = 0x7f0600dc;

        public static final int umeng_socialize_text_ucenter = 0x7f0600dd;

        public static final int umeng_socialize_ucenter_bg = 0x7f0600de;

        public static final int umeng_socialize_web_bg = 0x7f0600df;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int alphabet_size = 0x7f070052;

        public static final int umeng_socialize_pad_window_height = 0x7f07020e;

        public static final int umeng_socialize_pad_window_width = 0x7f07020f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int share_bg = 0x7f080178;

        public static final int share_button_bg = 0x7f080179;

        public static final int umeng_socialize_back_icon = 0x7f08017f;

        public static final int umeng_socialize_btn_bg = 0x7f080180;

        public static final int umeng_socialize_copy = 0x7f080181;

        public static final int umeng_socialize_copyurl = 0x7f080182;

        public static final int umeng_socialize_delete = 0x7f080183;

        public static final int umeng_socialize_edit_bg = 0x7f080184;

        public static final int umeng_socialize_fav = 0x7f080185;

        public static final int umeng_socialize_menu_default = 0x7f080186;

        public static final int umeng_socialize_more = 0x7f080187;

        public static final int umeng_socialize_qq = 0x7f080188;

        public static final int umeng_socialize_share_music = 0x7f080189;

        public static final int umeng_socialize_share_video = 0x7f08018a;

        public static final int umeng_socialize_share_web = 0x7f08018b;

        public static final int umeng_socialize_wechat = 0x7f08018c;

        public static final int umeng_socialize_wxcircle = 0x7f08018d;
    }


    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;

        private mipmap() {
        }
    }

    public static final class id {
        public static final int btnclose = 0x7f090089;

        public static final int llcircle = 0x7f090166;

        public static final int llcopyurl = 0x7f090168;

        public static final int llqq = 0x7f09016a;

        public static final int llweibo = 0x7f09016e;

        public static final int llweixin = 0x7f09016f;

        private id() {
        }

        public static final int progress_bar_parent = 0x7f0901b8;

        public static final int root = 0x7f0901dc;

        public static final int umeng_back = 0x7f0902c7;

        public static final int umeng_del = 0x7f0902c8;

        public static final int umeng_image_edge = 0x7f0902c9;

        public static final int umeng_share_btn = 0x7f0902ca;

        public static final int umeng_share_icon = 0x7f0902cb;

        public static final int umeng_socialize_follow = 0x7f0902cc;

        public static final int umeng_socialize_follow_check = 0x7f0902cd;

        public static final int umeng_socialize_share_bottom_area = 0x7f0902ce;

        public static final int umeng_socialize_share_edittext = 0x7f0902cf;

        public static final int umeng_socialize_share_titlebar = 0x7f0902d0;

        public static final int umeng_socialize_share_word_num = 0x7f0902d1;

        public static final int umeng_socialize_titlebar = 0x7f0902d2;

        public static final int umeng_title = 0x7f0902d3;

        public static final int umeng_web_title = 0x7f0902d4;

        public static final int webView = 0x7f0902e8;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_share_view = 0x7f0c0071;

        public static final int umeng_socialize_oauth_dialog = 0x7f0c00ea;

        public static final int umeng_socialize_share = 0x7f0c00eb;
    }

    public static final class string {
        public static final int app_name = 0x7f10001d;

        public static final int share_copylink = 0x7f100063;

        public static final int share_title = 0x7f100064;

        public static final int share_weixin = 0x7f100065;

        public static final int share_wxcircle = 0x7f100066;

        public static final int umeng_example_home_btn_plus = 0x7f10007c;

        public static final int umeng_socialize_cancel_btn_str = 0x7f10007d;

        public static final int umeng_socialize_content_hint = 0x7f10007e;

        public static final int umeng_socialize_female = 0x7f10007f;

        public static final int umeng_socialize_mail = 0x7f100080;

        public static final int umeng_socialize_male = 0x7f100081;

        public static final int umeng_socialize_send_btn_str = 0x7f100082;

        public static final int umeng_socialize_share = 0x7f100083;

        public static final int umeng_socialize_sharetodouban = 0x7f100084;

        public static final int umeng_socialize_sharetolinkin = 0x7f100085;

        public static final int umeng_socialize_sharetorenren = 0x7f100086;

        public static final int umeng_socialize_sharetosina = 0x7f100087;

        public static final int umeng_socialize_sharetotencent = 0x7f100088;

        public static final int umeng_socialize_sharetotwitter = 0x7f100089;

        public static final int umeng_socialize_sina = 0x7f10008a;

        public static final int umeng_socialize_sms = 0x7f10008b;

        public static final int umeng_socialize_text_add_custom_platform = 0x7f10008c;

        public static final int umeng_socialize_text_alipay_key = 0x7f10008d;

        public static final int umeng_socialize_text_dingding_key = 0x7f10008e;

        public static final int umeng_socialize_text_douban_key = 0x7f10008f;

        public static final int umeng_socialize_text_dropbox_key = 0x7f100090;

        public static final int umeng_socialize_text_evernote_key = 0x7f100091;

        public static final int umeng_socialize_text_facebook_key = 0x7f100092;

        public static final int umeng_socialize_text_facebookmessager_key = 0x7f100093;

        public static final int umeng_socialize_text_flickr_key = 0x7f100094;

        public static final int umeng_socialize_text_foursquare_key = 0x7f100095;

        public static final int umeng_socialize_text_googleplus_key = 0x7f100096;

        public static final int umeng_socialize_text_instagram_key = 0x7f100097;

        public static final int umeng_socialize_text_kakao_key = 0x7f100098;

        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f100099;

        public static final int umeng_socialize_text_line_key = 0x7f10009a;

        public static final int umeng_socialize_text_linkedin_key = 0x7f10009b;

        public static final int umeng_socialize_text_more_key = 0x7f10009c;

        public static final int umeng_socialize_text_pinterest_key = 0x7f10009d;

        public static final int umeng_socialize_text_pocket_key = 0x7f10009e;

        public static final int umeng_socialize_text_qq_key = 0x7f10009f;

        public static final int umeng_socialize_text_qq_zone_key = 0x7f1000a0;

        public static final int umeng_socialize_text_renren_key = 0x7f1000a1;

        public static final int umeng_socialize_text_sina_key = 0x7f1000a2;

        public static final int umeng_socialize_text_tencent_key = 0x7f1000a3;

        public static final int umeng_socialize_text_tumblr_key = 0x7f1000a4;

        public static final int umeng_socialize_text_twitter_key = 0x7f1000a5;

        public static final int umeng_socialize_text_vkontakte_key = 0x7f1000a6;

        public static final int umeng_socialize_text_waitting_share = 0x7f1000a7;

        public static final int umeng_socialize_text_weixin_circle_key = 0x7f1000a8;

        public static final int umeng_socialize_text_weixin_fav_key = 0x7f1000a9;

        public static final int umeng_socialize_text_weixin_key = 0x7f1000aa;

        public static final int umeng_socialize_text_wenxin_fav = 0x7f1000ab;

        public static final int umeng_socialize_text_whatsapp_key = 0x7f1000ac;

        public static final int umeng_socialize_text_ydnote_key = 0x7f1000ad;

        public static final int umeng_socialize_text_yixin_key = 0x7f1000ae;

        public static final int umeng_socialize_text_yixincircle_key = 0x7f1000af;

        private string() {
        }
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f110000;

        public static final int Theme_UMDefault = 0x7f1101a8;

        public static final int Theme_UMDialog = 0x7f1101a9;

        private style() {
        }

        public static final int dialog_animation = 0x7f110241;

        public static final int quick_option_dialog = 0x7f110243;

        public static final int umeng_socialize_action_bar_item_im = 0x7f110245;

        public static final int umeng_socialize_action_bar_item_tv = 0x7f110246;

        public static final int umeng_socialize_action_bar_itemlayout = 0x7f110247;

        public static final int umeng_socialize_divider = 0x7f110248;

        public static final int umeng_socialize_edit_padding = 0x7f110249;

        public static final int umeng_socialize_list_item = 0x7f11024a;

        public static final int umeng_socialize_popup_dialog = 0x7f11024b;
    }
}

package com.ixvotec.libloginbase;

public final class R {

    public static final class anim {
        public static final int com_ixvotec_loading_anim = 2131034122;
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130772117;
        public static final int cardCornerRadius = 2130772118;
        public static final int cardElevation = 2130772119;
        public static final int cardMaxElevation = 2130772120;
        public static final int cardPreventCornerOverlap = 2130772122;
        public static final int cardUseCompatPadding = 2130772121;
        public static final int contentPadding = 2130772123;
        public static final int contentPaddingBottom = 2130772127;
        public static final int contentPaddingLeft = 2130772124;
        public static final int contentPaddingRight = 2130772125;
        public static final int contentPaddingTop = 2130772126;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131558427;
        public static final int cardview_light_background = 2131558428;
        public static final int cardview_shadow_end_color = 2131558429;
        public static final int cardview_shadow_start_color = 2131558430;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131361865;
        public static final int cardview_default_elevation = 2131361866;
        public static final int cardview_default_radius = 2131361867;
    }

    public static final class drawable {
        public static final int com_ixvotec_loading = 2130837593;
        public static final int com_ixvotec_loading_bg = 2130837594;
    }

    public static final class id {
        public static final int img_loading = 2131689617;
    }

    public static final class layout {
        public static final int com_ixvotec_dialog_loading = 2130968612;
    }

    public static final class string {
        public static final int app_not_found = 2131230798;
        public static final int auth_failed = 2131230799;
        public static final int cancel_auth = 2131230800;
        public static final int checked_not_login = 2131230801;
        public static final int data_error = 2131230802;
        public static final int denied_permission = 2131230803;
        public static final int login_timeout = 2131230825;
        public static final int network_error = 2131230833;
        public static final int parse_json_error = 2131230836;
        public static final int please_login = 2131230837;
        public static final int share_fb_have_no_network = 2131230838;
        public static final int share_title = 2131230839;
        public static final int wechat_not_install = 2131230875;
    }

    public static final class style {
        public static final int CardView = 2131427527;
        public static final int CardView_Dark = 2131427528;
        public static final int CardView_Light = 2131427529;
        public static final int Theme_Dialog = 2131427610;
        public static final int dialog = 2131427695;
    }

    public static final class styleable {
        public static final int[] CardView = new int[]{16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.contentPaddingBottom};
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
}

package com.zalrono;

public final class R {

    public static final class array {
        public static final int map_settings_days = 2131099648;
    }

    public static final class attr {
        public static final int cameraBearing = 2130771969;
        public static final int cameraTargetLat = 2130771970;
        public static final int cameraTargetLng = 2130771971;
        public static final int cameraTilt = 2130771972;
        public static final int cameraZoom = 2130771973;
        public static final int mapType = 2130771968;
        public static final int uiCompass = 2130771974;
        public static final int uiRotateGestures = 2130771975;
        public static final int uiScrollGestures = 2130771976;
        public static final int uiTiltGestures = 2130771977;
        public static final int uiZoomControls = 2130771978;
        public static final int uiZoomGestures = 2130771979;
        public static final int useViewLifecycle = 2130771980;
        public static final int zOrderOnTop = 2130771981;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int legend_grid = 2130837505;
        public static final int sweeper_icon = 2130837506;
    }

    public static final class id {
        public static final int adView = 2130968581;
        public static final int content = 2130968586;
        public static final int days_label = 2130968587;
        public static final int days_spinner = 2130968588;
        public static final int drawer = 2130968584;
        public static final int handle = 2130968585;
        public static final int hybrid = 2130968580;
        public static final int map = 2130968582;
        public static final int map_settings = 2130968583;
        public static final int markers_checkbox = 2130968590;
        public static final int markers_label = 2130968589;
        public static final int menu_settings = 2130968591;
        public static final int none = 2130968576;
        public static final int normal = 2130968577;
        public static final int satellite = 2130968578;
        public static final int terrain = 2130968579;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int map_settings = 2130903041;
    }

    public static final class menu {
        public static final int activity_main = 2131230720;
    }

    public static final class string {
        public static final int app_name = 2131034129;
        public static final int auth_client_availability_notification_title = 2131034126;
        public static final int auth_client_play_services_err_notification_msg = 2131034127;
        public static final int auth_client_requested_by_msg = 2131034128;
        public static final int common_google_play_services_enable_button = 2131034118;
        public static final int common_google_play_services_enable_text = 2131034117;
        public static final int common_google_play_services_enable_title = 2131034116;
        public static final int common_google_play_services_install_button = 2131034115;
        public static final int common_google_play_services_install_text_phone = 2131034113;
        public static final int common_google_play_services_install_text_tablet = 2131034114;
        public static final int common_google_play_services_install_title = 2131034112;
        public static final int common_google_play_services_unknown_issue = 2131034121;
        public static final int common_google_play_services_unsupported_text = 2131034123;
        public static final int common_google_play_services_unsupported_title = 2131034122;
        public static final int common_google_play_services_update_button = 2131034124;
        public static final int common_google_play_services_update_text = 2131034120;
        public static final int common_google_play_services_update_title = 2131034119;
        public static final int common_signin_button_text_long = 2131034125;
        public static final int google_maps_debug = 2131034132;
        public static final int google_maps_publish = 2131034133;
        public static final int menu_settings = 2131034131;
        public static final int refresh = 2131034130;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }

    public static final class styleable {
        public static final int[] MapAttrs = {attr.mapType, attr.cameraBearing, attr.cameraTargetLat, attr.cameraTargetLng, attr.cameraTilt, attr.cameraZoom, attr.uiCompass, attr.uiRotateGestures, attr.uiScrollGestures, attr.uiTiltGestures, attr.uiZoomControls, attr.uiZoomGestures, attr.useViewLifecycle, attr.zOrderOnTop};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}

package com.norvevan.guiframework;

/**
 * Resource id tables looked up by name from code in this package. Each value must equal the id the
 * built resources use, because it is passed straight to lookups such as ViewFinder.byId and
 * Context.getString.
 */
public final class R {
    /**
     * View ids. An Inject annotation passes these ids to ViewFinder.byId. Two injectable fields in
     * one finder hierarchy may not share an id, or collectInjectableFields throws.
     */
    public static final class id {
        /**
         * Fields set in their declaration are compile-time constants. Java copies their values
         * into every class that reads them, so changing a value here only takes effect once those
         * classes are recompiled too.
         */
        public static final int action0 = 2131755325;
        public static final int action_bar = 2131755138;
        public static final int action_bar_activity_content = 2131755008;
        public static final int action_bar_container = 2131755137;
        public static final int action_bar_root = 2131755133;
        public static final int action_bar_spinner = 2131755009;
        public static final int action_bar_subtitle = 2131755104;
        public static final int action_bar_title = 2131755103;
        public static final int action_container = 2131755322;
        public static final int action_context_bar = 2131755139;
        public static final int action_divider = 2131755329;
        public static final int action_image = 2131755323;
        public static final int action_menu_divider = 2131755010;
        public static final int action_menu_presenter = 2131755011;
        public static final int action_mode_bar = 2131755135;
        public static final int action_mode_bar_stub = 2131755134;
        public static final int action_mode_close_button = 2131755105;
        public static final int action_text = 2131755324;
        public static final int actions = 2131755338;
        public static final int activity_chooser_view_content = 2131755106;
        /**
         * Assigned in the static block rather than here, so this is not a compile-time constant.
         * It can't be used as an annotation value (such as Inject) or a switch case label. Reads
         * go through this field at run time.
         */
        public static final int ad_view;
        public static final int add = 2131755056;
        public static final int adjust_height = 2131755083;
        public static final int adjust_width = 2131755084;
        public static final int alertTitle = 2131755126;
        public static final int auto = 2131755063;
        public static final int bottom = 2131755064;
        public static final int buttonPanel = 2131755113;
        public static final int cancel_action = 2131755326;
        public static final int checkbox = 2131755129;
        public static final int chronometer = 2131755334;
        public static final int collapseActionView = 2131755089;
        public static final int contentPanel = 2131755116;
        public static final int custom = 2131755123;
        public static final int customPanel = 2131755122;
        public static final int decor_content_parent = 2131755136;
        public static final int default_activity_button = 2131755109;
        public static final int disableHome = 2131755045;
        public static final int edit_query = 2131755140;
        public static final int end = 2131755068;
        public static final int end_padder = 2131755343;
        public static final int expand_activities_button = 2131755107;
        public static final int expanded_menu = 2131755128;
        public static final int home = 2131755013;
        public static final int homeAsUp = 2131755046;
        public static final int icon = 2131755111;
        public static final int icon_group = 2131755339;
        public static final int image = 2131755108;
        public static final int info = 2131755335;
        public static final int line1 = 2131755340;
        public static final int line3 = 2131755342;
        public static final int listMode = 2131755042;
        public static final int list_item = 2131755110;
        public static final int media_actions = 2131755328;
        public static final int middle = 2131755082;
        public static final int multiply = 2131755057;
        public static final int none = 2131755041;
        public static final int normal = 2131755043;
        public static final int notification_background = 2131755337;
        public static final int notification_main_column = 2131755331;
        public static final int notification_main_column_container = 2131755330;
        public static final int parentPanel = 2131755115;
        public static final int progress_circular = 2131755015;
        public static final int progress_horizontal = 2131755016;
        public static final int radio = 2131755131;
        public static final int right_icon = 2131755336;
        public static final int right_side = 2131755332;
        public static final int screen = 2131755058;
        public static final int scrollIndicatorDown = 2131755121;
        public static final int scrollIndicatorUp = 2131755117;
        public static final int scrollView = 2131755118;
        public static final int search_badge = 2131755142;
        public static final int search_bar = 2131755141;
        public static final int search_button = 2131755143;
        public static final int search_close_btn = 2131755148;
        public static final int search_edit_frame = 2131755144;
        public static final int search_go_btn = 2131755150;
        public static final int search_mag_icon = 2131755145;
        public static final int search_plate = 2131755146;
        public static final int search_src_text = 2131755147;
        public static final int search_voice_btn = 2131755151;
        public static final int select_dialog_listview = 2131755152;
        public static final int shortcut = 2131755130;
        public static final int showCustom = 2131755047;
        public static final int showHome = 2131755048;
        public static final int showTitle = 2131755049;
        public static final int spacer = 2131755114;
        public static final int split_action_bar = 2131755017;
        public static final int src_atop = 2131755059;
        public static final int src_in = 2131755060;
        public static final int src_over = 2131755061;
        public static final int status_bar_latest_event_content = 2131755327;
        public static final int submenuarrow = 2131755132;
        public static final int submit_area = 2131755149;
        public static final int tabMode = 2131755044;
        /**
         * The ids in this table are not in numeric order, and gaps between neighbours are
         * expected. Add new ids by name; nothing relies on their order.
         */
        public static final int text = 2131755295;
        public static final int text2 = 2131755341;
        public static final int textSpacerNoButtons = 2131755120;
        public static final int textSpacerNoTitle = 2131755119;
        public static final int time = 2131755333;
        public static final int title = 2131755112;
        public static final int titleDividerNoCustom = 2131755127;
        public static final int title_template = 2131755125;
        public static final int top = 2131755073;
        public static final int topPanel = 2131755124;
        public static final int up = 2131755023;
        public static final int useLogo = 2131755050;
        public static final int wrap_content = 2131755062;
        /**
         * The entries from here down group values with a shared meaning, but each is still a
         * separate int. Matching them by value is only correct if the ids stay distinct.
         */
        public static final int icon_only = 2131755093;
        public static final int standard = 2131755094;
        public static final int wide = 2131755095;
        public static final int dark = 2131755096;
        public static final int light = 2131755097;
        public static final int beginning = 2131755081;
        public static final int withText = 2131755092;
        public static final int never = 2131755091;
        public static final int always = 2131755088;
        public static final int ifRoom = 2131755090;
        /**
         * Like ad_view, left blank here and set in the static block, so it stays out of annotation
         * values and case labels.
         */
        public static final int toolbar;

        static {
            // The static block runs once, when R.id is first used. Every read of the two blank
            // finals sees these values, because class initialization finishes before any access
            // completes.
            ad_view = 2131755012;
            toolbar = 2131755020;
        }
    }

    /**
     * String resource ids. The int overloads of PreferencesHelper turn one of these into a
     * preference key with Context.getString. The stored key is the string's text, so changing the
     * text orphans values saved under the old key.
     */
    public static final class string {
        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_home_description_format = 2131296257;
        public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
        public static final int abc_action_bar_up_description = 2131296259;
        public static final int abc_action_menu_overflow_description = 2131296260;
        public static final int abc_action_mode_done = 2131296261;
        public static final int abc_activity_chooser_view_see_all = 2131296262;
        public static final int abc_activitychooserview_choose_application = 2131296263;
        public static final int abc_capital_off = 2131296264;
        public static final int abc_capital_on = 2131296265;
        /**
         * The font-family ids sit in a higher range than their neighbours. Keep each value as
         * built rather than renumbering to match the alphabetical order.
         */
        public static final int abc_font_family_body_1_material = 2131296583;
        public static final int abc_font_family_body_2_material = 2131296584;
        public static final int abc_font_family_button_material = 2131296585;
        public static final int abc_font_family_caption_material = 2131296586;
        public static final int abc_font_family_display_1_material = 2131296587;
        public static final int abc_font_family_display_2_material = 2131296588;
        public static final int abc_font_family_display_3_material = 2131296589;
        public static final int abc_font_family_display_4_material = 2131296590;
        public static final int abc_font_family_headline_material = 2131296591;
        public static final int abc_font_family_menu_material = 2131296592;
        public static final int abc_font_family_subhead_material = 2131296593;
        public static final int abc_font_family_title_material = 2131296594;
        public static final int abc_search_hint = 2131296266;
        public static final int abc_searchview_description_clear = 2131296267;
        public static final int abc_searchview_description_query = 2131296268;
        public static final int abc_searchview_description_search = 2131296269;
        public static final int abc_searchview_description_submit = 2131296270;
        public static final int abc_searchview_description_voice = 2131296271;
        public static final int abc_shareactionprovider_share_with = 2131296272;
        public static final int abc_shareactionprovider_share_with_application = 2131296273;
        public static final int abc_toolbar_collapse_description = 2131296274;
        /**
         * Placed in alphabetical order among the library strings, though its value falls outside
         * their run.
         */
        public static final int app_name = 2131296327;
        /**
         * Strings used by the Google Play services client library. Their ids must match that
         * library's resources.
         */
        public static final int common_google_play_services_enable_button = 2131296275;
        public static final int common_google_play_services_enable_text = 2131296276;
        public static final int common_google_play_services_enable_title = 2131296277;
        public static final int common_google_play_services_install_button = 2131296278;
        public static final int common_google_play_services_install_text = 2131296279;
        public static final int common_google_play_services_install_title = 2131296280;
        public static final int common_google_play_services_notification_ticker = 2131296281;
        public static final int common_google_play_services_unknown_issue = 2131296282;
        public static final int common_google_play_services_unsupported_text = 2131296283;
        public static final int common_google_play_services_update_button = 2131296284;
        public static final int common_google_play_services_update_text = 2131296285;
        public static final int common_google_play_services_update_title = 2131296286;
        public static final int common_google_play_services_updating_text = 2131296287;
        public static final int common_google_play_services_wear_update_text = 2131296288;
        public static final int common_open_on_phone = 2131296289;
        public static final int common_signin_button_text = 2131296290;
        public static final int common_signin_button_text_long = 2131296291;

        /**
         * Set in the static block below, so it is not a compile-time constant and can't appear in
         * annotation values or case labels.
         */
        public static final int def_lang_key;
        /**
         * s1 to s6 are consecutive ids. Changing one while leaving the rest does not shift the
         * others.
         */
        public static final int s1 = 2131296292;
        public static final int s2 = 2131296293;
        public static final int s3 = 2131296294;
        public static final int s4 = 2131296295;
        public static final int s5 = 2131296296;
        public static final int s6 = 2131296297;

        public static final int search_menu_title = 2131296298;
        public static final int status_bar_notification_info_overflow = 2131296299;

        static {
            // Runs on first use of R.string. It is the only assignment def_lang_key receives.
            def_lang_key = 2131296602;
        }
    }
}

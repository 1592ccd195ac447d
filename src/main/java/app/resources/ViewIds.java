/*
 * Defines one holder class of 803 public static final int fields, each binding a name to an
 * integer, with no methods and no other state. The values run from 2131296256 for ALT to
 * 2131297058 for zoom and go up by one from each declaration to the next. Declarations are ordered
 * by the character codes of their names. Fields given a literal in their declaration are constant
 * variables, which the Java compiler copies into every class that reads them. The 232 fields left
 * blank get their numbers in the static block at the end, so they fill the gaps in the sequence
 * only once the class is initialized.
 */
package app.resources;

/**
 * Contains all view IDs used in this app.
 */
public final class ViewIds {
    /**
     * Upper-case names come before every lower-case name because capital letters have smaller
     * character codes. So ALT through TOP_START take the first ten values, 2131296256 to
     * 2131296265, and accelerate follows at 2131296266. Within this group the order is
     * alphabetical too: BOTTOM_END (2131296257) comes before BOTTOM_START (2131296258) because E
     * sorts before S.
     */
    public static final int ALT = 2131296256;
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    public static final int CTRL = 2131296259;
    public static final int FUNCTION = 2131296260;
    public static final int META = 2131296261;
    public static final int SHIFT = 2131296262;
    public static final int SYM = 2131296263;
    public static final int TOP_END = 2131296264;
    public static final int TOP_START = 2131296265;
    /**
     * A name that is a prefix of a longer one sorts first, so accelerate is 2131296266 and
     * accelerateDecelerate is 2131296267. The same rule puts text before text2 and linearLayout
     * before linearLayout2 further down.
     */
    public static final int accelerate = 2131296266;
    public static final int accelerateDecelerate = 2131296267;
    /**
     * This is a blank final with no initializer, so the static block must assign it exactly once.
     * Its number there, 2131296268, fills the slot between accelerateDecelerate at 2131296267 and
     * accessibility_action_clickable_span at 2131296269. Because it is not a constant variable, it
     * cannot be used as a case label in a switch statement, unlike ALT or accelerate.
     */
    public static final int accent_color_text;
    public static final int accessibility_action_clickable_span = 2131296269;
    /**
     * The 32 custom action fields, with suffixes 0 to 31, take 2131296270 to 2131296301 in text
     * order, not numeric order. _0 is 2131296270, _1 is 2131296271 and _10 is 2131296272, so _2
     * only comes at 2131296282. An index therefore cannot be turned into a value by adding it to
     * _0: for suffix 2 the sum is 2131296272, which belongs to _10.
     */
    public static final int accessibility_custom_action_0 = 2131296270;
    public static final int accessibility_custom_action_1 = 2131296271;
    public static final int accessibility_custom_action_10 = 2131296272;
    public static final int accessibility_custom_action_11 = 2131296273;
    public static final int accessibility_custom_action_12 = 2131296274;
    public static final int accessibility_custom_action_13 = 2131296275;
    public static final int accessibility_custom_action_14 = 2131296276;
    public static final int accessibility_custom_action_15 = 2131296277;
    public static final int accessibility_custom_action_16 = 2131296278;
    public static final int accessibility_custom_action_17 = 2131296279;
    public static final int accessibility_custom_action_18 = 2131296280;
    public static final int accessibility_custom_action_19 = 2131296281;
    public static final int accessibility_custom_action_2 = 2131296282;
    public static final int accessibility_custom_action_20 = 2131296283;
    public static final int accessibility_custom_action_21 = 2131296284;
    public static final int accessibility_custom_action_22 = 2131296285;
    public static final int accessibility_custom_action_23 = 2131296286;
    public static final int accessibility_custom_action_24 = 2131296287;
    public static final int accessibility_custom_action_25 = 2131296288;
    public static final int accessibility_custom_action_26 = 2131296289;
    public static final int accessibility_custom_action_27 = 2131296290;
    public static final int accessibility_custom_action_28 = 2131296291;
    public static final int accessibility_custom_action_29 = 2131296292;
    public static final int accessibility_custom_action_3 = 2131296293;
    public static final int accessibility_custom_action_30 = 2131296294;
    public static final int accessibility_custom_action_31 = 2131296295;
    public static final int accessibility_custom_action_4 = 2131296296;
    public static final int accessibility_custom_action_5 = 2131296297;
    public static final int accessibility_custom_action_6 = 2131296298;
    public static final int accessibility_custom_action_7 = 2131296299;
    public static final int accessibility_custom_action_8 = 2131296300;
    public static final int accessibility_custom_action_9 = 2131296301;
    /**
     * action0 comes before action_add_catalog because the digit 0 (code 48) sorts before the
     * underscore (code 95). That gives 2131296302 and 2131296303.
     */
    public static final int action0 = 2131296302;
    public static final int action_add_catalog = 2131296303;
    public static final int action_bar = 2131296304;
    public static final int action_bar_activity_content = 2131296305;
    public static final int action_bar_container = 2131296306;
    public static final int action_bar_root = 2131296307;
    public static final int action_bar_spinner = 2131296308;
    public static final int action_bar_subtitle = 2131296309;
    public static final int action_bar_title = 2131296310;
    public static final int action_change_name = 2131296311;
    public static final int action_container = 2131296312;
    public static final int action_context_bar = 2131296313;
    public static final int action_delete = 2131296314;
    public static final int action_divider = 2131296315;
    public static final int action_edit_note = 2131296316;
    public static final int action_image = 2131296317;
    public static final int action_menu_divider = 2131296318;
    public static final int action_menu_presenter = 2131296319;
    public static final int action_mode_bar = 2131296320;
    public static final int action_mode_bar_stub = 2131296321;
    public static final int action_mode_close_button = 2131296322;
    public static final int action_move = 2131296323;
    public static final int action_save_alarm = 2131296324;
    public static final int action_save_note = 2131296325;
    public static final int action_save_reminder = 2131296326;
    /**
     * The sort group keeps strict spelling order. action_sort is 2131296327, the alphabetical
     * variants are 2131296328 and 2131296329, the date variants are 2131296330 and 2131296331,
     * then action_sort_save is 2131296332 and action_sort_type is 2131296333. Nothing about
     * ascending versus descending can be read from which value is larger.
     */
    public static final int action_sort = 2131296327;
    public static final int action_sort_alphabetically_asc = 2131296328;
    public static final int action_sort_alphabetically_desc = 2131296329;
    public static final int action_sort_date_asc = 2131296330;
    public static final int action_sort_date_desc = 2131296331;
    public static final int action_sort_save = 2131296332;
    public static final int action_sort_type = 2131296333;
    public static final int action_text = 2131296334;
    /**
     * actions (2131296335) comes after every action_ name, ending with action_text at 2131296334,
     * because the underscore (95) sorts before the letter s (115). It is followed by
     * activity_chooser_view_content at 2131296336.
     */
    public static final int actions = 2131296335;
    public static final int activity_chooser_view_content = 2131296336;
    /**
     * ad_view and adapter_drag_icon are blank finals, set to 2131296337 and 2131296338 in the
     * static block. add keeps its literal 2131296339 between them and add_note_audio_button.
     * Literal and blank fields mix freely in this list, and only the numbers written in the static
     * block fit the blank ones into the sequence.
     */
    public static final int ad_view;
    public static final int adapter_drag_icon;
    /**
     * add is a constant variable, so a class compiled against it holds 2131296339 directly.
     * Changing this literal does not reach such a class until that class is compiled again. A
     * changed number in the static block, by contrast, is read at run time.
     */
    public static final int add = 2131296339;
    /**
     * From add_note_audio_button through add_reminder_scene_container there are 29 blank fields in
     * a row. The static block sets them to 2131296340 through 2131296368, one per field in the
     * same order. This is the longest run of blank fields in the class.
     */
    public static final int add_note_audio_button;
    public static final int add_note_audio_title;
    public static final int add_note_camera;
    public static final int add_note_check_list_recycler;
    public static final int add_note_draw_color_button;
    public static final int add_note_draw_more_button;
    public static final int add_note_draw_redo_button;
    public static final int add_note_draw_undo_button;
    public static final int add_note_draw_view;
    public static final int add_note_draw_width_button;
    public static final int add_note_drawing_button;
    public static final int add_note_gallery_button;
    public static final int add_note_gallery_preview;
    public static final int add_note_gallery_progress;
    public static final int add_note_image_button;
    public static final int add_note_list_button;
    public static final int add_note_photo_button;
    public static final int add_note_photo_preview;
    public static final int add_note_play_button;
    public static final int add_note_record_button;
    public static final int add_note_record_time;
    public static final int add_note_stop_button;
    public static final int add_note_take_photo_button;
    public static final int add_note_take_photo_progress;
    public static final int add_note_text;
    public static final int add_note_text_button;
    public static final int add_note_trash_button;
    public static final int add_note_type_buttons;
    public static final int add_reminder_scene_container;
    /**
     * The literals resume here: adjust_height is 2131296369 and adjust_width is 2131296370. The
     * alarm_ fields that follow are blank again from 2131296371.
     */
    public static final int adjust_height = 2131296369;
    public static final int adjust_width = 2131296370;
    /**
     * alarm_icon through alarm_main_container are seven blank fields. The static block gives them
     * 2131296371 to 2131296377, ending just before the literal alarm_medium2_widget_friday.
     */
    public static final int alarm_icon;
    public static final int alarm_list_empty;
    public static final int alarm_list_empty_icon;
    public static final int alarm_list_empty_text;
    public static final int alarm_list_progress_bar;
    public static final int alarm_list_recycler;
    public static final int alarm_main_container;
    /**
     * The seven weekday fields follow alphabetical order, from friday at 2131296378 to wednesday
     * at 2131296384. Subtracting the friday value does not give a weekday number: monday gives 1,
     * saturday 2 and sunday 3.
     */
    public static final int alarm_medium2_widget_friday = 2131296378;
    public static final int alarm_medium2_widget_monday = 2131296379;
    public static final int alarm_medium2_widget_saturday = 2131296380;
    public static final int alarm_medium2_widget_sunday = 2131296381;
    public static final int alarm_medium2_widget_thursday = 2131296382;
    public static final int alarm_medium2_widget_tuesday = 2131296383;
    public static final int alarm_medium2_widget_wednesday = 2131296384;
    /**
     * alarm_name through alarm_time_button are 17 blank fields numbered 2131296385 to 2131296401.
     * They sit between the literal weekday fields above and the literal alarm_widget fields below.
     */
    public static final int alarm_name;
    public static final int alarm_picker_list_empty;
    public static final int alarm_picker_list_recycler;
    public static final int alarm_picker_main_container;
    public static final int alarm_row_days;
    public static final int alarm_row_gentle;
    public static final int alarm_row_name;
    public static final int alarm_row_ringtone;
    public static final int alarm_row_selection_icon;
    public static final int alarm_row_snooze;
    public static final int alarm_row_switch;
    public static final int alarm_row_time;
    public static final int alarm_row_vibration;
    public static final int alarm_snooze_slider;
    public static final int alarm_stop_slider;
    public static final int alarm_time;
    public static final int alarm_time_button;
    /**
     * This literal run covers 2131296402 to 2131296416. The big_ fields come before
     * alarm_widget_disabled_container because b sorts before d. alarm_widget_medium2_time
     * (2131296413) comes before alarm_widget_medium_days (2131296414) because the digit 2 sorts
     * before the underscore.
     */
    public static final int alarm_widget_big_days = 2131296402;
    public static final int alarm_widget_big_icon1 = 2131296403;
    public static final int alarm_widget_big_icon2 = 2131296404;
    public static final int alarm_widget_big_icon3 = 2131296405;
    public static final int alarm_widget_big_icon4 = 2131296406;
    public static final int alarm_widget_big_name = 2131296407;
    public static final int alarm_widget_big_time = 2131296408;
    public static final int alarm_widget_disabled_container = 2131296409;
    public static final int alarm_widget_empty_container = 2131296410;
    public static final int alarm_widget_icon = 2131296411;
    public static final int alarm_widget_main_container = 2131296412;
    public static final int alarm_widget_medium2_time = 2131296413;
    public static final int alarm_widget_medium_days = 2131296414;
    public static final int alarm_widget_medium_time = 2131296415;
    public static final int alarm_widget_small_time = 2131296416;
    /**
     * alertTitle (2131296417) comes before alert_dialog_edit_text (2131296418) because the capital
     * T (84) has a smaller code than the underscore (95). Mixed-case names therefore do not group
     * with their snake-case relatives.
     */
    public static final int alertTitle = 2131296417;
    public static final int alert_dialog_edit_text;
    public static final int all = 2131296419;
    public static final int always = 2131296420;
    public static final int anticipate = 2131296421;
    public static final int anticipateOvershoot = 2131296422;
    /**
     * app_settings_button is blank and set to 2131296423. It comes before appbar at 2131296424
     * because the underscore (95) sorts before the letter b (98).
     */
    public static final int app_settings_button;
    public static final int appbar = 2131296424;
    public static final int ascending = 2131296425;
    public static final int async = 2131296426;
    public static final int audio_note_expandable;
    public static final int auto = 2131296428;
    public static final int back = 2131296429;
    public static final int background = 2131296430;
    public static final int barrier = 2131296431;
    /**
     * The six battery_saver fields are all blank and take 2131296432 to 2131296437. The static
     * block lists them in the same order, from battery_saver_button to battery_saver_title.
     */
    public static final int battery_saver_button;
    public static final int battery_saver_problem_icon;
    public static final int battery_saver_text1;
    public static final int battery_saver_text2;
    public static final int battery_saver_text3;
    public static final int battery_saver_title;
    public static final int beginning = 2131296438;
    public static final int blocking = 2131296439;
    public static final int bold = 2131296440;
    public static final int bottom = 2131296441;
    public static final int bounce = 2131296442;
    public static final int browser_actions_header_text = 2131296443;
    public static final int browser_actions_menu_item_icon = 2131296444;
    public static final int browser_actions_menu_item_text = 2131296445;
    public static final int browser_actions_menu_items = 2131296446;
    public static final int browser_actions_menu_view = 2131296447;
    public static final int butt = 2131296448;
    public static final int buttonPanel = 2131296449;
    public static final int cancel_action = 2131296450;
    public static final int cancel_button = 2131296451;
    public static final int capture = 2131296452;
    /**
     * The three catalog_path fields are blank and take 2131296453 to 2131296455. They come after
     * capture at 2131296452 and before center at 2131296456.
     */
    public static final int catalog_path_back_button;
    public static final int catalog_path_container;
    public static final int catalog_path_text;
    public static final int center = 2131296456;
    public static final int center_horizontal = 2131296457;
    public static final int center_vertical = 2131296458;
    public static final int chains = 2131296459;
    public static final int changelog_date;
    public static final int changelog_description;
    public static final int changelog_list_recycler;
    public static final int changelog_new_version_available;
    /**
     * changelog_new_version_container has the literal 2131296464, although its neighbours from
     * changelog_date to changelog_version_up_to_date are all blank. The static block therefore
     * jumps from 2131296463 for changelog_new_version_available to 2131296465 for
     * changelog_progress_bar. Moving a field into or out of the static block keeps its number but
     * changes whether readers inline it and whether it can be a case label.
     */
    public static final int changelog_new_version_container = 2131296464;
    public static final int changelog_progress_bar;
    public static final int changelog_rocket;
    public static final int changelog_secure;
    public static final int changelog_update_available;
    public static final int changelog_update_button;
    public static final int changelog_version;
    public static final int changelog_version_up_to_date;
    public static final int checkbox = 2131296472;
    public static final int checked = 2131296473;
    public static final int chip = 2131296474;
    public static final int chip_group = 2131296475;
    public static final int chronometer = 2131296476;
    public static final int circle = 2131296477;
    public static final int clear = 2131296478;
    public static final int clear_text = 2131296479;
    public static final int clip_horizontal = 2131296480;
    public static final int clip_vertical = 2131296481;
    public static final int cloudy = 2131296482;
    public static final int collapseActionView = 2131296483;
    public static final int confirm_button = 2131296484;
    public static final int constraintLayout = 2131296485;
    public static final int container = 2131296486;
    public static final int content = 2131296487;
    public static final int contentPanel = 2131296488;
    public static final int coordinator = 2131296489;
    /**
     * The eight cpv_ fields have literals in one unbroken run from 2131296490 to 2131296497.
     * cpv_hex (2131296496) comes before cpv_preference_preview_color_panel because h sorts before
     * p.
     */
    public static final int cpv_arrow_right = 2131296490;
    public static final int cpv_color_image_view = 2131296491;
    public static final int cpv_color_panel_new = 2131296492;
    public static final int cpv_color_panel_old = 2131296493;
    public static final int cpv_color_panel_view = 2131296494;
    public static final int cpv_color_picker_view = 2131296495;
    public static final int cpv_hex = 2131296496;
    public static final int cpv_preference_preview_color_panel = 2131296497;
    /**
     * The four credits_list fields are blank and take 2131296498 to 2131296501, placed after the
     * cpv_ run and before crop at 2131296502.
     */
    public static final int credits_list_author;
    public static final int credits_list_name;
    public static final int credits_list_recycler;
    public static final int credits_list_url_button;
    public static final int crop = 2131296502;
    public static final int custom = 2131296503;
    public static final int customPanel = 2131296504;
    public static final int cut = 2131296505;
    public static final int dark = 2131296506;
    public static final int dark_accent_color_text;
    public static final int dark_primary_color_text;
    public static final int date_picker_actions = 2131296509;
    /**
     * The 31 day buttons take 2131296510 to 2131296540 in text order. day10_button comes first,
     * day1_button sits at 2131296520 after day19_button, and day9_button ends the run. day1_button
     * plus 1 is day20_button, so turning a day of the month into its field needs an explicit
     * mapping, not arithmetic.
     */
    public static final int day10_button = 2131296510;
    public static final int day11_button = 2131296511;
    public static final int day12_button = 2131296512;
    public static final int day13_button = 2131296513;
    public static final int day14_button = 2131296514;
    public static final int day15_button = 2131296515;
    public static final int day16_button = 2131296516;
    public static final int day17_button = 2131296517;
    public static final int day18_button = 2131296518;
    public static final int day19_button = 2131296519;
    public static final int day1_button = 2131296520;
    public static final int day20_button = 2131296521;
    public static final int day21_button = 2131296522;
    public static final int day22_button = 2131296523;
    public static final int day23_button = 2131296524;
    public static final int day24_button = 2131296525;
    public static final int day25_button = 2131296526;
    public static final int day26_button = 2131296527;
    public static final int day27_button = 2131296528;
    public static final int day28_button = 2131296529;
    public static final int day29_button = 2131296530;
    public static final int day2_button = 2131296531;
    public static final int day30_button = 2131296532;
    public static final int day31_button = 2131296533;
    public static final int day3_button = 2131296534;
    public static final int day4_button = 2131296535;
    public static final int day5_button = 2131296536;
    public static final int day6_button = 2131296537;
    public static final int day7_button = 2131296538;
    public static final int day8_button = 2131296539;
    public static final int day9_button = 2131296540;
    public static final int daylight = 2131296541;
    public static final int decelerate = 2131296542;
    public static final int decor_content_parent = 2131296543;
    public static final int default_activity_button = 2131296544;
    public static final int descending = 2131296545;
    public static final int design_bottom_sheet = 2131296546;
    public static final int design_menu_item_action_area = 2131296547;
    public static final int design_menu_item_action_area_stub = 2131296548;
    public static final int design_menu_item_text = 2131296549;
    public static final int design_navigation_view = 2131296550;
    public static final int deviceDefault = 2131296551;
    public static final int dialog_button = 2131296552;
    /**
     * dialog_number_picker_picker is a single blank field set to 2131296553. It lies between the
     * literals dialog_button at 2131296552 and dimensions at 2131296554.
     */
    public static final int dialog_number_picker_picker;
    public static final int dimensions = 2131296554;
    public static final int direct = 2131296555;
    public static final int disableHome = 2131296556;
    /**
     * draw3x3, draw4x4 and drawPhi (2131296557 to 2131296559) come before drawer_layout because
     * digits and the capital P sort before the lowercase e.
     */
    public static final int draw3x3 = 2131296557;
    public static final int draw4x4 = 2131296558;
    public static final int drawPhi = 2131296559;
    public static final int drawer_layout;
    public static final int drawing_note_expandable;
    public static final int dropdown_menu = 2131296562;
    public static final int edit_query = 2131296563;
    public static final int end = 2131296564;
    public static final int end_padder = 2131296565;
    public static final int enterAlways = 2131296566;
    public static final int enterAlwaysCollapsed = 2131296567;
    public static final int exitUntilCollapsed = 2131296568;
    public static final int expand_activities_button = 2131296569;
    public static final int expanded_menu = 2131296570;
    public static final int exposureCorrection = 2131296571;
    /**
     * fab and facebook are blank and set to 2131296572 and 2131296573. fab comes first because it
     * is a prefix of facebook.
     */
    public static final int fab;
    public static final int facebook;
    public static final int fade = 2131296574;
    public static final int fastOutLinearIn = 2131296575;
    public static final int fastOutSlowIn = 2131296576;
    public static final int fill = 2131296577;
    public static final int fill_horizontal = 2131296578;
    public static final int fill_parent = 2131296579;
    public static final int fill_vertical = 2131296580;
    public static final int filled = 2131296581;
    public static final int filter_chip = 2131296582;
    public static final int fitToContents = 2131296583;
    public static final int fitXY = 2131296584;
    public static final int fixed = 2131296585;
    public static final int fluorescent = 2131296586;
    public static final int focus = 2131296587;
    public static final int focusMarkerContainer = 2131296588;
    public static final int focusWithMarker = 2131296589;
    public static final int forever = 2131296590;
    /**
     * fragment_clock_tabs, fragment_clock_view_pager and friday_button are blank and take
     * 2131296591 to 2131296593, after forever at 2131296590.
     */
    public static final int fragment_clock_tabs;
    public static final int fragment_clock_view_pager;
    /**
     * All seven weekday button fields are blank finals, so none can be a switch case label. They
     * are also far apart in value: friday 2131296593, monday 2131296707, saturday 2131296846,
     * sunday 2131296956, thursday 2131296995, tuesday 2131297030 and wednesday 2131297050.
     */
    public static final int friday_button;
    public static final int front = 2131296594;
    /**
     * The six gentle fields are blank and take 2131296595 to 2131296600. gentle_time (2131296598)
     * comes before gentle_time_label because it is a prefix of the longer name.
     */
    public static final int gentle_button;
    public static final int gentle_section;
    public static final int gentle_section_card;
    public static final int gentle_time;
    public static final int gentle_time_label;
    public static final int gentle_time_text;
    public static final int ghost_view = 2131296601;
    public static final int glide_custom_view_target_tag = 2131296602;
    public static final int gone = 2131296603;
    public static final int googleplus;
    public static final int gridView = 2131296605;
    public static final int group_divider = 2131296606;
    public static final int groups = 2131296607;
    public static final int guideline = 2131296608;
    /**
     * The guideline fields show text order on numeric suffixes. guideline is 2131296608,
     * guideline14 is 2131296609, guideline15 is 2131296610 and guideline2 is 2131296611, so the
     * values do not follow the suffix numbers.
     */
    public static final int guideline14 = 2131296609;
    public static final int guideline15 = 2131296610;
    public static final int guideline2 = 2131296611;
    public static final int guideline3 = 2131296612;
    public static final int guideline4 = 2131296613;
    public static final int guideline5 = 2131296614;
    public static final int h263 = 2131296615;
    public static final int h264 = 2131296616;
    public static final int hideable = 2131296617;
    public static final int highest = 2131296618;
    public static final int home = 2131296619;
    public static final int homeAsUp = 2131296620;
    public static final int horizontal = 2131296621;
    public static final int hour_text = 2131296622;
    public static final int icon = 2131296623;
    public static final int icon_frame = 2131296624;
    public static final int icon_group = 2131296625;
    public static final int icon_only = 2131296626;
    public static final int ifRoom = 2131296627;
    public static final int image = 2131296628;
    public static final int imageView = 2131296629;
    public static final int image_note_expandable;
    public static final int incandescent = 2131296631;
    public static final int info = 2131296632;
    public static final int invisible = 2131296633;
    public static final int italic = 2131296634;
    public static final int item_touch_helper_previous_elevation = 2131296635;
    public static final int labeled = 2131296636;
    /**
     * The five laps_row fields are blank and take 2131296637 to 2131296641. laps_row_lap_time
     * comes before laps_row_lap_time_millis because it is a prefix of the longer name.
     */
    public static final int laps_row_lap_time;
    public static final int laps_row_lap_time_millis;
    public static final int laps_row_number;
    public static final int laps_row_total_time;
    public static final int laps_row_total_time_millis;
    public static final int large = 2131296642;
    public static final int largeLabel = 2131296643;
    public static final int left = 2131296644;
    public static final int light = 2131296645;
    public static final int line1 = 2131296646;
    public static final int line3 = 2131296647;
    public static final int linear = 2131296648;
    public static final int linearLayout = 2131296649;
    public static final int linearLayout2 = 2131296650;
    public static final int linearLayout3 = 2131296651;
    public static final int linearLayout4 = 2131296652;
    public static final int linearLayout5 = 2131296653;
    public static final int linearOutSlowIn = 2131296654;
    public static final int linkedin;
    public static final int listMode = 2131296656;
    public static final int list_item = 2131296657;
    public static final int list_note_expandable;
    public static final int lowest = 2131296659;
    public static final int main_container;
    public static final int main_content = 2131296661;
    public static final int masked = 2131296662;
    public static final int match_parent = 2131296663;
    /**
     * Text order puts max1080p (2131296664) and max2160p (2131296665) ahead of max480p
     * (2131296666) and max720p (2131296667). maxQvga comes last at 2131296668 because capital Q
     * sorts after every digit.
     */
    public static final int max1080p = 2131296664;
    public static final int max2160p = 2131296665;
    public static final int max480p = 2131296666;
    public static final int max720p = 2131296667;
    public static final int maxQvga = 2131296668;
    /**
     * The 32 mdtp_ fields are all literals, from mdtp_am_label at 2131296669 to
     * mdtp_time_picker_header at 2131296700. mdtp_hour_space (2131296681) comes before mdtp_hours
     * (2131296682) because the underscore sorts before the letter s.
     */
    public static final int mdtp_am_label = 2131296669;
    public static final int mdtp_ampm_layout = 2131296670;
    public static final int mdtp_animator = 2131296671;
    public static final int mdtp_cancel = 2131296672;
    public static final int mdtp_center_view = 2131296673;
    public static final int mdtp_date_picker_day = 2131296674;
    public static final int mdtp_date_picker_header = 2131296675;
    public static final int mdtp_date_picker_month = 2131296676;
    public static final int mdtp_date_picker_month_and_day = 2131296677;
    public static final int mdtp_date_picker_year = 2131296678;
    public static final int mdtp_day_picker_selected_date_layout = 2131296679;
    public static final int mdtp_done_background = 2131296680;
    public static final int mdtp_hour_space = 2131296681;
    public static final int mdtp_hours = 2131296682;
    public static final int mdtp_minutes = 2131296683;
    public static final int mdtp_minutes_space = 2131296684;
    public static final int mdtp_month_text_view = 2131296685;
    public static final int mdtp_next_month_arrow = 2131296686;
    public static final int mdtp_ok = 2131296687;
    public static final int mdtp_pager = 2131296688;
    public static final int mdtp_pm_label = 2131296689;
    public static final int mdtp_previous_month_arrow = 2131296690;
    public static final int mdtp_seconds = 2131296691;
    public static final int mdtp_seconds_space = 2131296692;
    public static final int mdtp_separator = 2131296693;
    public static final int mdtp_separator_seconds = 2131296694;
    public static final int mdtp_tabs = 2131296695;
    public static final int mdtp_time_display = 2131296696;
    public static final int mdtp_time_display_background = 2131296697;
    public static final int mdtp_time_picker = 2131296698;
    public static final int mdtp_time_picker_dialog = 2131296699;
    public static final int mdtp_time_picker_header = 2131296700;
    public static final int media_actions = 2131296701;
    public static final int message = 2131296702;
    /**
     * messenger is a lone blank field set to 2131296703. It lies between the literals message at
     * 2131296702 and middle at 2131296704.
     */
    public static final int messenger;
    public static final int middle = 2131296704;
    public static final int mini = 2131296705;
    public static final int minute_text = 2131296706;
    public static final int monday_button;
    public static final int month_grid = 2131296708;
    public static final int month_navigation_bar = 2131296709;
    public static final int month_navigation_fragment_toggle = 2131296710;
    public static final int month_navigation_next = 2131296711;
    public static final int month_navigation_previous = 2131296712;
    public static final int month_title = 2131296713;
    /**
     * The mtrl_ fields are literals from 2131296714 to 2131296732. The calendar names come before
     * the card, child and internal names, and the picker names come last.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296714;
    public static final int mtrl_calendar_days_of_week = 2131296715;
    public static final int mtrl_calendar_frame = 2131296716;
    public static final int mtrl_calendar_selection_frame = 2131296717;
    public static final int mtrl_calendar_text_input_frame = 2131296718;
    public static final int mtrl_calendar_viewpager = 2131296719;
    public static final int mtrl_calendar_year_selector_frame = 2131296720;
    public static final int mtrl_card_checked_layer_id = 2131296721;
    public static final int mtrl_child_content_container = 2131296722;
    public static final int mtrl_internal_children_alpha_tag = 2131296723;
    public static final int mtrl_picker_fullscreen = 2131296724;
    public static final int mtrl_picker_header = 2131296725;
    public static final int mtrl_picker_header_selection_text = 2131296726;
    public static final int mtrl_picker_header_title_and_selection = 2131296727;
    public static final int mtrl_picker_header_toggle = 2131296728;
    public static final int mtrl_picker_text_input_date = 2131296729;
    public static final int mtrl_picker_text_input_range_end = 2131296730;
    public static final int mtrl_picker_text_input_range_start = 2131296731;
    public static final int mtrl_picker_title_text = 2131296732;
    public static final int multiply = 2131296733;
    /**
     * The nav_ group mixes both kinds. nav_battery_saver, nav_changelog and nav_credits
     * (2131296734 to 2131296736) are literals, the three nav_header fields (2131296737 to
     * 2131296739) are blank, and nav_more_apps continues with the literal 2131296740.
     */
    public static final int nav_battery_saver = 2131296734;
    public static final int nav_changelog = 2131296735;
    public static final int nav_credits = 2131296736;
    public static final int nav_header_beta_card;
    public static final int nav_header_layout;
    public static final int nav_header_version;
    public static final int nav_more_apps = 2131296740;
    public static final int nav_rate = 2131296741;
    public static final int nav_settings = 2131296742;
    public static final int nav_share = 2131296743;
    public static final int nav_view;
    public static final int navigation_header_container = 2131296745;
    public static final int never = 2131296746;
    public static final int noScroll = 2131296747;
    public static final int none = 2131296748;
    public static final int normal = 2131296749;
    /**
     * note_check_list_add through note_row_selection_icon are 21 blank fields. The static block
     * gives them 2131296750 to 2131296770, ending just before the literal notification_background
     * at 2131296771.
     */
    public static final int note_check_list_add;
    public static final int note_check_list_check_box;
    public static final int note_check_list_delete;
    public static final int note_check_list_edit_text;
    public static final int note_list_empty;
    public static final int note_list_empty_icon;
    public static final int note_list_empty_text;
    public static final int note_list_progress_bar;
    public static final int note_list_recycler;
    public static final int note_list_row_audio_layout;
    public static final int note_list_row_audio_time;
    public static final int note_list_row_audio_title;
    public static final int note_list_row_catalog_icon;
    public static final int note_list_row_catalog_name;
    public static final int note_list_row_image_view;
    public static final int note_list_row_play_button;
    public static final int note_list_row_stop_button;
    public static final int note_list_row_text;
    public static final int note_main_container;
    public static final int note_row_selection_container;
    public static final int note_row_selection_icon;
    public static final int notification_background = 2131296771;
    public static final int notification_main_column = 2131296772;
    public static final int notification_main_column_container = 2131296773;
    public static final int np__numberpicker_input = 2131296774;
    public static final int off = 2131296775;
    public static final int on = 2131296776;
    public static final int outline = 2131296777;
    public static final int overshoot = 2131296778;
    public static final int packed = 2131296779;
    public static final int parallax = 2131296780;
    public static final int parent = 2131296781;
    public static final int parentPanel = 2131296782;
    public static final int parent_matrix = 2131296783;
    public static final int password_toggle = 2131296784;
    /**
     * path_separator is blank and set to 2131296785. It sits between the literals password_toggle
     * at 2131296784 and peekHeight at 2131296786.
     */
    public static final int path_separator;
    public static final int peekHeight = 2131296786;
    public static final int percent = 2131296787;
    public static final int photo_note_expandable;
    public static final int picture = 2131296789;
    public static final int pin = 2131296790;
    public static final int preset = 2131296791;
    public static final int primary_color_text;
    public static final int progress_circular = 2131296793;
    public static final int progress_horizontal = 2131296794;
    public static final int radio = 2131296795;
    public static final int ratingBar = 2131296796;
    public static final int recycler_view = 2131296797;
    public static final int regular = 2131296798;
    /**
     * The remind_ fields (2131296799 to 2131296808) all come before the reminder_ fields because
     * the underscore (95) sorts before the letter e (101).
     */
    public static final int remind_date_label = 2131296799;
    public static final int remind_date_picker = 2131296800;
    public static final int remind_date_text = 2131296801;
    public static final int remind_days_label = 2131296802;
    public static final int remind_interval_label = 2131296803;
    public static final int remind_interval_picker = 2131296804;
    public static final int remind_interval_text = 2131296805;
    public static final int remind_time_label = 2131296806;
    public static final int remind_time_picker = 2131296807;
    public static final int remind_time_text = 2131296808;
    /**
     * reminder_list_empty through reminder_type_spinner_card are 16 blank fields numbered
     * 2131296809 to 2131296824. The reminder_widget fields after them are literals again.
     */
    public static final int reminder_list_empty;
    public static final int reminder_list_empty_icon;
    public static final int reminder_list_empty_text;
    public static final int reminder_list_progress_bar;
    public static final int reminder_list_recycler;
    public static final int reminder_main_container;
    public static final int reminder_row_at;
    public static final int reminder_row_interval;
    public static final int reminder_row_next_date;
    public static final int reminder_row_next_time;
    public static final int reminder_row_next_time_text;
    public static final int reminder_row_selection_icon;
    public static final int reminder_row_text;
    public static final int reminder_text;
    public static final int reminder_type_spinner;
    public static final int reminder_type_spinner_card;
    public static final int reminder_widget_disabled_container = 2131296825;
    public static final int reminder_widget_empty_view = 2131296826;
    public static final int reminder_widget_list_at = 2131296827;
    public static final int reminder_widget_list_date = 2131296828;
    public static final int reminder_widget_list_name = 2131296829;
    public static final int reminder_widget_list_row = 2131296830;
    public static final int reminder_widget_list_time = 2131296831;
    public static final int reminder_widget_list_view = 2131296832;
    public static final int reminder_widget_main_container = 2131296833;
    public static final int right = 2131296834;
    public static final int right_icon = 2131296835;
    public static final int right_side = 2131296836;
    /**
     * The seven ringtone fields are blank and take 2131296837 to 2131296843, between right_side at
     * 2131296836 and round at 2131296844.
     */
    public static final int ringtone_button;
    public static final int ringtone_name;
    public static final int ringtone_section;
    public static final int ringtone_section_card;
    public static final int ringtone_volume;
    public static final int ringtone_volume_label;
    public static final int ringtone_volume_text;
    public static final int round = 2131296844;
    public static final int rounded = 2131296845;
    public static final int saturday_button;
    public static final int save_image_matrix = 2131296847;
    public static final int save_non_transition_alpha = 2131296848;
    public static final int save_scale_type = 2131296849;
    public static final int scale = 2131296850;
    public static final int screen = 2131296851;
    public static final int scroll = 2131296852;
    public static final int scrollIndicatorDown = 2131296853;
    public static final int scrollIndicatorUp = 2131296854;
    public static final int scrollView = 2131296855;
    public static final int scrollable = 2131296856;
    public static final int search_badge = 2131296857;
    public static final int search_bar = 2131296858;
    public static final int search_button = 2131296859;
    public static final int search_close_btn = 2131296860;
    public static final int search_edit_frame = 2131296861;
    public static final int search_go_btn = 2131296862;
    public static final int search_mag_icon = 2131296863;
    public static final int search_plate = 2131296864;
    public static final int search_src_text = 2131296865;
    public static final int search_voice_btn = 2131296866;
    public static final int second_text = 2131296867;
    public static final int section_label = 2131296868;
    public static final int seekbar = 2131296869;
    public static final int seekbar_value = 2131296870;
    public static final int select_dialog_listview = 2131296871;
    public static final int selected = 2131296872;
    public static final int selectedTextAlignCenter = 2131296873;
    public static final int selectedTextAlignLeft = 2131296874;
    public static final int selectedTextAlignRight = 2131296875;
    /**
     * The settings_ fields from settings_accent_color to settings_enable_dark_mode are 17 blank
     * fields numbered 2131296876 to 2131296892. The next name keeps a literal, and the 17 after it
     * are blank again.
     */
    public static final int settings_accent_color;
    public static final int settings_ads_button;
    public static final int settings_ads_chevron;
    public static final int settings_ads_text;
    public static final int settings_auto_dark_mode;
    public static final int settings_colors_button;
    public static final int settings_colors_chevron;
    public static final int settings_colors_text;
    public static final int settings_components_check_box;
    public static final int settings_components_drag;
    public static final int settings_components_text;
    public static final int settings_dark_accent_color;
    public static final int settings_dark_mode_description;
    public static final int settings_dark_primary_color;
    public static final int settings_disable_dark_mode;
    public static final int settings_email_button;
    public static final int settings_enable_dark_mode;
    /**
     * settings_fragment_container has the literal 2131296893, so the static block goes from
     * 2131296892 for settings_enable_dark_mode straight to 2131296894 for settings_main_container.
     */
    public static final int settings_fragment_container = 2131296893;
    public static final int settings_main_container;
    public static final int settings_modules_button;
    public static final int settings_modules_chevron;
    public static final int settings_modules_recycler;
    public static final int settings_modules_text;
    public static final int settings_more_customization_text;
    public static final int settings_primary_color;
    public static final int settings_widget_accent_color;
    public static final int settings_widget_accent_color_text;
    public static final int settings_widget_background;
    public static final int settings_widget_background_text;
    public static final int settings_widget_font_size_label;
    public static final int settings_widget_text_color;
    public static final int settings_widget_text_color_text;
    public static final int settings_widgets_button;
    public static final int settings_widgets_chevron;
    public static final int settings_widgets_text;
    public static final int shades_divider = 2131296911;
    public static final int shades_layout = 2131296912;
    /**
     * share_main_container and share_text are blank and take 2131296913 and 2131296914, between
     * the literals shades_layout and shortcut.
     */
    public static final int share_main_container;
    public static final int share_text;
    public static final int shortcut = 2131296915;
    public static final int showCustom = 2131296916;
    public static final int showHome = 2131296917;
    public static final int showTitle = 2131296918;
    public static final int skipCollapsed = 2131296919;
    public static final int slide = 2131296920;
    public static final int smallLabel = 2131296921;
    public static final int snackbar_action = 2131296922;
    public static final int snackbar_text = 2131296923;
    public static final int snap = 2131296924;
    public static final int snapMargins = 2131296925;
    /**
     * The six snooze fields are blank and take 2131296926 to 2131296931, after snapMargins at
     * 2131296925.
     */
    public static final int snooze_button;
    public static final int snooze_section;
    public static final int snooze_section_card;
    public static final int snooze_time;
    public static final int snooze_time_label;
    public static final int snooze_time_text;
    public static final int spacer = 2131296932;
    public static final int spinner = 2131296933;
    public static final int split_action_bar = 2131296934;
    public static final int spread = 2131296935;
    public static final int spread_inside = 2131296936;
    public static final int square = 2131296937;
    public static final int src_atop = 2131296938;
    public static final int src_in = 2131296939;
    public static final int src_over = 2131296940;
    public static final int standard = 2131296941;
    public static final int start = 2131296942;
    public static final int status_bar_latest_event_content = 2131296943;
    /**
     * stopwatch_lap_millis_text (2131296944) comes before stopwatch_lap_text (2131296945) because
     * m sorts before t. stopwatch_laps_recycler then follows at 2131296946, because the underscore
     * sorts before s.
     */
    public static final int stopwatch_lap_millis_text = 2131296944;
    public static final int stopwatch_lap_text = 2131296945;
    /**
     * stopwatch_laps_recycler and stopwatch_scene_container are blank and take 2131296946 and
     * 2131296947. They sit between literal stopwatch fields on both sides.
     */
    public static final int stopwatch_laps_recycler;
    public static final int stopwatch_scene_container;
    public static final int stopwatch_start_button = 2131296948;
    public static final int stopwatch_stop_button = 2131296949;
    public static final int stopwatch_time_millis_text = 2131296950;
    public static final int stopwatch_time_text = 2131296951;
    public static final int storage_ringtone_button;
    public static final int stretch = 2131296953;
    public static final int submenuarrow = 2131296954;
    public static final int submit_area = 2131296955;
    public static final int sunday_button;
    public static final int surface_view = 2131296957;
    public static final int surface_view_root = 2131296958;
    public static final int switchWidget = 2131296959;
    public static final int system_ringtone_button;
    public static final int tabMode = 2131296961;
    /**
     * tabs is blank and set to 2131296962. It comes after tabMode at 2131296961 because the
     * capital M sorts before the lowercase s.
     */
    public static final int tabs;
    public static final int tag_accessibility_actions = 2131296963;
    public static final int tag_accessibility_clickable_spans = 2131296964;
    public static final int tag_accessibility_heading = 2131296965;
    public static final int tag_accessibility_pane_title = 2131296966;
    public static final int tag_screen_reader_focusable = 2131296967;
    public static final int tag_transition_group = 2131296968;
    public static final int tag_unhandled_key_event_manager = 2131296969;
    public static final int tag_unhandled_key_listeners = 2131296970;
    /**
     * Text order here runs text (2131296971), text2 (2131296972), the textAlign names from
     * 2131296973, then textView10 (2131296980) ahead of textView3 to textView9. After those come
     * text_input_end_icon (2131296988), text_note_expandable (2131296990) and textinput_counter
     * (2131296991).
     */
    public static final int text = 2131296971;
    public static final int text2 = 2131296972;
    public static final int textAlignCenter = 2131296973;
    public static final int textAlignLeft = 2131296974;
    public static final int textAlignRight = 2131296975;
    public static final int textEnd = 2131296976;
    public static final int textSpacerNoButtons = 2131296977;
    public static final int textSpacerNoTitle = 2131296978;
    public static final int textStart = 2131296979;
    public static final int textView10 = 2131296980;
    public static final int textView3 = 2131296981;
    public static final int textView4 = 2131296982;
    public static final int textView5 = 2131296983;
    public static final int textView6 = 2131296984;
    public static final int textView7 = 2131296985;
    public static final int textView8 = 2131296986;
    public static final int textView9 = 2131296987;
    public static final int text_input_end_icon = 2131296988;
    public static final int text_input_start_icon = 2131296989;
    /**
     * text_note_expandable is blank and set to 2131296990. It comes after the text_input_ pair
     * because n sorts after i, and before textinput_counter because the underscore sorts before i.
     */
    public static final int text_note_expandable;
    public static final int textinput_counter = 2131296991;
    public static final int textinput_error = 2131296992;
    public static final int textinput_helper_text = 2131296993;
    public static final int texture_view = 2131296994;
    public static final int thursday_button;
    public static final int time = 2131296996;
    /**
     * The four timer_alert fields are blank and take 2131296997 to 2131297000. The
     * timer_countdown_text and timer_picker fields after them are literals from 2131297001.
     */
    public static final int timer_alert_icon;
    public static final int timer_alert_name;
    public static final int timer_alert_slider;
    public static final int timer_alert_time;
    public static final int timer_countdown_text = 2131297001;
    public static final int timer_picker_container = 2131297002;
    public static final int timer_picker_hour = 2131297003;
    public static final int timer_picker_minute = 2131297004;
    public static final int timer_picker_second = 2131297005;
    public static final int timer_picker_start_button = 2131297006;
    public static final int timer_picker_stop_button = 2131297007;
    public static final int timer_progress_bar = 2131297008;
    /**
     * timer_scene_container is blank and set to 2131297009, between timer_progress_bar at
     * 2131297008 and title at 2131297010.
     */
    public static final int timer_scene_container;
    public static final int title = 2131297010;
    public static final int titleDividerNoCustom = 2131297011;
    public static final int title_template = 2131297012;
    public static final int toast_icon = 2131297013;
    public static final int toast_root = 2131297014;
    public static final int toast_text = 2131297015;
    public static final int toolbar;
    public static final int top = 2131297017;
    public static final int topPanel = 2131297018;
    public static final int torch = 2131297019;
    public static final int touch_outside = 2131297020;
    public static final int transition_current_scene = 2131297021;
    public static final int transition_layout_save = 2131297022;
    public static final int transition_position = 2131297023;
    public static final int transition_scene_layoutid_cache = 2131297024;
    public static final int transition_transform = 2131297025;
    public static final int transparency_layout = 2131297026;
    public static final int transparency_seekbar = 2131297027;
    public static final int transparency_text = 2131297028;
    public static final int transparency_title = 2131297029;
    /**
     * tuesday_button (2131297030) and tumblr (2131297031) are blank, tv_tinted_spinner keeps the
     * literal 2131297032, and twitter is blank again at 2131297033.
     */
    public static final int tuesday_button;
    public static final int tumblr;
    public static final int tv_tinted_spinner = 2131297032;
    public static final int twitter;
    public static final int unchecked = 2131297034;
    public static final int uniform = 2131297035;
    public static final int unlabeled = 2131297036;
    public static final int up = 2131297037;
    public static final int useLogo = 2131297038;
    public static final int vertical = 2131297039;
    /**
     * The six vibration fields are blank and take 2131297040 to 2131297045, just before the
     * literal video at 2131297046.
     */
    public static final int vibration_button;
    public static final int vibration_intensity;
    public static final int vibration_intensity_label;
    public static final int vibration_intensity_text;
    public static final int vibration_section;
    public static final int vibration_section_card;
    public static final int video = 2131297046;
    public static final int view_offset_helper = 2131297047;
    public static final int view_pager;
    public static final int visible = 2131297049;
    public static final int wednesday_button;
    public static final int wide = 2131297051;
    public static final int widget_background = 2131297052;
    /**
     * widget_font_size and widget_font_size_text are blank and take 2131297053 and 2131297054.
     * These are the highest numbers set in the static block.
     */
    public static final int widget_font_size;
    public static final int widget_font_size_text;
    public static final int withText = 2131297055;
    public static final int wrap = 2131297056;
    public static final int wrap_content = 2131297057;
    /**
     * zoom ends the list at 2131297058, which is 802 above ALT, so the 803 fields fill that range
     * one value each. An ID added while keeping this scheme would push up the value of every name
     * after it. Classes compiled against the literal fields would then need recompiling.
     */
    public static final int zoom = 2131297058;

    // These IDs are set at class initialization, so they are not compile-time constants.
    static {
        // This block runs once, during class initialization. One trigger is the first read of a
        // blank field. Reading a literal field such as ALT does not trigger it, because that value
        // is already in the reader. The assignments use the declaration order, so their numbers
        // rise from 2131296268 to 2131297054. Each blank final must be assigned exactly once here,
        // or compilation fails. Since only int literals are assigned, the block has nothing that
        // can throw.
        accent_color_text = 2131296268;
        ad_view = 2131296337;
        adapter_drag_icon = 2131296338;
        add_note_audio_button = 2131296340;
        add_note_audio_title = 2131296341;
        add_note_camera = 2131296342;
        add_note_check_list_recycler = 2131296343;
        add_note_draw_color_button = 2131296344;
        add_note_draw_more_button = 2131296345;
        add_note_draw_redo_button = 2131296346;
        add_note_draw_undo_button = 2131296347;
        add_note_draw_view = 2131296348;
        add_note_draw_width_button = 2131296349;
        add_note_drawing_button = 2131296350;
        add_note_gallery_button = 2131296351;
        add_note_gallery_preview = 2131296352;
        add_note_gallery_progress = 2131296353;
        add_note_image_button = 2131296354;
        add_note_list_button = 2131296355;
        add_note_photo_button = 2131296356;
        add_note_photo_preview = 2131296357;
        add_note_play_button = 2131296358;
        add_note_record_button = 2131296359;
        add_note_record_time = 2131296360;
        add_note_stop_button = 2131296361;
        add_note_take_photo_button = 2131296362;
        add_note_take_photo_progress = 2131296363;
        add_note_text = 2131296364;
        add_note_text_button = 2131296365;
        add_note_trash_button = 2131296366;
        add_note_type_buttons = 2131296367;
        // add_reminder_scene_container ends the 29-field add_note run at 2131296368. The next
        // assignment jumps to alarm_icon at 2131296371, because adjust_height and adjust_width
        // have literals.
        add_reminder_scene_container = 2131296368;
        alarm_icon = 2131296371;
        alarm_list_empty = 2131296372;
        alarm_list_empty_icon = 2131296373;
        alarm_list_empty_text = 2131296374;
        alarm_list_progress_bar = 2131296375;
        alarm_list_recycler = 2131296376;
        alarm_main_container = 2131296377;
        alarm_name = 2131296385;
        alarm_picker_list_empty = 2131296386;
        alarm_picker_list_recycler = 2131296387;
        alarm_picker_main_container = 2131296388;
        alarm_row_days = 2131296389;
        alarm_row_gentle = 2131296390;
        alarm_row_name = 2131296391;
        alarm_row_ringtone = 2131296392;
        alarm_row_selection_icon = 2131296393;
        alarm_row_snooze = 2131296394;
        alarm_row_switch = 2131296395;
        alarm_row_time = 2131296396;
        alarm_row_vibration = 2131296397;
        alarm_snooze_slider = 2131296398;
        alarm_stop_slider = 2131296399;
        alarm_time = 2131296400;
        alarm_time_button = 2131296401;
        alert_dialog_edit_text = 2131296418;
        app_settings_button = 2131296423;
        audio_note_expandable = 2131296427;
        battery_saver_button = 2131296432;
        battery_saver_problem_icon = 2131296433;
        battery_saver_text1 = 2131296434;
        battery_saver_text2 = 2131296435;
        battery_saver_text3 = 2131296436;
        battery_saver_title = 2131296437;
        catalog_path_back_button = 2131296453;
        catalog_path_container = 2131296454;
        catalog_path_text = 2131296455;
        changelog_date = 2131296460;
        changelog_description = 2131296461;
        changelog_list_recycler = 2131296462;
        // The next assignment jumps from 2131296463 to changelog_progress_bar at 2131296465.
        // 2131296464 belongs to changelog_new_version_container, which sets it in its own
        // declaration.
        changelog_new_version_available = 2131296463;
        changelog_progress_bar = 2131296465;
        changelog_rocket = 2131296466;
        changelog_secure = 2131296467;
        changelog_update_available = 2131296468;
        changelog_update_button = 2131296469;
        changelog_version = 2131296470;
        changelog_version_up_to_date = 2131296471;
        credits_list_author = 2131296498;
        credits_list_name = 2131296499;
        credits_list_recycler = 2131296500;
        credits_list_url_button = 2131296501;
        dark_accent_color_text = 2131296507;
        dark_primary_color_text = 2131296508;
        dialog_number_picker_picker = 2131296553;
        drawer_layout = 2131296560;
        drawing_note_expandable = 2131296561;
        fab = 2131296572;
        facebook = 2131296573;
        fragment_clock_tabs = 2131296591;
        fragment_clock_view_pager = 2131296592;
        friday_button = 2131296593;
        gentle_button = 2131296595;
        gentle_section = 2131296596;
        gentle_section_card = 2131296597;
        gentle_time = 2131296598;
        gentle_time_label = 2131296599;
        gentle_time_text = 2131296600;
        googleplus = 2131296604;
        image_note_expandable = 2131296630;
        laps_row_lap_time = 2131296637;
        laps_row_lap_time_millis = 2131296638;
        laps_row_number = 2131296639;
        laps_row_total_time = 2131296640;
        laps_row_total_time_millis = 2131296641;
        linkedin = 2131296655;
        list_note_expandable = 2131296658;
        main_container = 2131296660;
        messenger = 2131296703;
        monday_button = 2131296707;
        nav_header_beta_card = 2131296737;
        nav_header_layout = 2131296738;
        nav_header_version = 2131296739;
        nav_view = 2131296744;
        note_check_list_add = 2131296750;
        note_check_list_check_box = 2131296751;
        note_check_list_delete = 2131296752;
        note_check_list_edit_text = 2131296753;
        note_list_empty = 2131296754;
        note_list_empty_icon = 2131296755;
        note_list_empty_text = 2131296756;
        note_list_progress_bar = 2131296757;
        note_list_recycler = 2131296758;
        note_list_row_audio_layout = 2131296759;
        note_list_row_audio_time = 2131296760;
        note_list_row_audio_title = 2131296761;
        note_list_row_catalog_icon = 2131296762;
        note_list_row_catalog_name = 2131296763;
        note_list_row_image_view = 2131296764;
        note_list_row_play_button = 2131296765;
        note_list_row_stop_button = 2131296766;
        note_list_row_text = 2131296767;
        note_main_container = 2131296768;
        note_row_selection_container = 2131296769;
        note_row_selection_icon = 2131296770;
        path_separator = 2131296785;
        photo_note_expandable = 2131296788;
        primary_color_text = 2131296792;
        reminder_list_empty = 2131296809;
        reminder_list_empty_icon = 2131296810;
        reminder_list_empty_text = 2131296811;
        reminder_list_progress_bar = 2131296812;
        reminder_list_recycler = 2131296813;
        reminder_main_container = 2131296814;
        reminder_row_at = 2131296815;
        reminder_row_interval = 2131296816;
        reminder_row_next_date = 2131296817;
        reminder_row_next_time = 2131296818;
        reminder_row_next_time_text = 2131296819;
        reminder_row_selection_icon = 2131296820;
        reminder_row_text = 2131296821;
        reminder_text = 2131296822;
        reminder_type_spinner = 2131296823;
        reminder_type_spinner_card = 2131296824;
        ringtone_button = 2131296837;
        ringtone_name = 2131296838;
        ringtone_section = 2131296839;
        ringtone_section_card = 2131296840;
        ringtone_volume = 2131296841;
        ringtone_volume_label = 2131296842;
        ringtone_volume_text = 2131296843;
        saturday_button = 2131296846;
        settings_accent_color = 2131296876;
        settings_ads_button = 2131296877;
        settings_ads_chevron = 2131296878;
        settings_ads_text = 2131296879;
        settings_auto_dark_mode = 2131296880;
        settings_colors_button = 2131296881;
        settings_colors_chevron = 2131296882;
        settings_colors_text = 2131296883;
        settings_components_check_box = 2131296884;
        settings_components_drag = 2131296885;
        settings_components_text = 2131296886;
        settings_dark_accent_color = 2131296887;
        settings_dark_mode_description = 2131296888;
        settings_dark_primary_color = 2131296889;
        settings_disable_dark_mode = 2131296890;
        settings_email_button = 2131296891;
        // settings_main_container takes 2131296894, skipping 2131296893, which
        // settings_fragment_container holds as a literal.
        settings_enable_dark_mode = 2131296892;
        settings_main_container = 2131296894;
        settings_modules_button = 2131296895;
        settings_modules_chevron = 2131296896;
        settings_modules_recycler = 2131296897;
        settings_modules_text = 2131296898;
        settings_more_customization_text = 2131296899;
        settings_primary_color = 2131296900;
        settings_widget_accent_color = 2131296901;
        settings_widget_accent_color_text = 2131296902;
        settings_widget_background = 2131296903;
        settings_widget_background_text = 2131296904;
        settings_widget_font_size_label = 2131296905;
        settings_widget_text_color = 2131296906;
        settings_widget_text_color_text = 2131296907;
        settings_widgets_button = 2131296908;
        settings_widgets_chevron = 2131296909;
        settings_widgets_text = 2131296910;
        share_main_container = 2131296913;
        share_text = 2131296914;
        snooze_button = 2131296926;
        snooze_section = 2131296927;
        snooze_section_card = 2131296928;
        snooze_time = 2131296929;
        snooze_time_label = 2131296930;
        snooze_time_text = 2131296931;
        stopwatch_laps_recycler = 2131296946;
        stopwatch_scene_container = 2131296947;
        storage_ringtone_button = 2131296952;
        sunday_button = 2131296956;
        system_ringtone_button = 2131296960;
        tabs = 2131296962;
        text_note_expandable = 2131296990;
        thursday_button = 2131296995;
        timer_alert_icon = 2131296997;
        timer_alert_name = 2131296998;
        timer_alert_slider = 2131296999;
        timer_alert_time = 2131297000;
        timer_scene_container = 2131297009;
        toolbar = 2131297016;
        tuesday_button = 2131297030;
        tumblr = 2131297031;
        twitter = 2131297033;
        vibration_button = 2131297040;
        vibration_intensity = 2131297041;
        vibration_intensity_label = 2131297042;
        vibration_intensity_text = 2131297043;
        vibration_section = 2131297044;
        vibration_section_card = 2131297045;
        view_pager = 2131297048;
        wednesday_button = 2131297050;
        widget_font_size = 2131297053;
        // This is the last assignment in the block. Once it runs, all 232 blank fields hold their
        // final values. The names after widget_font_size_text, from withText at 2131297055 to zoom
        // at 2131297058, have their numbers in their declarations.
        widget_font_size_text = 2131297054;
    }
}

package com.oracle.apps.crmod.mobile.android;

public final class R {
    public static final class anim {
        /** Animation to transition a page forward. */
        public static final int close_in=0x7f040000;
        /** Animation to transition a modal page forward. */
        public static final int close_modal_in=0x7f040001;
        /** Animation to transition a modal page backward. */
        public static final int close_modal_out=0x7f040002;
        /** Animation to transition a page backward. */
        public static final int close_out=0x7f040003;
        /** Empty animation. */
        public static final int none=0x7f040004;
        /** Animation to transition a page forward. */
        public static final int open_in=0x7f040005;
        /** Animation to transition a modal page forward. */
        public static final int open_modal_in=0x7f040006;
        /** Animation to transition a modal page backward. */
        public static final int open_model_out=0x7f040007;
        /** Animation to transition a page backward. */
        public static final int open_out=0x7f040008;
        /** Animation for the pull down refresh header. */
        public static final int pop_in=0x7f040009;
        /** Animation for the pull down refresh header. */
        public static final int pop_out=0x7f04000a;
        /** Animation for the pull down refresh header. */
        public static final int push_in=0x7f04000b;
        /** Animation for the pull down refresh header. */
        public static final int push_out=0x7f04000c;
        /** Animation to transition associated views. */
        public static final int slide=0x7f04000d;
        /** Animation to transition associated views. */
        public static final int slide_in_left=0x7f04000e;
        /** Animation to transition associated views. */
        public static final int slide_out_right=0x7f04000f;
    }
    public static final class array {
        /** Supported oamms_username parameters names. */
        public static final int oamms_username_param_names=0x7f080000;
    }
    public static final class attr {
        /** Reference color. */
        public static final int actionBarColor=0x7f010001;
        /** Reference selector. */
        public static final int actionTextColorSelector=0x7f010004;
        /** Reference selector. */
        public static final int backgroundDrawableSelector=0x7f010002;
        /** Reference selector. */
        public static final int backgroundDrawableSelectorInvert=0x7f010003;
        /** Reference color. */
        public static final int themeColor=0x7f010000;
    }
    public static final class color {
        /**  Color for the action bar when a menu item is hovered over or touched. 
         */
        public static final int action_bar_highlighted_color=0x7f070005;
        /**  Color for the subtitle text in the assigned action bar style. 
         */
        public static final int action_bar_subtitle_text_color=0x7f070007;
        /**  Color for the title text in the assigned action bar style. 
         */
        public static final int action_bar_title_text_color=0x7f070006;
        /** Color used for the highlighting of an icon when it is hovered over or touched. */
        public static final int action_icon_highlighted_color=0x7f070017;
        /** Color used for the highlighting of an action text when it is hovered over or touched. */
        public static final int action_text_highlighted_color=0x7f070016;
        /** Color used for the top level of the actionbar. */
        public static final int actionbar_background=0x7f07001b;
        /** Color tint selector for the actionbar text. */
        public static final int actionbar_text_color_selector=0x7f070035;
        /** Color used for the background of page sections, etc. */
        public static final int backgroundColor=0x7f07002f;
        /** Color tint for highlighted background. */
        public static final int backgroundColorPress=0x7f070030;
        /** Color used for dark backgrounds such as the springboard. */
        public static final int background_dark=0x7f07001c;
        /** Color used for the weekend background in the calendar month view. */
        public static final int calendar_month_weekend_background=0x7f07002c;
        /** Dark gray system color. */
        public static final int dark_gray=0x7f070033;
        /** Dark gray system color (pressed). */
        public static final int dark_gray_press=0x7f070034;
        /** Color used for the background of section headers. */
        public static final int divider_background_color=0x7f070018;
        /** Color used for the background of section headers for the inverted theme. */
        public static final int divider_background_color_invert=0x7f070019;
        /** Color used for the background of completed page elements such as the set and select or query commands. */
        public static final int highlight_background_dark=0x7f070028;
        /** Color used for the background of completed page elements such as the set and select or query commands. */
        public static final int highlight_background_light=0x7f070027;
        /** Color used for the text of secondary labels such as description fields.
             Dark background. */
        public static final int highlight_text_dark=0x7f070026;
        /** Color used for the text of secondary labels such as description fields.
             Light background. */
        public static final int highlight_text_light=0x7f070025;
        /** Color used for label text of the input page elements. */
        public static final int label_text_color=0x7f07000c;
        /** Color used for label text of the input page elements. */
        public static final int label_text_color_invert=0x7f07000d;
        /** Color tint selector for label text. */
        public static final int label_text_color_selector=0x7f070036;
        /** Color used for label text when highlighted. */
        public static final int label_text_highlighted_color=0x7f07000e;
        /** Background color for disabled list entries. */
        public static final int list_entry_disabled_background=0x7f07002d;
        /** Color used for primary text of the input page elements. */
        public static final int primary_text_color=0x7f07000f;
        /** Color used for primary text of the input page elements. */
        public static final int primary_text_color_invert=0x7f070010;
        /** Color tint selector for primary text. */
        public static final int primary_text_color_selector=0x7f070037;
        /** Color used for the text of disabled primary text of the input page elements. */
        public static final int primary_text_disabled_color=0x7f070012;
        /** Color tint selector for disabled text. */
        public static final int primary_text_disabled_color_selector=0x7f070038;
        /** Color used for the text of primary text when highlighted. */
        public static final int primary_text_highlighted_color=0x7f070011;
        /** Dark primary text color. */
        public static final int primary_text_dark=0x7f07001f;
        /** Light primary text color. */
        public static final int primary_text_light=0x7f070021;
        /** Light primary text color for disable state. */
        public static final int primary_text_light_disabled=0x7f070023;
        /** Color used for the query component colored regions. */
        public static final int query_background=0x7f07002e;
        /** Image button red color. */
        public static final int red=0x7f070031;
        /** Image button red color for press state. */
        public static final int red_press=0x7f070032;
        /** Page section rule dark background. */
        public static final int rule_background_dark=0x7f07001d;
        /** Page section rule light background. */
        public static final int rule_background_light=0x7f07001e;
        /** Color used for the secondary text of the input page elements. */
        public static final int secondary_text_color=0x7f070013;
        /** Color used for the secondary text of the input page elements. */
        public static final int secondary_text_color_selector=0x7f070039;
        /** Color used for the secondary text of the input page elements. */
        public static final int secondary_text_dark=0x7f070020;
        /** Color used for the text of disabled secondary text of the input page elements. */
        public static final int secondary_text_disabled_color=0x7f070015;
        /** Color tint selector for disabled secondary text. */
        public static final int secondary_text_disabled_color_selector=0x7f07003a;
        /** Color used for the secondary text of the input page elements when highlighted. */
        public static final int secondary_text_highlighted_color=0x7f070014;
        /** Light secondary text color. */
        public static final int secondary_text_light=0x7f070022;
        /** Light secondary text color for disable state. */
        public static final int secondary_text_light_disabled=0x7f070024;
        public static final int settings_demo_button_background_color=0x7f07001a;
        /** Color used for the background color of springboard commands. */
        public static final int springboard_command_selected=0x7f07002b;
        /**  Color used for the background of the navigator. 
         */
        public static final int navigator_background=0x7f070029;
        /** Color used for the background of the navigator header. */
        public static final int navigator_title_background=0x7f07002a;
        /**  Color used for the background of the page content. 
         */
        public static final int page_background_color=0x7f070008;
        public static final int navigator_highlighted_color=0x7f070009;
        /**  Color used for primary text of navigator items. 
         */
        public static final int navigator_primary_text_color=0x7f07000a;
        /**  Color used for secondary text of navigator items. 
         */
        public static final int navigator_secondary_text_color=0x7f07000b;
        public static final int oamms_background_gray=0x7f070001;
        public static final int oamms_seperator=0x7f070000;
        /**  Color used for the assigned theme. 
         */
        public static final int theme=0x7f070002;
        public static final int theme_overlay_highlighted_color=0x7f070004;
        /** Common red themed color. */
        public static final int theme_red=0x7f070003;
        public static final int theme_red_action_text_color_selector=0x7f07003b;
    }
    public static final class dimen {
        /** Default height of an input key in the soft keyboard */
        public static final int candidate_font_height=0x7f090006;
        /** Vertical padding of candidate words */
        public static final int candidate_vertical_padding=0x7f090007;
        /** Default height of an input key in the soft keyboard */
        public static final int key_height=0x7f090005;
        /** Page section divider. */
        public static final int oamms_border=0x7f090001;
        /** Margin around header sections in the OAAMS WebView controls . */
        public static final int oamms_embedded_browser_address_bar_margin=0x7f090003;
        public static final int oamms_embedded_browser_navigation_bar_icon_size=0x7f090004;
        public static final int oamms_seperator=0x7f090000;
        public static final int oamms_ssl_header_space=0x7f090002;
    }
    public static final class drawable {
        /** Determinate progress bar */
        public static final int _progress_bar_dark=0x7f020000;
        /** Background for the actionbar items. */
        public static final int actionbar_item_background=0x7f020001;
        /** Background for the actionbar tabs. */
        public static final int actionbar_tab_background=0x7f020002;
        /** Drawable for shadow of the navigator. */
        public static final int application_navigator_activity_view_shadow=0x7f020003;
        /** Background for the navigator items. */
        public static final int application_navigator_item_background=0x7f020004;
        /** Rounded corner button. */
        public static final int button_round_corner=0x7f020005;
        /** Color selector for the calendar month today cell. */
        public static final int calendar_month_today_background_selector=0x7f020006;
        /** Color selector for the calendar month weekend cell. */
        public static final int calendar_month_weekend_background_selector=0x7f020007;
        /** Background selector for the text edit. 
         */
        public static final int edit_text_holo_dark_selector=0x7f020008;
        /** Facebook icon. */
        public static final int facebook=0x7f020009;
        /** Google plus icon. */
        public static final int google_plus=0x7f02000a;
        /** Standard "+" add icon. */
        public static final int ic_add=0x7f02000b;
        /** Standard "<" left chevron icon. */
        public static final int ic_back=0x7f02000c;
        /** Standard "<" left chevron icon. */
        public static final int ic_back_disabled=0x7f02000d;
        /** Standard card background icon. */
        public static final int ic_card_bg=0x7f02000e;
        /** Standard "x" dismiss icon. */
        public static final int ic_clear_dark=0x7f02000f;
        /** Standard "x" dismiss icon. */
        public static final int ic_clear_light=0x7f020010;
        /** Standard "!" exclamation icon for dialogs. */
        public static final int ic_dialog_error=0x7f020011;
        /** Standard "i" icon for dialogs. */
        public static final int ic_dialog_info=0x7f020012;
        /** Standard "!" exclamation icon for dialogs. */
        public static final int ic_dialog_warning=0x7f020013;
        /** Standard down arrow icon. */
        public static final int ic_down=0x7f020014;
        /** Standard download icon. */
        public static final int ic_download=0x7f020015;
        /** Standard "v" dropdown arrow icon. */
        public static final int ic_dropdown_12_light=0x7f020016;
        /** Standard "v" dropdown arrow icon. */
        public static final int ic_dropdown_dark=0x7f020017;
        /** Standard "v" dropdown arrow icon. */
        public static final int ic_dropdown_light=0x7f020018;
        /** Standard "envelope" email icon. */
        public static final int ic_email=0x7f020019;
        /** Standard "x" in circle error icon. */
        public static final int ic_error=0x7f02001a;
        /** Standard "x" in circle error icon. */
        public static final int ic_error_light=0x7f02001b;
        /** Standard file/document icon. */
        public static final int ic_file=0x7f02001c;
        /** Standard "filter" types icon. */
        public static final int ic_filter=0x7f02001d;
        /** Standard ">" right chevron icon. */
        public static final int ic_forward=0x7f02001e;
        /** Standard ">" right chevron icon. */
        public static final int ic_forward_disabled=0x7f02001f;
        /** Standard "i" in circle information icon. */
        public static final int ic_info=0x7f020020;
        /** Standard "i" in circle information icon. */
        public static final int ic_info_light=0x7f020021;
        /** Main app icon. */
        public static final int ic_launcher=0x7f020022;
        /** Standard "map" marker location icon. */
        public static final int ic_location=0x7f020023;
        /** Standard media icon. */
        public static final int ic_media=0x7f020024;
        /** Standard "..." more icon. */
        public static final int ic_more_dark=0x7f020025;
        /** Standard "..." more icon. */
        public static final int ic_more_light=0x7f020026;
        /** Standard next icon. */
        public static final int ic_next=0x7f020027;
        /** Standard next set icon. */
        public static final int ic_next_set=0x7f020028;
        /** Standard offline icon. */
        public static final int ic_offline=0x7f020029;
        /** Standard online icon. */
        public static final int ic_online=0x7f02002a;
        /** Standard phone icon. */
        public static final int ic_phone=0x7f02002b;
        /** Standard previous icon. */
        public static final int ic_previous=0x7f02002c;
        /** Standard previous set icon. */
        public static final int ic_previous_set=0x7f02002d;
        /** Standard recording button background. */
        public static final int ic_record_background=0x7f02002e;
        /** Standard recording button pause. */
        public static final int ic_record_pause=0x7f02002f;
        /** Standard recording button record. */
        public static final int ic_record_record=0x7f020030;
        /** Standard refresh icon. */
        public static final int ic_refresh=0x7f020031;
        /** Standard search "magnifiying glass" icon. */
        public static final int ic_search_dark=0x7f020032;
        /** Standard search "magnifiying glass" icon. */
        public static final int ic_search_light=0x7f020033;
        /** Standard speaker icon. */
        public static final int ic_speaker=0x7f020034;
        /** Standard today icon. */
        public static final int ic_today=0x7f020035;
        /** Standard up arrow icon. */
        public static final int ic_up=0x7f020036;
        /** Standard "!" warning icon. */
        public static final int ic_warning=0x7f020037;
        /** Standard "!" warning icon. */
        public static final int ic_warning_light=0x7f020038;
        /** Icon to indicate there is an error for an input field. */
        public static final int indicator_input_error=0x7f020039;
        /** LinkedIn icon. */
        public static final int linkedin=0x7f02003a;
        public static final int nothing=0x7f02003b;
        /** Back button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_back=0x7f02003c;
        /** Back button pressed icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_back_pressed=0x7f02003d;
        /** Certificate button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_certificate=0x7f02003e;
        /** Used in showing the dialog which warns the user about the untrusted SSL certificate. */
        public static final int oracle_access_ic_dialog_alert=0x7f02003f;
        /** Forward button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_forward=0x7f020040;
        /** Forward button pressed icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_forward_pressed=0x7f020041;
        /** Refresh button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_refresh=0x7f020042;
        /** Refresh  pressed button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_refresh_pressed=0x7f020043;
        /** Stop button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_stop=0x7f020044;
        /** Stop pressed button icon bundled into the library which we may use by default. */
        public static final int oracle_access_ic_stop_pressed=0x7f020045;
        /** Background drawable used in tablet apps when main view is in landscape mode. */
        public static final int panel_list_card_background=0x7f020046;
        /** Standard springboard command background. */
        public static final int panel_springboard_command_selector=0x7f020047;
        /** Standard progress "spinner" layer list. */
        public static final int progress_bar_spinner_dark=0x7f020048;
        /** Common red drawable. */
        public static final int red=0x7f020049;
        /** Background for the select one and many choice side bar. */
        public static final int select_choice_selector=0x7f02004a;
        /** Background drawable used for round corners. */
        public static final int settings_demo_button_background=0x7f02004b;
        /** Dark delete soft key icon */
        public static final int sym_keyboard_delete=0x7f02004c;
        /** Dark done soft key icon */
        public static final int sym_keyboard_done=0x7f02004d;
        /** Dark return soft key icon */
        public static final int sym_keyboard_return=0x7f02004e;
        /** Dark space soft key icon */
        public static final int sym_keyboard_space=0x7f02004f;
        /** Tab selected */
        public static final int tab_selected=0x7f020050;
        /** Tab selected - focused */
        public static final int tab_selected_focused=0x7f020051;
        /** Tab selected - pressed */
        public static final int tab_selected_pressed=0x7f020052;
        /** Tab unselected - unfocused */
        public static final int tab_unselected=0x7f020053;
        /** Tab unselected - focused */
        public static final int tab_unselected_focused=0x7f020054;
        /** Tab unselected - pressed */
        public static final int tab_unselected_pressed=0x7f020055;
        /** Background drawable used for round corner edits. */
        public static final int text_round_corner=0x7f020056;
        /** Color selector for text. */
        public static final int text_selector_dark=0x7f020057;
        /** Color selector for text. */
        public static final int text_selector_light=0x7f020058;
        /** Background for the OAAMS webview address bar */
        public static final int textfield_activated_holo_dark=0x7f020059;
        /** Background for the OAAMS webview address bar */
        public static final int textfield_default_holo_dark=0x7f02005a;
        /** Background for the OAAMS webview address bar */
        public static final int textfield_disabled_focused_holo_dark=0x7f02005b;
        /** Background for the OAAMS webview address bar */
        public static final int textfield_disabled_holo_dark=0x7f02005c;
        /** Background for the OAAMS webview address bar */
        public static final int textfield_focused_holo_dark=0x7f02005d;
        /** Red theme colored background drawable. */
        public static final int theme_red_background_selector=0x7f02005e;
        /** Red theme selector for pressed state on dark backgrounds. */
        public static final int theme_red_background_selector_invert=0x7f02005f;
        /** Twitter icon. */
        public static final int twitter=0x7f020060;
        /** Starndard shadow used for webview page header. 
         */
        public static final int webview_address_bar_shadow=0x7f020061;
        /** Back selector for the webview navigation bar.  
         */
        public static final int webview_back_selector=0x7f020062;
        /** Forward selector for the webview navigation bar.  
         */
        public static final int webview_forward_selector=0x7f020063;
        /** Gradient used to fade out the webview address bar.  
         */
        public static final int webview_navigation_bar_gradient=0x7f020064;
        /** Refresh selector for the webview navigation bar.  
         */
        public static final int webview_refresh_selector=0x7f020065;
        /** Stop selector for the webview navigation bar. 
         */
        public static final int webview_stop_selector=0x7f020066;
    }
    public static final class id {
        public static final int accessory=0x7f0b00d9;
        public static final int actionStatusLayout=0x7f0b00bc;
        public static final int action_next=0x7f0b0000;
        public static final int content=0x7f0b0001;
        public static final int hide_focus_view=0x7f0b0002;
        public static final int activity_query_content_view=0x7f0b001c;
        public static final int activity_view_content_view=0x7f0b0036;
        public static final int addInfo=0x7f0b00a3;
        public static final int addressBar=0x7f0b00b8;
        public static final int addressBarLayout=0x7f0b00b7;
        /** Consent strings content. */
        public static final int agree=0x7f0b0033;
        public static final int alertView=0x7f0b00c4;
        public static final int all_day_content=0x7f0b0049;
        public static final int all_day_event1=0x7f0b004e;
        public static final int all_day_event2=0x7f0b004f;
        public static final int all_day_event3=0x7f0b0050;
        public static final int all_day_events=0x7f0b004d;
        public static final int all_day_expand_icon=0x7f0b004b;
        public static final int all_day_expand_icon_container=0x7f0b004a;
        public static final int allday=0x7f0b0068;
        public static final int application_navigator_content=0x7f0b003c;
        public static final int application_navigator_entry_view=0x7f0b003d;
        public static final int attachment_name=0x7f0b0019;
        public static final int attachment_size=0x7f0b001a;
        public static final int autoLoginCB=0x7f0b007c;
        public static final int backView=0x7f0b00bd;
        public static final int badge=0x7f0b003f;
        public static final int bottom_wrapper=0x7f0b00e6;
        public static final int browser_next=0x7f0b011c;
        public static final int browser_previous=0x7f0b011b;
        public static final int btn_cancel=0x7f0b00c9;
        public static final int btn_continue=0x7f0b00cb;
        public static final int btn_view_certificate=0x7f0b00ca;
        public static final int button=0x7f0b00f4;
        public static final int buttonLyt=0x7f0b007f;
        public static final int cacancel=0x7f0b00a9;
        public static final int cahead=0x7f0b00a6;
        public static final int calendar_list_command=0x7f0b005b;
        public static final int calendar_list_event=0x7f0b005c;
        public static final int cancel=0x7f0b0081;
        public static final int cans=0x7f0b00a7;
        public static final int casubmit=0x7f0b00a8;
        public static final int certInfotv=0x7f0b00a1;
        public static final int certNametv=0x7f0b00a0;
        public static final int certrb=0x7f0b00a2;
        public static final int checkable=0x7f0b0112;
        public static final int close_btn=0x7f0b0110;
        public static final int commands_container=0x7f0b002c;
        public static final int commands_content=0x7f0b0107;
        public static final int company=0x7f0b0035;
        public static final int company_container=0x7f0b0034;
        public static final int conjunction=0x7f0b0101;
        public static final int conjunction_label=0x7f0b0102;
        public static final int conjunction_value=0x7f0b0103;
        public static final int content_container=0x7f0b00d7;
        public static final int cqhead=0x7f0b00a4;
        public static final int cques=0x7f0b00a5;
        public static final int criteria_selected_item_text=0x7f0b010e;
        public static final int criteria_selection=0x7f0b010d;
        /** Criterias. */
        public static final int criterias=0x7f0b00fd;
        public static final int criterias_content=0x7f0b0106;
        public static final int criterias_operator=0x7f0b00ff;
        public static final int criterias_operators=0x7f0b00fe;
        public static final int criterias_values=0x7f0b0100;
        public static final int criterion_content=0x7f0b0104;
        public static final int criterion_label=0x7f0b00fc;
        public static final int date=0x7f0b006f;
        public static final int day=0x7f0b0045;
        public static final int demo_mode=0x7f0b0030;
        public static final int description=0x7f0b00af;
        public static final int detail=0x7f0b0075;
        public static final int disagree=0x7f0b0032;
        public static final int divider=0x7f0b001b;
        public static final int divider_clickable=0x7f0b0115;
        public static final int edit=0x7f0b00e7;
        public static final int entries=0x7f0b00db;
        public static final int entry_container=0x7f0b00f0;
        public static final int errorMsg=0x7f0b0076;
        /** Consent strings content. */
        public static final int eula=0x7f0b0031;
        /** Time line event. */
        public static final int event=0x7f0b0058;
        public static final int event_content=0x7f0b0069;
        public static final int events=0x7f0b0053;
        public static final int forwardView=0x7f0b00be;
        public static final int frame=0x7f0b0054;
        public static final int frame_content=0x7f0b0055;
        public static final int grid=0x7f0b0063;
        public static final int header=0x7f0b0040;
        public static final int highlight_content=0x7f0b00d6;
        public static final int highlight_content_container=0x7f0b00d5;
        public static final int highlight_content_layout=0x7f0b00d4;
        public static final int host=0x7f0b0007;
        public static final int host_close_btn=0x7f0b0008;
        public static final int host_container=0x7f0b0021;
        public static final int host_content=0x7f0b0006;
        public static final int host_label=0x7f0b0005;
        public static final int http_auth_password=0x7f0b00b4;
        public static final int http_auth_username=0x7f0b00b1;
        public static final int icon=0x7f0b003e;
        public static final int info=0x7f0b00b6;
        public static final int invisible_all_day_events=0x7f0b0051;
        public static final int item=0x7f0b0111;
        public static final int label=0x7f0b0071;
        public static final int last_updated_date_text=0x7f0b00d2;
        public static final int last_updated_text=0x7f0b00d1;
        public static final int legal_terms=0x7f0b0117;
        public static final int list_of_values_command=0x7f0b0072;
        public static final int list_view=0x7f0b0018;
        /** Time line event. */
        public static final int location=0x7f0b005e;
        public static final int login=0x7f0b0080;
        public static final int loginWebView=0x7f0b00ba;
        public static final int map=0x7f0b0073;
        public static final int menu_about=0x7f0b011a;
        public static final int menu_advanced=0x7f0b0119;
        public static final int message=0x7f0b0074;
        public static final int month=0x7f0b0061;
        public static final int month_content=0x7f0b0067;
        public static final int month_content_frame=0x7f0b0065;
        public static final int month_title=0x7f0b006a;
        public static final int more=0x7f0b002d;
        public static final int more_context_commands=0x7f0b00eb;
        public static final int nameIcon=0x7f0b00cc;
        /** Application navigator. */
        public static final int navigator=0x7f0b0037;
        public static final int navigator_overlay=0x7f0b0038;
        public static final int next=0x7f0b0047;
        public static final int oamms_cert_dialog_list=0x7f0b00ab;
        public static final int oamms_cert_dialog_subtitle=0x7f0b00aa;
        public static final int oamms_cert_dialog_system_ll=0x7f0b00ac;
        public static final int oamms_cert_dialog_system_show_bt=0x7f0b00ae;
        public static final int oamms_cert_dialog_system_tv=0x7f0b00ad;
        public static final int offline=0x7f0b00cf;
        public static final int outputtext=0x7f0b00cd;
        public static final int page=0x7f0b00ce;
        public static final int page_content=0x7f0b00d3;
        /** Calendar pager. */
        public static final int pager=0x7f0b006e;
        /** Panel form. */
        public static final int panel_form_row_entry=0x7f0b00d8;
        public static final int panel_form_row_entry_item=0x7f0b00da;
        /** Panel list card. */
        public static final int panel_list_card=0x7f0b00dc;
        public static final int panel_list_card_context_command=0x7f0b00e3;
        public static final int panel_list_command=0x7f0b00e4;
        public static final int panel_list_content=0x7f0b00e1;
        public static final int panel_list_entry=0x7f0b00ef;
        public static final int panel_list_filter=0x7f0b00f1;
        public static final int panel_list_footer=0x7f0b00e2;
        public static final int panel_list_header=0x7f0b00e0;
        public static final int panel_list_linear_layout_content=0x7f0b00df;
        public static final int panel_list_scroll_content=0x7f0b00de;
        public static final int password=0x7f0b0028;
        public static final int passwordLayout=0x7f0b00b3;
        public static final int password_close_btn=0x7f0b0029;
        public static final int password_container=0x7f0b0026;
        public static final int password_content=0x7f0b0027;
        public static final int password_value=0x7f0b00b5;
        public static final int passwordlbl=0x7f0b0078;
        public static final int pauseButton=0x7f0b0043;
        public static final int port=0x7f0b000b;
        public static final int port_close_btn=0x7f0b000c;
        public static final int port_content=0x7f0b000a;
        public static final int port_label=0x7f0b0009;
        public static final int previous=0x7f0b0044;
        public static final int privacy_policy=0x7f0b0118;
        public static final int processing=0x7f0b0084;
        public static final int progessView=0x7f0b00c2;
        public static final int progressBar1=0x7f0b0083;
        public static final int progressBarSpinner=0x7f0b00c0;
        public static final int progressLyt=0x7f0b0082;
        public static final int progress_bar=0x7f0b002e;
        public static final int query=0x7f0b00f5;
        public static final int query_simple=0x7f0b010a;
        public static final int quickContactBadge1=0x7f0b0070;
        public static final int quick_query=0x7f0b010c;
        public static final int quick_query_criteria_items=0x7f0b010f;
        public static final int refreshView=0x7f0b00bf;
        public static final int rememberCredLyt=0x7f0b007b;
        public static final int rememberCredentialsCB=0x7f0b007d;
        public static final int rememberUsernameCB=0x7f0b007e;
        public static final int render_events=0x7f0b0056;
        public static final int render_events_row=0x7f0b0057;
        public static final int reset=0x7f0b0108;
        /** Rolodex list items. */
        public static final int rolodex_list_view=0x7f0b0114;
        public static final int rolodex_list_view_search=0x7f0b0113;
        public static final int row_divider=0x7f0b00e5;
        /** Panel form row. */
        public static final int row_entry=0x7f0b00e8;
        public static final int row_entry_content=0x7f0b00ea;
        public static final int row_entry_content_container=0x7f0b00e9;
        public static final int row_entry_context_commands=0x7f0b00ed;
        public static final int row_entry_context_commands_divider=0x7f0b00ec;
        public static final int row_entry_item=0x7f0b00ee;
        public static final int save_password=0x7f0b002b;
        public static final int save_password_label=0x7f0b002a;
        public static final int saved_search=0x7f0b00f6;
        public static final int saved_search_icon=0x7f0b00f7;
        public static final int saved_searches_content=0x7f0b0105;
        public static final int scrollView1=0x7f0b0087;
        public static final int search=0x7f0b0109;
        public static final int search_close_btn=0x7f0b010b;
        public static final int search_criteria=0x7f0b00fb;
        public static final int search_icon=0x7f0b00f8;
        public static final int search_selection=0x7f0b00f9;
        public static final int search_text=0x7f0b00fa;
        /** Application navigator section header. */
        public static final int section=0x7f0b005f;
        public static final int section_header_content=0x7f0b0060;
        public static final int selected_item=0x7f0b00f2;
        public static final int separator=0x7f0b0013;
        public static final int separator_bottom=0x7f0b006c;
        public static final int separator_left=0x7f0b0066;
        public static final int separator_right=0x7f0b006b;
        public static final int separator_top=0x7f0b0064;
        public static final int seperator_bottom=0x7f0b0052;
        public static final int seperator_right=0x7f0b004c;
        public static final int seperator_top=0x7f0b0048;
        public static final int settings=0x7f0b0085;
        public static final int shadow=0x7f0b0039;
        public static final int side_bar=0x7f0b00dd;
        public static final int signin=0x7f0b002f;
        /** SSL error related. */
        public static final int sslMsg=0x7f0b00c7;
        public static final int sslSettings=0x7f0b00c8;
        public static final int sslTitle=0x7f0b00c5;
        public static final int sslTitleLyt=0x7f0b00c3;
        public static final int startButton=0x7f0b0042;
        public static final int status_text=0x7f0b00d0;
        public static final int stopView=0x7f0b00c1;
        public static final int subtitle=0x7f0b0046;
        /** Address settings. */
        public static final int suffix=0x7f0b000f;
        public static final int suffix_close_btn=0x7f0b0010;
        public static final int suffix_content=0x7f0b000e;
        public static final int suffix_label=0x7f0b000d;
        public static final int tenantVal=0x7f0b007a;
        public static final int tenantlbl=0x7f0b0079;
        public static final int text=0x7f0b00f3;
        public static final int time=0x7f0b005a;
        /** Time line event. */
        public static final int timeline=0x7f0b0059;
        public static final int timerValue=0x7f0b0041;
        public static final int timerange=0x7f0b005d;
        public static final int title=0x7f0b003b;
        public static final int txt_fingerprint=0x7f0b009d;
        /** X509 Certificate screen. */
        public static final int txt_header_common_name=0x7f0b0089;
        public static final int txt_header_expiry=0x7f0b009b;
        public static final int txt_header_issued_on=0x7f0b0099;
        public static final int txt_header_issuer_org_unit=0x7f0b0096;
        public static final int txt_header_issuer_organization=0x7f0b0094;
        public static final int txt_header_org_unit=0x7f0b008d;
        public static final int txt_header_organization=0x7f0b008b;
        public static final int txt_header_serial_number=0x7f0b008f;
        public static final int txt_header_sha512=0x7f0b009e;
        public static final int txt_issued_by=0x7f0b0091;
        public static final int txt_issued_to=0x7f0b0088;
        public static final int txt_issuer_common_name=0x7f0b0092;
        public static final int txt_validity=0x7f0b0098;
        public static final int txt_value_common_name=0x7f0b008a;
        public static final int txt_value_expiry=0x7f0b009c;
        public static final int txt_value_issued_on=0x7f0b009a;
        public static final int txt_value_issuer_common_name=0x7f0b0093;
        public static final int txt_value_issuer_org_unit=0x7f0b0097;
        public static final int txt_value_issuer_organization=0x7f0b0095;
        public static final int txt_value_org_unit=0x7f0b008e;
        public static final int txt_value_organization=0x7f0b008c;
        public static final int txt_value_serial_number=0x7f0b0090;
        public static final int txt_value_sha512=0x7f0b009f;
        public static final int url=0x7f0b0016;
        public static final int url_close_btn=0x7f0b0017;
        public static final int url_content=0x7f0b0015;
        public static final int url_label=0x7f0b0014;
        public static final int username=0x7f0b0024;
        public static final int usernameLayout=0x7f0b00b0;
        public static final int username_close_btn=0x7f0b0025;
        public static final int username_container=0x7f0b0022;
        public static final int username_content=0x7f0b0023;
        public static final int username_value=0x7f0b00b2;
        public static final int usernamelbl=0x7f0b0077;
        public static final int usessl=0x7f0b0012;
        public static final int usessl_label=0x7f0b0011;
        public static final int usesso=0x7f0b0004;
        public static final int usesso_label=0x7f0b0003;
        public static final int version=0x7f0b0116;
        public static final int view1=0x7f0b00c6;
        public static final int view2=0x7f0b0086;
        /** Webview. */
        public static final int webViewLyt=0x7f0b00b9;
        public static final int webViewProgressBar=0x7f0b00bb;
        public static final int web_view=0x7f0b003a;
        public static final int weekday_header=0x7f0b006d;
        public static final int weekdays=0x7f0b0062;
        public static final int welcome_line1=0x7f0b001d;
        public static final int welcome_line2=0x7f0b001e;
        public static final int welcome_line3=0x7f0b001f;
        public static final int welcome_line4=0x7f0b0020;
    }
    public static final class layout {
        /**  Activity advanced settings screen. 
         */
        public static final int activity_advanced_settings=0x7f030000;
        /**  Activity attachment screen. 
         */
        public static final int activity_attachment=0x7f030001;
        /**  Activity attachment values screen. 
         */
        public static final int activity_attachment_values=0x7f030002;
        public static final int activity_calendar_day=0x7f030003;
        public static final int activity_certificate_installer=0x7f030004;
        /**  Activity main screen. 
         */
        public static final int activity_main=0x7f030005;
        /** OAAMS. */
        public static final int activity_omms_form_sso=0x7f030006;
        /**  Activity quick query screen. 
         */
        public static final int activity_query=0x7f030007;
        /**  Activity settings screen. 
         */
        public static final int activity_settings=0x7f030008;
        public static final int activity_settings_basic=0x7f030009;
        /**  Activity settings eula screen. 
         */
        public static final int activity_settings_eula=0x7f03000a;
        /**  Activity settings sso screen. 
         */
        public static final int activity_settings_sso=0x7f03000b;
        /**  Activity view screen. 
         */
        public static final int activity_view=0x7f03000c;
        /**  Activity view screen. 
         */
        public static final int activity_view_navigator=0x7f03000d;
        /**  Activity view screen. 
         */
        public static final int activity_view_navigator_overlay=0x7f03000e;
        /**  Activity web browser screen. 
         */
        public static final int activity_web_browser=0x7f03000f;
        /**  Activity web browser menu content. 
         */
        public static final int activity_web_browser_menu_progress=0x7f030010;
        /**  Activity web browser menu refresh content. 
         */
        public static final int activity_web_browser_menu_refresh=0x7f030011;
        /**  Navigator content. 
         */
        public static final int application_navigator=0x7f030012;
        /**  Navigator item content. 
         */
        public static final int application_navigator_entry=0x7f030013;
        /**  Body section header content. 
         */
        public static final int application_navigator_section_header=0x7f030014;
        /** Audio recorder */
        public static final int audio_recorder=0x7f030015;
        public static final int calendar_day=0x7f030016;
        /** Hourly events show in the calendar_day page */
        public static final int calendar_day_event=0x7f030017;
        /** The seperator in the calendar_day page. */
        public static final int calendar_day_event_seperator=0x7f030018;
        /** Hourly events show in the calendar_day page */
        public static final int calendar_day_event_timline=0x7f030019;
        /** Calendar day header. */
        public static final int calendar_day_header=0x7f03001a;
        /** The content in the header from calendar_day page. */
        public static final int calendar_day_header_content=0x7f03001b;
        /**  Calendar list content. 
         */
        public static final int calendar_list=0x7f03001c;
        /**  Calendar list commands. 
         */
        public static final int calendar_list_command=0x7f03001d;
        public static final int calendar_list_event=0x7f03001e;
        /**  Calendar list section header. 
         */
        public static final int calendar_list_section_header=0x7f03001f;
        public static final int calendar_month=0x7f030020;
        public static final int calendar_month_content=0x7f030021;
        public static final int calendar_month_day=0x7f030022;
        /** The all day events on the left track of the timline. */
        public static final int calendar_month_event_timeline=0x7f030023;
        public static final int calendar_month_weekday_header=0x7f030024;
        public static final int calendar_today_command=0x7f030025;
        /**  Carousel (rolodex content). 
         */
        public static final int carousel=0x7f030026;
        /** Boolean check box. */
        public static final int check_box=0x7f030027;
        /** Common components. */
        public static final int date=0x7f030028;
        public static final int image=0x7f030029;
        public static final int input=0x7f03002a;
        public static final int list_of_values_command=0x7f03002b;
        public static final int map=0x7f03002c;
        public static final int message=0x7f03002d;
        public static final int oamms_basicauth=0x7f03002e;
        /** OAAMS. */
        public static final int oamms_certificate=0x7f03002f;
        public static final int oamms_certificate_list_row=0x7f030030;
        public static final int oamms_challenge=0x7f030031;
        public static final int oamms_client_cert_dialog=0x7f030032;
        public static final int oamms_client_cert_system_footer=0x7f030033;
        public static final int oamms_http_auth_challenge=0x7f030034;
        public static final int oamms_information=0x7f030035;
        public static final int oamms_login_webview=0x7f030036;
        public static final int oamms_progressview=0x7f030037;
        public static final int oamms_sslwarning=0x7f030038;
        public static final int oamms_webview=0x7f030039;
        /**  Simple output. 
         */
        public static final int output=0x7f03003a;
        /**  Output with relative layout. 
         */
        public static final int output_relative=0x7f03003b;
        /**  Multi-panel container. 
         */
        public static final int page=0x7f03003c;
        /** Page view related items. */
        public static final int page_view_related=0x7f03003d;
        /** Page view eod related items. */
        public static final int page_view_secondary=0x7f03003e;
        /**  Form container. 
         */
        public static final int panel_form=0x7f03003f;
        /** Form column divider. */
        public static final int panel_form_column_divider=0x7f030040;
        /** Form row data. */
        public static final int panel_form_row=0x7f030041;
        /** Form row entry content. */
        public static final int panel_form_row_entry=0x7f030042;
        /** Form row entry item contents. */
        public static final int panel_form_row_entry_item=0x7f030043;
        /** Section header text. */
        public static final int panel_form_section=0x7f030044;
        /** Panel list container. */
        public static final int panel_list=0x7f030045;
        /** Panel list card. */
        public static final int panel_list_card=0x7f030046;
        /** Panel list card column divider */
        public static final int panel_list_card_column_divider=0x7f030047;
        /** Panel list card context command. */
        public static final int panel_list_card_context_command=0x7f030048;
        /** Paging layout. */
        public static final int panel_list_card_paging_command=0x7f030049;
        /** Paging layout in list mode */
        public static final int panel_list_card_paging_command_list_mode=0x7f03004a;
        public static final int panel_list_card_row=0x7f03004b;
        public static final int panel_list_card_row_entry=0x7f03004c;
        public static final int panel_list_card_row_entry_item=0x7f03004d;
        public static final int panel_list_card_row_entry_swipe=0x7f03004e;
        public static final int panel_list_card_section=0x7f03004f;
        /** List command content. */
        public static final int panel_list_command=0x7f030050;
        /** List entry content. */
        public static final int panel_list_entry=0x7f030051;
        /** List item filter content. */
        public static final int panel_list_filter=0x7f030052;
        /** Section header text. */
        public static final int panel_list_section_header=0x7f030053;
        public static final int panel_springboard=0x7f030054;
        /** Springboard command content. */
        public static final int panel_springboard_command=0x7f030055;
        public static final int query_bar=0x7f030056;
        /** Saved searches in the actionbar */
        public static final int query_bar_saved_searches=0x7f030057;
        public static final int query_criterias_item=0x7f030058;
        public static final int query_criterias_view=0x7f030059;
        public static final int query_full_view=0x7f03005a;
        public static final int query_full_view_commands=0x7f03005b;
        public static final int query_saved_searches=0x7f03005c;
        public static final int query_saved_searches_item=0x7f03005d;
        public static final int query_simple=0x7f03005e;
        public static final int query_view_criterias=0x7f03005f;
        public static final int query_view_saved_searches=0x7f030060;
        public static final int quick_query=0x7f030061;
        public static final int quick_query_bak=0x7f030062;
        /** quick query criteria values */
        public static final int quick_query_criteria_items=0x7f030063;
        /** choice item selection. */
        public static final int select_many_choice=0x7f030064;
        /** choice item item selection. */
        public static final int select_many_choice_items=0x7f030065;
        public static final int select_many_list_of_values=0x7f030066;
        /** Many list of values item text. */
        public static final int select_many_list_values_entry=0x7f030067;
        /** choice item selection. */
        public static final int select_one_choice_item=0x7f030068;
        /** choice item selection. */
        public static final int select_one_choice_list=0x7f030069;
        /**  Select a single value from a list. 
         */
        public static final int select_one_list_of_values=0x7f03006a;
        /** List of values text. */
        public static final int select_one_list_values_entry=0x7f03006b;
        /** Settings about dialog. */
        public static final int settings_about=0x7f03006c;
    }
    public static final class menu {
        public static final int activity_advanced_settings=0x7f0d0000;
        public static final int activity_attachment=0x7f0d0001;
        public static final int activity_calendar_day=0x7f0d0002;
        public static final int activity_main=0x7f0d0003;
        public static final int activity_omms_form_sso=0x7f0d0004;
        public static final int activity_query=0x7f0d0005;
        public static final int activity_settings=0x7f0d0006;
        public static final int activity_view=0x7f0d0007;
        public static final int activity_web_browser=0x7f0d0008;
    }
    public static final class raw {
        /**  Mappings between abstract base types and various hardware/platform specific implementations.  
         */
        public static final int binding_factories=0x7f060000;
        /**  Visualization bindings specific to the current hardware/platform.  
         */
        public static final int common_bindings=0x7f060001;
        /**  A list of common components for this hardware/platform.  
         */
        public static final int common_components=0x7f060002;
        /**  A list of base content handlers to provide common code to all applications. 
         */
        public static final int common_content_handlers=0x7f060003;
        /**  Common renderers for this platform.  
         */
        public static final int common_renderers=0x7f060004;
        public static final int component_factories=0x7f060005;
        public static final int content_handler_factories=0x7f060006;
        /**  List of pre-packaged image cache entries to provide some basic bootstrap resources to the runtime.  
         */
        public static final int prepackaged_image_cache=0x7f060007;
        /**  List of content renderers.  
         */
        public static final int renderer_factories=0x7f060008;
        /**  Settings panel configuration. 
         */
        public static final int settings_application=0x7f060009;
        public static final int settings_connection=0x7f06000a;
        public static final int settings_local_storage=0x7f06000b;
    }
    public static final class string {
        /** Message text for the about panel legal terms link. */
        public static final int about_legal_terms_link=0x7f0a00b3;
        /** Message text for the about panel privacy policy link. */
        public static final int about_privacy_policy_link=0x7f0a00b4;
        /**  Application title used for the actionbar. 
         */
        public static final int app_name=0x7f0a0096;
        public static final int attachment_saved_locally=0x7f0a00f5;
        public static final int attachment_storage_not_available=0x7f0a00f4;
        public static final int authentication_failure_alert_message=0x7f0a00c9;
        public static final int authentication_failure_alert_title=0x7f0a00c8;
        public static final int browser_next=0x7f0a00f1;
        public static final int browser_previous=0x7f0a00f0;
        /** Web browser strings. 
         */
        public static final int browser_refresh=0x7f0a00ef;
        public static final int camera=0x7f0a00ea;
        /**  Default cancel command text. 
         */
        public static final int command_cancel=0x7f0a00b5;
        public static final int command_clear=0x7f0a00b9;
        /**  Default 'create' command text. 
         */
        public static final int command_create=0x7f0a00b8;
        /**  Default 'no' command text used by selection panels etc. 
         */
        public static final int command_no=0x7f0a00bb;
        /**  Default 'ok' command text used by selection panels etc. 
         */
        public static final int command_ok=0x7f0a00b6;
        public static final int command_search=0x7f0a00ba;
        public static final int command_yes=0x7f0a00b7;
        /** Connection HTTP response strings. */
        public static final int connection_response_400_message=0x7f0a00cb;
        public static final int connection_response_400_title=0x7f0a00ca;
        public static final int connection_response_401_message=0x7f0a00cd;
        public static final int connection_response_401_title=0x7f0a00cc;
        public static final int connection_response_403_message=0x7f0a00cf;
        public static final int connection_response_403_title=0x7f0a00ce;
        public static final int connection_response_404_message=0x7f0a00d1;
        public static final int connection_response_404_title=0x7f0a00d0;
        public static final int connection_response_500_message=0x7f0a00d3;
        public static final int connection_response_500_title=0x7f0a00d2;
        public static final int connection_response_501_message=0x7f0a00d5;
        public static final int connection_response_501_title=0x7f0a00d4;
        public static final int connection_response_502_message=0x7f0a00d7;
        public static final int connection_response_502_title=0x7f0a00d6;
        public static final int connection_response_503_message=0x7f0a00d9;
        public static final int connection_response_503_title=0x7f0a00d8;
        public static final int connection_response_504_message=0x7f0a00db;
        public static final int connection_response_504_title=0x7f0a00da;
        public static final int date=0x7f0a00de;
        /** Attachment strings */
        public static final int delete_file=0x7f0a00f3;
        public static final int edit_actv=0x7f0a0099;
        /**  Static error text. 
         */
        public static final int error=0x7f0a00e3;
        public static final int gallery=0x7f0a00eb;
        public static final int gallery_audio=0x7f0a00ed;
        public static final int info=0x7f0a00e1;
        public static final int interactionlogging_alert_message=0x7f0a00be;
        public static final int interactionlogging_alert_title=0x7f0a00bd;
        public static final int interactionlogging_call_alert_title=0x7f0a00bf;
        public static final int interactionlogging_email_alert_title=0x7f0a00c0;
        public static final int messages=0x7f0a00e0;
        public static final int messages_Install_now=0x7f0a00e5;
        public static final int messages_Later=0x7f0a00e6;
        public static final int messages_content_Version=0x7f0a00e4;
        public static final int more_actv=0x7f0a009a;
        public static final int oamms_activity_excep=0x7f0a0002;
        public static final int oamms_allow=0x7f0a0071;
        public static final int oamms_app_name=0x7f0a0000;
        public static final int oamms_application_not_available=0x7f0a0012;
        public static final int oamms_auth_dialog_description=0x7f0a0094;
        public static final int oamms_auth_dialog_heading=0x7f0a0093;
        public static final int oamms_auth_dialog_realm=0x7f0a0095;
        public static final int oamms_auth_failed=0x7f0a0022;
        public static final int oamms_auth_success=0x7f0a0023;
        public static final int oamms_authentication_timed_out=0x7f0a0055;
        public static final int oamms_auto_login=0x7f0a0033;
        public static final int oamms_back_button=0x7f0a0034;
        public static final int oamms_cancel=0x7f0a002b;
        public static final int oamms_cancel_button=0x7f0a0037;
        public static final int oamms_certificate_not_accepted=0x7f0a0009;
        public static final int oamms_chalg_missing=0x7f0a0020;
        public static final int oamms_challenge_ans=0x7f0a002e;
        public static final int oamms_challenge_answer_hint=0x7f0a002f;
        public static final int oamms_challenge_head=0x7f0a002c;
        public static final int oamms_challenge_ques=0x7f0a002d;
        public static final int oamms_clear_username_password_failed=0x7f0a000f;
        public static final int oamms_client_certifcate_invalid_certifcate_presented=0x7f0a008c;
        public static final int oamms_client_certificate=0x7f0a0087;
        public static final int oamms_client_certificate_dialog_sub_title=0x7f0a0090;
        public static final int oamms_client_certificate_dialog_title=0x7f0a008d;
        public static final int oamms_client_certificate_import_empty_password=0x7f0a0088;
        public static final int oamms_client_certificate_import_enter_password=0x7f0a008e;
        public static final int oamms_client_certificate_import_failed=0x7f0a008f;
        public static final int oamms_client_certificate_import_invalid_certificate=0x7f0a008b;
        public static final int oamms_client_certificate_import_invalid_password=0x7f0a0089;
        public static final int oamms_client_certificate_import_user_canceled=0x7f0a008a;
        public static final int oamms_client_certificate_select_system_certificate=0x7f0a0092;
        public static final int oamms_client_certificate_select_system_certificate_title=0x7f0a0091;
        public static final int oamms_config_intent_uri_invalid=0x7f0a003a;
        public static final int oamms_config_intent_uri_null=0x7f0a0039;
        public static final int oamms_config_properties_missing=0x7f0a0038;
        public static final int oamms_connection_timed_out=0x7f0a0019;
        public static final int oamms_cookie_not_found=0x7f0a000d;
        public static final int oamms_could_not_retrieve_configuration=0x7f0a003b;
        public static final int oamms_could_not_store_configuration=0x7f0a003c;
        public static final int oamms_custom_auth_headers_count_exceeded=0x7f0a0011;
        public static final int oamms_custom_auth_headers_not_allowed=0x7f0a0010;
        public static final int oamms_custom_html_fields_invalid=0x7f0a0056;
        public static final int oamms_deny=0x7f0a0072;
        public static final int oamms_error_loading_html_login_page=0x7f0a005b;
        public static final int oamms_fingerprint=0x7f0a006c;
        public static final int oamms_forbidden=0x7f0a0054;
        public static final int oamms_forward_button=0x7f0a0035;
        public static final int oamms_html_file_exception=0x7f0a0058;
        public static final int oamms_http_callback_null=0x7f0a0013;
        public static final int oamms_http_res_url_null=0x7f0a0014;
        public static final int oamms_identity_domain_required=0x7f0a001b;
        public static final int oamms_import_certificate_failure=0x7f0a0070;
        public static final int oamms_init_SSOAgent_success=0x7f0a004d;
        public static final int oamms_internal_error=0x7f0a000a;
        public static final int oamms_invalid_appname=0x7f0a0041;
        public static final int oamms_invalid_arguments_null=0x7f0a000e;
        public static final int oamms_invalid_arguments_null_or_empty=0x7f0a000b;
        public static final int oamms_invalid_basic_url=0x7f0a0052;
        public static final int oamms_invalid_config=0x7f0a004f;
        public static final int oamms_invalid_html_file=0x7f0a0059;
        public static final int oamms_invalid_server_type=0x7f0a0005;
        public static final int oamms_invalid_server_url=0x7f0a0042;
        public static final int oamms_invalid_service_domain=0x7f0a0043;
        public static final int oamms_kba_html_fields_invalid=0x7f0a0057;
        public static final int oamms_login=0x7f0a002a;
        public static final int oamms_logout_failure=0x7f0a0017;
        public static final int oamms_logout_in_progress=0x7f0a0015;
        public static final int oamms_logout_timed_out=0x7f0a0016;
        public static final int oamms_md5_fp=0x7f0a006e;
        public static final int oamms_mss_init_failed=0x7f0a003d;
        public static final int oamms_network_unavailable=0x7f0a0007;
        public static final int oamms_no_agent_avail=0x7f0a0050;
        public static final int oamms_no_rp_login_url=0x7f0a0046;
        public static final int oamms_no_user_token=0x7f0a0045;
        public static final int oamms_not_connect_to_server=0x7f0a0006;
        public static final int oamms_not_found=0x7f0a0018;
        public static final int oamms_not_parse_response=0x7f0a0008;
        public static final int oamms_oaam_denied_action=0x7f0a0049;
        public static final int oamms_oaam_wipeout_action=0x7f0a004a;
        public static final int oamms_oauth_access_denied_desc=0x7f0a0078;
        public static final int oamms_oauth_auth_url_invalid=0x7f0a0080;
        public static final int oamms_oauth_client_assertion_invalid=0x7f0a0081;
        public static final int oamms_oauth_client_secret_invalid=0x7f0a0082;
        public static final int oamms_oauth_context_invalid=0x7f0a0075;
        public static final int oamms_oauth_failed=0x7f0a0073;
        public static final int oamms_oauth_invalid_client_desc=0x7f0a007e;
        public static final int oamms_oauth_invalid_grant_desc=0x7f0a007f;
        public static final int oamms_oauth_invalid_request_desc=0x7f0a0076;
        public static final int oamms_oauth_invalid_scope_desc=0x7f0a007c;
        public static final int oamms_oauth_invalid_state=0x7f0a0074;
        public static final int oamms_oauth_oam_token_request_failed=0x7f0a0084;
        public static final int oamms_oauth_pre_authz_code_invalid=0x7f0a0083;
        public static final int oamms_oauth_server_error_desc=0x7f0a007a;
        public static final int oamms_oauth_temp_unavailable_desc=0x7f0a007b;
        public static final int oamms_oauth_unauthorized_client_desc=0x7f0a0077;
        public static final int oamms_oauth_unsupported_grant_type_desc=0x7f0a007d;
        public static final int oamms_oauth_unsupported_response_type_desc=0x7f0a0079;
        public static final int oamms_oauth_user_assertion_null=0x7f0a0086;
        public static final int oamms_oauth_user_assertion_request_failed=0x7f0a0085;
        public static final int oamms_operation_not_supported=0x7f0a005c;
        public static final int oamms_password=0x7f0a0026;
        public static final int oamms_password_hint=0x7f0a0027;
        public static final int oamms_password_null=0x7f0a001d;
        public static final int oamms_processing=0x7f0a0001;
        public static final int oamms_refresh_button=0x7f0a0036;
        public static final int oamms_remember_credentials=0x7f0a0032;
        public static final int oamms_remember_username=0x7f0a0031;
        public static final int oamms_remote_html_file=0x7f0a005a;
        public static final int oamms_req_denied=0x7f0a0048;
        public static final int oamms_req_failed=0x7f0a0047;
        public static final int oamms_sec_profile_excep=0x7f0a0003;
        public static final int oamms_security_warning=0x7f0a0067;
        public static final int oamms_serial_number=0x7f0a006b;
        public static final int oamms_server_returned_error=0x7f0a0053;
        public static final int oamms_service_domain_not_same=0x7f0a004e;
        public static final int oamms_servicename_null=0x7f0a0004;
        public static final int oamms_setup_failed_default=0x7f0a003f;
        public static final int oamms_setup_failed_ms=0x7f0a003e;
        public static final int oamms_setup_failed_oauth=0x7f0a0040;
        public static final int oamms_sha_fp=0x7f0a006d;
        public static final int oamms_sign_not_valid=0x7f0a004b;
        public static final int oamms_ssl_alert_icon=0x7f0a006f;
        public static final int oamms_ssl_common_name=0x7f0a0060;
        public static final int oamms_ssl_continue=0x7f0a0068;
        public static final int oamms_ssl_expires_on=0x7f0a0066;
        public static final int oamms_ssl_issued_by=0x7f0a0063;
        public static final int oamms_ssl_issued_on=0x7f0a0065;
        public static final int oamms_ssl_issued_to=0x7f0a005f;
        public static final int oamms_ssl_message=0x7f0a006a;
        public static final int oamms_ssl_organization=0x7f0a0061;
        public static final int oamms_ssl_organization_unit=0x7f0a0062;
        public static final int oamms_ssl_security_certificate=0x7f0a005e;
        public static final int oamms_ssl_settings_header=0x7f0a005d;
        public static final int oamms_ssl_validity=0x7f0a0064;
        public static final int oamms_ssl_view_certificate=0x7f0a0069;
        public static final int oamms_sso_activity_missing=0x7f0a004c;
        public static final int oamms_submit=0x7f0a0030;
        public static final int oamms_tenant=0x7f0a0028;
        public static final int oamms_tenant_hint=0x7f0a0029;
        public static final int oamms_token_missing=0x7f0a0044;
        public static final int oamms_tokens_not_available=0x7f0a0051;
        public static final int oamms_un_pwd_missing=0x7f0a001e;
        public static final int oamms_un_pwd_tenant_missing=0x7f0a001f;
        public static final int oamms_update_cookies_validation_failure=0x7f0a000c;
        public static final int oamms_user_canceled=0x7f0a0021;
        public static final int oamms_username=0x7f0a0024;
        public static final int oamms_username_hint=0x7f0a0025;
        public static final int oamms_username_identity_domain_required=0x7f0a001c;
        public static final int oamms_username_required=0x7f0a001a;
        public static final int offline_clearcache=0x7f0a0100;
        public static final int offline_clearcache_alert_message=0x7f0a0102;
        public static final int offline_clearcache_alert_title=0x7f0a0101;
        public static final int offline_daysago_plural=0x7f0a00fb;
        public static final int offline_daysago_singular=0x7f0a00fa;
        public static final int offline_hoursago_plural=0x7f0a00f9;
        public static final int offline_hoursago_singular=0x7f0a00f8;
        public static final int offline_lastupdated=0x7f0a00fd;
        public static final int offline_minutesago_plural=0x7f0a00f7;
        public static final int offline_minutesago_singular=0x7f0a00f6;
        public static final int offline_workingoffline=0x7f0a00fc;
        public static final int offline_workoffline=0x7f0a00fe;
        public static final int offline_workonline=0x7f0a00ff;
        public static final int placeholder_actionable=0x7f0a00bc;
        public static final int reachability_command_exit=0x7f0a00c7;
        public static final int reachability_command_retry=0x7f0a00c5;
        public static final int reachability_command_settings=0x7f0a00c6;
        public static final int reachability_couldnotconnect_alert_title=0x7f0a00c2;
        public static final int reachability_internetnotreachable_alert_message=0x7f0a00c3;
        public static final int reachability_networknotreachable_alert_message=0x7f0a00c4;
        public static final int record=0x7f0a00ec;
        public static final int recorder=0x7f0a00ee;
        public static final int requesthandler_contentloadingerror_alert_title=0x7f0a00dc;
        public static final int requesthandler_servererror_message=0x7f0a00dd;
        public static final int settings_about=0x7f0a00aa;
        public static final int settings_advanced=0x7f0a00a9;
        public static final int settings_company=0x7f0a00a1;
        public static final int settings_demo=0x7f0a00ab;
        public static final int settings_host=0x7f0a00a0;
        public static final int settings_password=0x7f0a009e;
        public static final int settings_placeholder_default=0x7f0a00ae;
        public static final int settings_placeholder_required=0x7f0a00ad;
        public static final int settings_port=0x7f0a00a2;
        public static final int settings_savepassword=0x7f0a009f;
        public static final int settings_signin=0x7f0a009c;
        public static final int settings_signin_sso=0x7f0a00a6;
        public static final int settings_sso=0x7f0a00a7;
        public static final int settings_sub_title=0x7f0a00b1;
        public static final int settings_suffix=0x7f0a00a3;
        public static final int settings_title=0x7f0a00b0;
        public static final int settings_url=0x7f0a00a8;
        public static final int settings_usedemomode=0x7f0a00ac;
        public static final int settings_username=0x7f0a009d;
        public static final int settings_usessl=0x7f0a00a4;
        public static final int settings_usesso=0x7f0a00a5;
        public static final int settings_version=0x7f0a00b2;
        public static final int settings_welcome=0x7f0a00af;
        public static final int time=0x7f0a00df;
        public static final int title_activity_advanced_settings=0x7f0a0098;
        public static final int title_activity_attachment=0x7f0a00f2;
        public static final int title_activity_certificate_installer=0x7f0a009b;
        public static final int title_activity_main=0x7f0a0097;
        public static final int today=0x7f0a00e8;
        public static final int tomorrow=0x7f0a00e9;
        public static final int unsavedchanges_confirmation_message=0x7f0a00c1;
        public static final int warning=0x7f0a00e2;
        public static final int yesterday=0x7f0a00e7;
    }
    public static final class style {
        public static final int ActionBar_DarkText=0x7f0c0004;
        public static final int ActionBar_LightText=0x7f0c0005;
        public static final int ActionBar_LightText_Subtitle=0x7f0c0007;
        public static final int ActionBar_LightText_Tab=0x7f0c0008;
        public static final int ActionBar_LightText_Title=0x7f0c0006;
        public static final int AppTheme=0x7f0c0000;
        public static final int AppTheme_Activity_AdvancedSettings=0x7f0c0003;
        public static final int AppTheme_Activity_Main=0x7f0c0001;
        public static final int AppTheme_Activity_Settings=0x7f0c0002;
        public static final int EditTextDark=0x7f0c000a;
        public static final int IndeterminateProgressBar=0x7f0c0009;
        public static final int Query=0x7f0c000b;
        public static final int Query_slide=0x7f0c000c;
        public static final int Theme=0x7f0c000d;
        public static final int Theme_Red=0x7f0c000e;
        public static final int Theme_Red_NoActionBar=0x7f0c000f;
    }
    public static final class xml {
        public static final int authenticator=0x7f050000;
    }
}

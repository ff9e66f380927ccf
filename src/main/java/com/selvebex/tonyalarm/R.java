package com.selvebex.tonyalarm;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int alarm_info_toggle_in=0x7f040000;
        public static final int alarm_info_toggle_out=0x7f040001;
        public static final int alarm_option_panel_in=0x7f040002;
        public static final int alarm_option_panel_out=0x7f040003;
        public static final int anim_left_entry=0x7f040004;
        public static final int anim_left_exit=0x7f040005;
        public static final int anim_right_entry=0x7f040006;
        public static final int anim_right_exit=0x7f040007;
        public static final int umeng_fb_slide_in_from_left=0x7f040008;
        public static final int umeng_fb_slide_in_from_right=0x7f040009;
        public static final int umeng_fb_slide_out_from_left=0x7f04000a;
        public static final int umeng_fb_slide_out_from_right=0x7f04000b;
    }
    public static final class attr {
        public static final int bottom=0x7f010000;
        public static final int button_off=0x7f010002;
        public static final int button_on=0x7f010001;
        public static final int frame=0x7f010003;
        public static final int mask=0x7f010004;
        public static final int orientation=0x7f010005;
        public static final int typeface=0x7f010006;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int add_big=0x7f020001;
        public static final int add_normal=0x7f020002;
        public static final int add_pressed=0x7f020003;
        public static final int alarm_delete_button_bg=0x7f020004;
        public static final int alarm_detail_list_text_color=0x7f020005;
        public static final int alarm_edit_button_bg=0x7f020006;
        public static final int alarm_list_guide=0x7f020007;
        public static final int alarm_switcher_bg=0x7f020008;
        public static final int alarm_switcher_green=0x7f020009;
        public static final int alarm_switcher_yellow=0x7f02000a;
        public static final int alarm_switcher_yellow_normal=0x7f02000b;
        public static final int alarm_switcher_yellow_pressed=0x7f02000c;
        public static final int arrow_down=0x7f02000d;
        public static final int arrow_left=0x7f02000e;
        public static final int arrow_left_normal=0x7f02000f;
        public static final int arrow_left_pressed=0x7f020010;
        public static final int arrow_next=0x7f020011;
        public static final int arrow_pre=0x7f020012;
        public static final int arrow_right=0x7f020013;
        public static final int arrow_right_normal=0x7f020014;
        public static final int arrow_right_pressed=0x7f020015;
        public static final int arrow_up=0x7f020016;
        public static final int btn_red_normal=0x7f020017;
        public static final int btn_red_pressed=0x7f020018;
        public static final int btn_yellow_normal=0x7f020019;
        public static final int btn_yellow_pressed=0x7f02001a;
        public static final int condition_air=0x7f02001b;
        public static final int condition_repeat=0x7f02001c;
        public static final int condition_ringtone=0x7f02001d;
        public static final int condition_temperature=0x7f02001e;
        public static final int condition_weather=0x7f02001f;
        public static final int condition_wet=0x7f020020;
        public static final int condition_wind=0x7f020021;
        public static final int confirm=0x7f020022;
        public static final int confirm_normal=0x7f020023;
        public static final int confirm_pressed=0x7f020024;
        public static final int delete=0x7f020025;
        public static final int delete_button_color=0x7f0200a0;
        public static final int delete_button_color_pressed=0x7f0200a1;
        public static final int delete_normal=0x7f020026;
        public static final int delete_pressed=0x7f020027;
        public static final int edit=0x7f020028;
        public static final int edit_button_color=0x7f0200a2;
        public static final int edit_button_color_pressed=0x7f0200a3;
        public static final int edit_normal=0x7f020029;
        public static final int edit_pressed=0x7f02002a;
        public static final int generic_list_item_bg=0x7f02002b;
        public static final int generic_list_item_bg_color=0x7f0200a4;
        public static final int generic_list_item_bg_color_pressed=0x7f0200a5;
        public static final int getup_bg=0x7f02002c;
        public static final int getup_earliest_bg=0x7f02002d;
        public static final int getup_latest_bg=0x7f02002e;
        public static final int giveup_btn_bg=0x7f02002f;
        public static final int ic_launcher=0x7f020030;
        public static final int list_divider=0x7f020031;
        public static final int login=0x7f020032;
        public static final int repeat_button=0x7f020033;
        public static final int seek_bar_bg=0x7f020034;
        public static final int seek_bar_progress=0x7f020035;
        public static final int seek_bar_thumb=0x7f020036;
        public static final int settings=0x7f020037;
        public static final int settings_about=0x7f020038;
        public static final int settings_checkupdate=0x7f020039;
        public static final int settings_feedback=0x7f02003a;
        public static final int settings_location=0x7f02003b;
        public static final int share_bg_bicycle=0x7f02003c;
        public static final int share_bg_run=0x7f02003d;
        public static final int share_bg_trainning=0x7f02003e;
        public static final int share_btn_bg=0x7f02003f;
        public static final int share_button_normal=0x7f020040;
        public static final int share_button_pressed=0x7f020041;
        public static final int share_cancel_btn=0x7f020042;
        public static final int share_cancel_normal=0x7f020043;
        public static final int share_cancel_pressed=0x7f020044;
        public static final int share_capture_btn=0x7f020045;
        public static final int share_capture_normal=0x7f020046;
        public static final int share_capture_pressed=0x7f020047;
        public static final int share_guide=0x7f020048;
        public static final int share_logo=0x7f020049;
        public static final int snooze_btn_bg=0x7f02004a;
        public static final int splash1=0x7f02004b;
        public static final int splash2=0x7f02004c;
        public static final int splash3=0x7f02004d;
        public static final int splash4=0x7f02004e;
        public static final int splash_begain=0x7f02004f;
        public static final int splash_bottom=0x7f020050;
        public static final int splash_guide=0x7f020051;
        public static final int switch_bg_off=0x7f020052;
        public static final int switch_bg_off_big=0x7f020053;
        public static final int switch_bg_on=0x7f020054;
        public static final int switch_bg_on_big=0x7f020055;
        public static final int switch_bottom=0x7f020056;
        public static final int switch_bottom_vertical=0x7f020057;
        public static final int switch_btn=0x7f020058;
        public static final int switch_button_moon=0x7f020059;
        public static final int switch_button_moon_big=0x7f02005a;
        public static final int switch_button_sun=0x7f02005b;
        public static final int switch_button_sun_big=0x7f02005c;
        public static final int switch_frame=0x7f02005d;
        public static final int switch_frame_vertical=0x7f02005e;
        public static final int switch_mask=0x7f02005f;
        public static final int switch_mask_vertical=0x7f020060;
        public static final int text_button_color=0x7f020061;
        public static final int title_alarms=0x7f020062;
        public static final int title_alarms_normal=0x7f020063;
        public static final int title_alarms_pressed=0x7f020064;
        public static final int title_chart=0x7f020065;
        public static final int title_chart_normal=0x7f020066;
        public static final int title_chart_pressed=0x7f020067;
        public static final int umeng_common_gradient_green=0x7f020068;
        public static final int umeng_common_gradient_orange=0x7f020069;
        public static final int umeng_common_gradient_red=0x7f02006a;
        public static final int umeng_fb_arrow_right=0x7f02006b;
        public static final int umeng_fb_back_normal=0x7f02006c;
        public static final int umeng_fb_back_selected=0x7f02006d;
        public static final int umeng_fb_back_selector=0x7f02006e;
        public static final int umeng_fb_bar_bg=0x7f02006f;
        public static final int umeng_fb_btn_bg_selector=0x7f020070;
        public static final int umeng_fb_conversation_bg=0x7f020071;
        public static final int umeng_fb_gradient_green=0x7f020072;
        public static final int umeng_fb_gradient_orange=0x7f020073;
        public static final int umeng_fb_gray_frame=0x7f020074;
        public static final int umeng_fb_list_item=0x7f020075;
        public static final int umeng_fb_list_item_pressed=0x7f020076;
        public static final int umeng_fb_list_item_selector=0x7f020077;
        public static final int umeng_fb_logo=0x7f020078;
        public static final int umeng_fb_point_new=0x7f020079;
        public static final int umeng_fb_point_normal=0x7f02007a;
        public static final int umeng_fb_reply_left_bg=0x7f02007b;
        public static final int umeng_fb_reply_right_bg=0x7f02007c;
        public static final int umeng_fb_see_list_normal=0x7f02007d;
        public static final int umeng_fb_see_list_pressed=0x7f02007e;
        public static final int umeng_fb_see_list_selector=0x7f02007f;
        public static final int umeng_fb_statusbar_icon=0x7f020080;
        public static final int umeng_fb_submit_selector=0x7f020081;
        public static final int umeng_fb_tick_normal=0x7f020082;
        public static final int umeng_fb_tick_selected=0x7f020083;
        public static final int umeng_fb_tick_selector=0x7f020084;
        public static final int umeng_fb_top_banner=0x7f020085;
        public static final int umeng_fb_user_bubble=0x7f020086;
        public static final int umeng_fb_write_normal=0x7f020087;
        public static final int umeng_fb_write_pressed=0x7f020088;
        public static final int umeng_fb_write_selector=0x7f020089;
        public static final int usb_connect_advice=0x7f02008a;
        public static final int weather_button=0x7f02008b;
        public static final int weather_cloudy=0x7f02008c;
        public static final int weather_cloudy_big=0x7f02008d;
        public static final int weather_fog=0x7f02008e;
        public static final int weather_fog_big=0x7f02008f;
        public static final int weather_hail=0x7f020090;
        public static final int weather_hail_big=0x7f020091;
        public static final int weather_rainy=0x7f020092;
        public static final int weather_rainy_big=0x7f020093;
        public static final int weather_rainy_heavy=0x7f020094;
        public static final int weather_rainy_heavy_big=0x7f020095;
        public static final int weather_sleet=0x7f020096;
        public static final int weather_sleet_big=0x7f020097;
        public static final int weather_snow=0x7f020098;
        public static final int weather_snow_big=0x7f020099;
        public static final int weather_snow_heavy=0x7f02009a;
        public static final int weather_snow_heavy_big=0x7f02009b;
        public static final int weather_sunny=0x7f02009c;
        public static final int weather_sunny_big=0x7f02009d;
        public static final int weather_thunder=0x7f02009e;
        public static final int weather_thunder_big=0x7f02009f;
    }
    public static final class dimen {
		//general size
    	public static final int activity_horizontal_margin = 0x7f09003e;
        
    	//**************************
		//TitleView
		//**************************
        public static final int title_height=0x7f090006;
        public static final int title_horizontal_padding=0x7f090007;
        public static final int title_button_size=0x7f090008;
        public static final int title_text_size=0x7f090009;
        public static final int title_text_btn_size=0x7f09000a;
        //**************************
        
        public static final int alarm_switch_clock_text_size=0x7f09000b;
    	//**************************
  		//Alarm item in list
  		//**************************
        public static final int alarm_big_item_top_margin=0x7f09000c;
        //**************************
        
        //**************************
  		//AlarmDetailListActivity
  		//**************************
        //the height of each item
        public static final int alarm_detail_list_item_height=0x7f09000d;
        public static final int alarm_detail_list_margin=0x7f09000e;
        //the text size of the name of each item
        public static final int alarm_detail_list_text_size=0x7f090010;
        public static final int alarm_detail_list_text_margin=0x7f09000f;
        public static final int alarm_detail_list_icon_size=0x7f090011;
        public static final int alarm_detail_list_repeat_margin=0x7f090012;
        //**************************
        
        //**************************
        //AlarmListActivity
        //**************************
        public static final int alarm_list_info_margin=0x7f090013;
        public static final int alarm_list_info_height=0x7f090014;
    	//**************************
        
        //**************************
  		//TimePicker
  		//**************************
        public static final int time_picker_height=0x7f090015;
        //**************************
        
        //**************************
  		//NumberPicker
  		//**************************
        public static final int number_picker_min_height=0x7f090016;
        public static final int number_picker_max_height=0x7f090017;
        public static final int number_picker_text_size=0x7f090018;
        //**************************
        
        //**************************
  		//AlarmEditItem
  		//**************************
        public static final int alarm_edit_item_margin=0x7f090019;
        public static final int alarm_edit_item_text_size=0x7f09001a;
        public static final int alarm_edit_item_text_margin=0x7f09001b;
        public static final int alarm_edit_item_info_height=0x7f09001c;
        public static final int alarm_edit_item_seek_bar_margin=0x7f09001d;
        public static final int alarm_edit_item_weekday_text_size=0x7f09001e;
        public static final int alarm_edit_item_weather_picker_width=0x7f09001f;
        public static final int alarm_edit_item_weather_padding=0x7f090020;
        public static final int seek_bar_text_size=0x7f090022;
        public static final int alarm_edit_item_weather_text_size=0x7f090021;
        public static final int screen_side_length=0x7f090025;
        //**************************

        public static final int add_new_text_size=0x7f090023;
        public static final int add_new_text_mergin=0x7f090024;
        
        //**************************
  		//Share Page
  		//**************************
        public static final int share_button_width=0x7f090028;
        public static final int share_button_height=0x7f090029;
        public static final int share_guide_margin_top=0x7f09002a;
        //**************************
        
        public static final int share_clock_text_size=0x7f09002c;
        public static final int share_clock_text_padding=0x7f09002d;
        public static final int share_slogan_text_size=0x7f09002e;
        public static final int share_weather_padding=0x7f09002f;
        
        //**************************
  		//ChartView
  		//**************************
        public static final int chart_view_time_button_size=0x7f090030;
        public static final int chart_view_generic_padding=0x7f090031;
        public static final int chart_view_summary_item_height=0x7f090032;
        public static final int chart_view_summary_text_size=0x7f090033;
        public static final int chart_view_summary_label_vertical_padding=0x7f090034;
        public static final int chart_view_summary_label_horizontal_padding=0x7f090035;
        public static final int kline_unit_width=0x7f090036;
        //**************************
        
        
        //**************************
  		//SettingsItem
  		//**************************
        public static final int settings_item_height=0x7f090037;
        public static final int settings_name_text_size=0x7f090038;
        public static final int settings_detail_text_size=0x7f090039;
        public static final int settings_list_margin=0x7f09003a;
        public static final int settings_text_margin=0x7f09003b;
        //**************************
        public static final int settings_loaction_inputbox_margin=0x7f09003c;
        public static final int settings_loaction_inputbox_padding=0x7f09003d;

        public static final int alarm_snooze_button_width=0x7f090000;
        public static final int alarm_snooze_button_height=0x7f090001;
        public static final int alarm_snooze_button_horizontal_margin=0x7f090003;
        public static final int alarm_snooze_button_bottom_padding=0x7f090002;
        public static final int alarm_snooze_button_text_size=0x7f090005;
        public static final int alarm_switch_button_bottom_margin=0x7f090004;
        public static final int share_content_padding=0x7f090026;
        public static final int share_button_padding=0x7f090027;
        public static final int share_time_container_height=0x7f09002b;

    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int splash_done=0x7f0a0001;
        public static final int snooze=0x7f0a0002;
        public static final int give_up=0x7f0a0003;
        public static final int alarms=0x7f0a0004;
        public static final int chart=0x7f0a0005;
        public static final int edit=0x7f0a0006;
        public static final int save=0x7f0a0007;
        public static final int setup_alarm=0x7f0a0008;
        public static final int on=0x7f0a0009;
        public static final int off=0x7f0a000a;
        public static final int alarm_info_from_to_airpm=0x7f0a000b;
        public static final int alarm_info_from_to_wind=0x7f0a000c;
        public static final int alarm_info_from_to_temprature=0x7f0a000d;
        public static final int alarm_info_from_to_wet=0x7f0a000e;
        public static final int alarm_info_airpm=0x7f0a000f;
        public static final int alarm_info_wind=0x7f0a0010;
        public static final int alarm_info_temprature=0x7f0a0011;
        public static final int alarm_info_wet=0x7f0a0012;
        public static final int ring_tone=0x7f0a0013;
        public static final int silent=0x7f0a0014;
        public static final int weather_cloudy=0x7f0a0024;
        public static final int weather_fog=0x7f0a0025;
        public static final int weather_rainy=0x7f0a0023;
        public static final int weather_rainy_heavy=0x7f0a0027;
        public static final int weather_snow=0x7f0a0026;
        public static final int weather_snow_heavy=0x7f0a0028;
        public static final int weather_hail=0x7f0a0029;
        public static final int weather_sleet=0x7f0a002b;
        public static final int weather_thunder=0x7f0a002a;
        public static final int weather_sunny=0x7f0a0022;
        public static final int condition_weather=0x7f0a0015;
        public static final int condition_air=0x7f0a0016;
        public static final int condition_wet=0x7f0a0017;
        public static final int condition_temperature=0x7f0a0019;
        public static final int condition_wind=0x7f0a0018;
        public static final int condition_repeat=0x7f0a001a;
        public static final int unit_wind=0x7f0a001b;
        public static final int unit_wind_single=0x7f0a001c;
        public static final int unit_temperature=0x7f0a001d;
        public static final int unit_wet=0x7f0a001e;
        public static final int repeat_weekday=0x7f0a001f;
        public static final int repeat_weekend=0x7f0a0020;
        public static final int repeat_everyday=0x7f0a0021;
        public static final int indication_add_new=0x7f0a002c;
        public static final int share=0x7f0a002d;
        public static final int slogan=0x7f0a002e;
        public static final int loading=0x7f0a002f;
        public static final int month_latest=0x7f0a0030;
        public static final int month_earliest=0x7f0a0031;
        public static final int month_avg=0x7f0a0032;
        public static final int month_avg_count=0x7f0a0033;
        public static final int month_rate=0x7f0a0034;
        public static final int settings=0x7f0a0035;
        public static final int settings_location=0x7f0a0036;
        public static final int settings_about=0x7f0a0037;
        public static final int settings_about_content=0x7f0a0038;
        public static final int settings_feedback=0x7f0a0039;
        public static final int settings_checkupdate=0x7f0a003a;
        public static final int settings_no_new_version=0x7f0a003b;
        public static final int settings_search_location_hint=0x7f0a003c;
        public static final int str_new_version_detected_title=0x7f0a003d;
        public static final int str_new_version_detected_content=0x7f0a003e;
        public static final int str_new_version_download=0x7f0a003f;
        public static final int str_new_version_ignore=0x7f0a0040;
        public static final int exit_toast=0x7f0a0041;
        public static final int umeng_common_action_info_exist=0x7f0a0042;
        public static final int umeng_common_info_interrupt=0x7f0a0043;
        public static final int umeng_common_action_cancel=0x7f0a0046;
        public static final int umeng_common_action_continue=0x7f0a0045;
        public static final int umeng_common_action_pause=0x7f0a0044;
        public static final int umeng_common_download_failed=0x7f0a004c;
        public static final int umeng_common_download_finish=0x7f0a004d;
        public static final int umeng_common_patch_finish=0x7f0a004e;
        public static final int umeng_common_silent_download_finish=0x7f0a004f;
        public static final int umeng_common_icon=0x7f0a0050;
        public static final int umeng_fb_back=0x7f0a0053;
        public static final int umeng_fb_contact_info_hint=0x7f0a0051;
        public static final int umeng_fb_contact_update_at=0x7f0a0052;
        public static final int umeng_fb_contact_title=0x7f0a0055;
        public static final int umeng_fb_contact_info=0x7f0a0056;
        public static final int umeng_fb_title=0x7f0a0054;
        public static final int umeng_fb_reply_content_hint=0x7f0a0057;
        public static final int umeng_fb_send=0x7f0a0058;
        public static final int umeng_fb_reply_content_default=0x7f0a0059;
        public static final int umeng_fb_reply_date_default=0x7f0a005a;
        public static final int umeng_fb_powered_by=0x7f0a005b;
        public static final int umeng_fb_notification_ticker_text=0x7f0a005c;
        public static final int umeng_fb_notification_content_formatter_single_msg=0x7f0a005d;
        public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f0a005e;
        public static final int umeng_common_network_break_alert=0x7f0a004b;
        public static final int umeng_common_start_download_notification=0x7f0a0049;
        public static final int umeng_common_start_patch_notification=0x7f0a004a;
        public static final int umeng_common_pause_notification_prefix=0x7f0a0048;
        public static final int umeng_common_download_notification_prefix=0x7f0a0047;


    }
    public static final class layout {
        public static final int alarm_activity=0x7f030000;
        public static final int alarm_detail_list_activity=0x7f030001;
        public static final int alarm_edit_activity=0x7f030002;
        public static final int alarm_edit_item_repeat_view=0x7f030003;
        public static final int alarm_edit_item_repeat_weekday_picker=0x7f030004;
        public static final int alarm_edit_item_ringtone=0x7f030005;
        public static final int alarm_edit_item_view=0x7f030006;
        public static final int alarm_edit_item_weather_picker=0x7f030007;
        public static final int alarm_edit_item_weather_view=0x7f030008;
        public static final int alarm_list_activity=0x7f030009;
        public static final int alarm_list_info_item=0x7f03000a;
        public static final int alarm_list_item_big=0x7f03000b;
        public static final int alarm_list_item_small=0x7f03000c;
        public static final int chart_activity=0x7f03000d;
        public static final int login_activity=0x7f03000e;
        public static final int new_version_dialog_activity=0x7f03000f;
        public static final int settings_about=0x7f030010;
        public static final int settings_activity=0x7f030011;
        public static final int settings_list_item=0x7f030012;
        public static final int settings_location=0x7f030013;
        public static final int settings_location_list_item=0x7f030014;
        public static final int share_activity=0x7f030015;
        public static final int share_foreground_weather=0x7f030016;
        public static final int splash_activity=0x7f030017;
        public static final int splash_fragment=0x7f030018;
        public static final int styled_number_picker=0x7f030019;
        public static final int styled_time_picker=0x7f03001a;
        public static final int title_view=0x7f03001b;
        public static final int umeng_common_download_notification=0x7f03001c;
        public static final int umeng_fb_activity_contact=0x7f03001d;
        public static final int umeng_fb_activity_conversation=0x7f03001e;
        public static final int umeng_fb_list_header=0x7f03001f;
        public static final int umeng_fb_list_item=0x7f030020;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f030021;
    }
    public static final class raw {
        public static final int default_alarm=0x7f060000;
    }
    public static final class xml {
        public static final int city_ids=0x7f050000;
        public static final int default_settings=0x7f050001;
    }
    public static final class id {
        public static final int about_badget=0x7f070060;
        public static final int about_text=0x7f07005f;
        public static final int about_title=0x7f07005e;
        public static final int add_new_text_indication=0x7f07002b;
        public static final int alarm_condition_container=0x7f070041;
        public static final int alarm_condition_detail_icons=0x7f070031;
        public static final int alarm_condition_detail_text=0x7f070030;
        public static final int alarm_condition_icon=0x7f07002f;
        public static final int alarm_detail_list=0x7f070008;
        public static final int alarm_detail_title=0x7f070007;
        public static final int alarm_detial_item=0x7f07003e;
        public static final int alarm_edit_condition_container=0x7f07000a;
        public static final int alarm_edit_item_root=0x7f07000c;
        public static final int alarm_edit_switcher=0x7f07001a;
        public static final int alarm_edit_title=0x7f070009;
        public static final int alarm_giveup_btn=0x7f070006;
        public static final int alarm_info=0x7f07003f;
        public static final int alarm_info_detail=0x7f070037;
        public static final int alarm_info_detail_delete=0x7f07003a;
        public static final int alarm_info_detail_edit=0x7f070039;
        public static final int alarm_info_detail_list=0x7f07003b;
        public static final int alarm_info_detail_time=0x7f070038;
        public static final int alarm_info_layout=0x7f070032;
        public static final int alarm_info_summary=0x7f070033;
        public static final int alarm_info_summary_bg=0x7f070034;
        public static final int alarm_info_summary_list=0x7f070036;
        public static final int alarm_info_summary_time=0x7f070035;
        public static final int alarm_list_add_icon=0x7f07002a;
        public static final int alarm_list_add_new_bg=0x7f070029;
        public static final int alarm_list_empty_view=0x7f070028;
        public static final int alarm_list_guide=0x7f07002d;
        public static final int alarm_list_pager=0x7f070027;
        public static final int alarm_list_settings=0x7f07002c;
        public static final int alarm_option_panel=0x7f070043;
        public static final int alarm_repeat=0x7f070042;
        public static final int alarm_repeat_fr=0x7f070013;
        public static final int alarm_repeat_mo=0x7f07000f;
        public static final int alarm_repeat_sa=0x7f070014;
        public static final int alarm_repeat_su=0x7f070015;
        public static final int alarm_repeat_th=0x7f070012;
        public static final int alarm_repeat_tu=0x7f070010;
        public static final int alarm_repeat_we=0x7f070011;
        public static final int alarm_slogan=0x7f070070;
        public static final int alarm_snooze_btn=0x7f070005;
        public static final int alarm_switch_btn=0x7f070004;
        public static final int alarm_switcher=0x7f07003d;
        public static final int alarm_switcher_layout=0x7f07003c;
        public static final int alarm_time=0x7f070040;
        public static final int alarm_time_picker=0x7f07000b;
        public static final int alarm_title=0x7f070024;
        public static final int app_icon=0x7f07005a;
        public static final int arrow_down=0x7f070026;
        public static final int arrow_up=0x7f070025;
        public static final int avg_label=0x7f070051;
        public static final int avg_text=0x7f070052;
        public static final int btn_download=0x7f07005d;
        public static final int btn_ignore=0x7f07005c;
        public static final int buttons_container=0x7f070075;
        public static final int chart_title=0x7f070046;
        public static final int connect_usb_guide=0x7f07002e;
        public static final int delete_alarm=0x7f070045;
        public static final int dialog_content_layout=0x7f070059;
        public static final int dialog_content_text=0x7f07005b;
        public static final int dialog_title=0x7f070058;
        public static final int dialog_title_bar=0x7f070057;
        public static final int earliest_label=0x7f07004d;
        public static final int earliest_text=0x7f07004e;
        public static final int edit_alarm=0x7f070044;
        public static final int edit_condition_icon=0x7f070018;
        public static final int edit_condition_text=0x7f070019;
        public static final int edit_info=0x7f070017;
        public static final int edit_panel=0x7f07000d;
        public static final int edit_repeat_days=0x7f07000e;
        public static final int edit_seek_bar=0x7f070016;
        public static final int edit_weathers=0x7f070022;
        public static final int edit_weathers_container=0x7f070023;
        public static final int generic=0x7f070002;
        public static final int horizontal=0x7f070000;
        public static final int hour_picker=0x7f070083;
        public static final int kline_container=0x7f07004b;
        public static final int kline_view=0x7f07004c;
        public static final int latest_label=0x7f07004f;
        public static final int latest_text=0x7f070050;
        public static final int location_search_box=0x7f07006b;
        public static final int location_search_result_list=0x7f07006c;
        public static final int location_title=0x7f07006a;
        public static final int login_iv=0x7f070056;
        public static final int login_sv=0x7f070055;
        public static final int minute_picker=0x7f070084;
        public static final int number=0x7f070003;
        public static final int numberpicker_input=0x7f070081;
        public static final int nxt_time_btn=0x7f070049;
        public static final int picker_colon=0x7f070082;
        public static final int pre_time_btn=0x7f070048;
        public static final int rate_label=0x7f070053;
        public static final int rate_text=0x7f070054;
        public static final int repeat_button=0x7f07001b;
        public static final int ringtone_icon=0x7f07001d;
        public static final int ringtone_label=0x7f07001e;
        public static final int ringtone_summary=0x7f07001f;
        public static final int settings_detail=0x7f070069;
        public static final int settings_icon=0x7f070066;
        public static final int settings_indicator=0x7f070068;
        public static final int settings_item_about=0x7f070065;
        public static final int settings_item_checkupdate=0x7f070063;
        public static final int settings_item_feedback=0x7f070064;
        public static final int settings_item_location=0x7f070062;
        public static final int settings_name=0x7f070067;
        public static final int settings_search_city_name=0x7f07006d;
        public static final int settings_title=0x7f070061;
        public static final int share_background=0x7f070071;
        public static final int share_button=0x7f070078;
        public static final int share_cancel=0x7f070077;
        public static final int share_capture=0x7f070076;
        public static final int share_content=0x7f07006e;
        public static final int share_foreground=0x7f070074;
        public static final int share_guide=0x7f070079;
        public static final int share_logo_empty=0x7f070072;
        public static final int share_logo_photo=0x7f070073;
        public static final int splash_bottom=0x7f07007c;
        public static final int splash_guide=0x7f07007f;
        public static final int splash_ib=0x7f070080;
        public static final int splash_iv=0x7f07007e;
        public static final int splash_rl=0x7f07007d;
        public static final int splash_viewpager=0x7f07007b;
        public static final int time_container=0x7f07006f;
        public static final int time_controler=0x7f070047;
        public static final int time_title=0x7f07004a;
        public static final int title_divider=0x7f07008d;
        public static final int title_layout=0x7f070085;
        public static final int title_left_btn=0x7f070086;
        public static final int title_left_btn_img=0x7f070087;
        public static final int title_left_btn_txt=0x7f070088;
        public static final int title_right_btn=0x7f070089;
        public static final int title_right_btn_img=0x7f07008a;
        public static final int title_right_btn_txt=0x7f07008b;
        public static final int title_txt=0x7f07008c;
        public static final int umeng_common_icon_view=0x7f07008e;
        public static final int umeng_common_notification=0x7f070092;
        public static final int umeng_common_notification_controller=0x7f07008f;
        public static final int umeng_common_progress_bar=0x7f070095;
        public static final int umeng_common_progress_text=0x7f070094;
        public static final int umeng_common_rich_notification_cancel=0x7f070091;
        public static final int umeng_common_rich_notification_continue=0x7f070090;
        public static final int umeng_common_title=0x7f070093;
        public static final int umeng_fb_back=0x7f070097;
        public static final int umeng_fb_contact_header=0x7f070096;
        public static final int umeng_fb_contact_info=0x7f070099;
        public static final int umeng_fb_contact_update_at=0x7f07009a;
        public static final int umeng_fb_conversation_contact_entry=0x7f07009c;
        public static final int umeng_fb_conversation_header=0x7f07009b;
        public static final int umeng_fb_conversation_list_wrapper=0x7f07009d;
        public static final int umeng_fb_conversation_umeng_logo=0x7f0700a2;
        public static final int umeng_fb_list_reply_header=0x7f0700a3;
        public static final int umeng_fb_reply_content=0x7f0700a1;
        public static final int umeng_fb_reply_content_wrapper=0x7f07009f;
        public static final int umeng_fb_reply_date=0x7f0700a4;
        public static final int umeng_fb_reply_list=0x7f07009e;
        public static final int umeng_fb_save=0x7f070098;
        public static final int umeng_fb_send=0x7f0700a0;
        public static final int vertical=0x7f070001;
        public static final int weather_icon=0x7f070020;
        public static final int weather_info_list=0x7f07007a;
        public static final int weather_text=0x7f070021;
        public static final int weekday_text=0x7f07001c;
    }
    public static final class style {
        public static final int AddingTheme=0x7f0b0001;
        public static final int AddingThemeBase=0x7f0b0000;
        public static final int AddingTheme_Animation=0x7f0b0006;
        public static final int AddingTheme_Animation_LeftActivity=0x7f0b0007;
        public static final int AddingTheme_Animation_MiddleToLeftActivity=0x7f0b0009;
        public static final int AddingTheme_Animation_MiddleToRightActivity=0x7f0b0008;
        public static final int AddingTheme_Animation_RightActivity=0x7f0b000a;
        public static final int AddingTheme_Dialog=0x7f0b000d;
        public static final int AddingTheme_DialogNoTitle=0x7f0b000b;
        public static final int AddingTheme_LeftActivity=0x7f0b0002;
        public static final int AddingTheme_ListView=0x7f0b000e;
        public static final int AddingTheme_MiddleToLeftActivity=0x7f0b0004;
        public static final int AddingTheme_MiddleToRightActivity=0x7f0b0003;
        public static final int AddingTheme_RightActivity=0x7f0b0005;
        public static final int AddingTheme_Translucent=0x7f0b000c;
    }
    public static final class color {
        public static final int activity_bg_color=0x7f080000;
        public static final int activity_bg_color_darker=0x7f080001;
        public static final int alarm_info_weather_enable_color=0x7f080009;
        public static final int aliceblue=0x7f080042;
        public static final int alpha=0x7f080010;
        public static final int alpha_half=0x7f080011;
        public static final int antiquewhite=0x7f080038;
        public static final int aqua=0x7f080097;
        public static final int aquamarine=0x7f080078;
        public static final int azure=0x7f080040;
        public static final int bbutton_danger=0x7f0800a9;
        public static final int bbutton_danger_disabled=0x7f0800ad;
        public static final int bbutton_danger_disabled_edge=0x7f0800ae;
        public static final int bbutton_danger_edge=0x7f0800aa;
        public static final int bbutton_danger_pressed=0x7f0800ab;
        public static final int bbutton_danger_pressed_edge=0x7f0800ac;
        public static final int bbutton_info=0x7f0800af;
        public static final int bbutton_info_disabled=0x7f0800b3;
        public static final int bbutton_info_disabled_edge=0x7f0800b4;
        public static final int bbutton_info_edge=0x7f0800b0;
        public static final int bbutton_info_pressed=0x7f0800b1;
        public static final int bbutton_info_pressed_edge=0x7f0800b2;
        public static final int beige=0x7f08003d;
        public static final int bg_white=0x7f0800a8;
        public static final int bisque=0x7f080024;
        public static final int black=0x7f08000b;
        public static final int blanchedalmond=0x7f080022;
        public static final int blue=0x7f0800a3;
        public static final int blueviolet=0x7f080071;
        public static final int brown=0x7f080066;
        public static final int burlywood=0x7f08004a;
        public static final int cadetblue=0x7f080086;
        public static final int case_bg=0x7f080017;
        public static final int chartreuse=0x7f080079;
        public static final int chocolate=0x7f080055;
        public static final int coral=0x7f08002e;
        public static final int cornflowerblue=0x7f080085;
        public static final int cornsilk=0x7f08001e;
        public static final int crimson=0x7f08004d;
        public static final int cyan=0x7f080098;
        public static final int darkblue=0x7f0800a5;
        public static final int darkcyan=0x7f08009e;
        public static final int darker_gray=0x7f080016;
        public static final int darkgoldenrod=0x7f08005d;
        public static final int darkgray=0x7f080064;
        public static final int darkgreen=0x7f0800a2;
        public static final int darkgrey=0x7f080065;
        public static final int darkkhaki=0x7f08005a;
        public static final int darkmagenta=0x7f08006f;
        public static final int darkolivegreen=0x7f080087;
        public static final int darkorange=0x7f08002d;
        public static final int darkorchid=0x7f080068;
        public static final int darkred=0x7f080070;
        public static final int darksalmon=0x7f080047;
        public static final int darkseagreen=0x7f08006d;
        public static final int darkslateblue=0x7f08008a;
        public static final int darkslategray=0x7f080090;
        public static final int darkslategrey=0x7f080091;
        public static final int darkturquoise=0x7f08009c;
        public static final int darkviolet=0x7f08006a;
        public static final int deeppink=0x7f080032;
        public static final int deepskyblue=0x7f08009d;
        public static final int dim_bg_color=0x7f08000a;
        public static final int dimgray=0x7f080082;
        public static final int dimgrey=0x7f080083;
        public static final int dodgerblue=0x7f080095;
        public static final int findpwd_bg_color=0x7f080012;
        public static final int firebrick=0x7f08005e;
        public static final int floralwhite=0x7f08001c;
        public static final int forestgreen=0x7f080093;
        public static final int fuchsia=0x7f080033;
        public static final int gainsboro=0x7f08004c;
        public static final int ghostwhite=0x7f08003a;
        public static final int gold=0x7f080028;
        public static final int goldenrod=0x7f08004f;
        public static final int gray=0x7f08000d;
        public static final int green=0x7f0800a1;
        public static final int green1=0x7f0800a0;
        public static final int greenyellow=0x7f080062;
        public static final int grey=0x7f080074;
        public static final int honeydew=0x7f080041;
        public static final int hotpink=0x7f08002f;
        public static final int indianred=0x7f080057;
        public static final int indigo=0x7f080088;
        public static final int item_bg_darker_color=0x7f080006;
        public static final int item_disable_color=0x7f080005;
        public static final int ivory=0x7f080018;
        public static final int khaki=0x7f080043;
        public static final int lavender=0x7f080048;
        public static final int lavenderblush=0x7f080020;
        public static final int lawngreen=0x7f08007a;
        public static final int lemonchiffon=0x7f08001d;
        public static final int lightblack=0x7f08000e;
        public static final int lightblue=0x7f080063;
        public static final int lightcoral=0x7f080044;
        public static final int lightcyan=0x7f080049;
        public static final int lighter_gray=0x7f080015;
        public static final int lightgoldenrodyellow=0x7f080036;
        public static final int lightgray=0x7f080052;
        public static final int lightgreen=0x7f08006c;
        public static final int lightgrey=0x7f080053;
        public static final int lightpink=0x7f08002a;
        public static final int lightsalmon=0x7f08002c;
        public static final int lightseagreen=0x7f080094;
        public static final int lightskyblue=0x7f080072;
        public static final int lightslategray=0x7f08007c;
        public static final int lightslategrey=0x7f08007d;
        public static final int lightsteelblue=0x7f080060;
        public static final int lightyellow=0x7f080019;
        public static final int lime=0x7f08009a;
        public static final int limegreen=0x7f08008f;
        public static final int linen=0x7f080037;
        public static final int list_divider_color=0x7f080003;
        public static final int magenta=0x7f080034;
        public static final int maroon=0x7f080077;
        public static final int mediumaquamarine=0x7f080084;
        public static final int mediumblue=0x7f0800a4;
        public static final int mediumorchid=0x7f08005c;
        public static final int mediumpurple=0x7f08006b;
        public static final int mediumseagreen=0x7f08008e;
        public static final int mediumslateblue=0x7f08007b;
        public static final int mediumspringgreen=0x7f08009b;
        public static final int mediumturquoise=0x7f080089;
        public static final int mediumvioletred=0x7f080058;
        public static final int midnightblue=0x7f080096;
        public static final int mintcream=0x7f08003b;
        public static final int mistyrose=0x7f080023;
        public static final int moccasin=0x7f080025;
        public static final int navajowhite=0x7f080026;
        public static final int navy=0x7f0800a6;
        public static final int oldlace=0x7f080035;
        public static final int olive=0x7f080075;
        public static final int olivedrab=0x7f080080;
        public static final int orange=0x7f08002b;
        public static final int orangered=0x7f080031;
        public static final int orchid=0x7f080050;
        public static final int outsid_bg_color=0x7f080013;
        public static final int palegoldenrod=0x7f080045;
        public static final int palegreen=0x7f080069;
        public static final int paleturquoise=0x7f080061;
        public static final int palevioletred=0x7f08004e;
        public static final int papayawhip=0x7f080021;
        public static final int peachpuff=0x7f080027;
        public static final int peru=0x7f080056;
        public static final int pink=0x7f080029;
        public static final int plum=0x7f08004b;
        public static final int powderblue=0x7f08005f;
        public static final int purple=0x7f080076;
        public static final int red=0x7f08000f;
        public static final int rosybrown=0x7f08005b;
        public static final int royalblue=0x7f08008c;
        public static final int saddlebrown=0x7f08006e;
        public static final int salmon=0x7f080039;
        public static final int sandybrown=0x7f08003f;
        public static final int seagreen=0x7f080092;
        public static final int seashell=0x7f08001f;
        public static final int sienna=0x7f080067;
        public static final int silver=0x7f080059;
        public static final int skyblue=0x7f080073;
        public static final int slateblue=0x7f080081;
        public static final int slategray=0x7f08007e;
        public static final int slategrey=0x7f08007f;
        public static final int snow=0x7f08001b;
        public static final int springgreen=0x7f080099;
        public static final int steelblue=0x7f08008b;
        public static final int tan=0x7f080054;
        public static final int teal=0x7f08009f;
        public static final int text_pressed_color=0x7f080008;
        public static final int textcolor=0x7f0800a7;
        public static final int theme_accent_color=0x7f080004;
        public static final int thistle=0x7f080051;
        public static final int title_bg_color=0x7f080007;
        public static final int title_divider_color=0x7f080002;
        public static final int tomato=0x7f080030;
        public static final int top_bar_red=0x7f080014;
        public static final int turquoise=0x7f08008d;
        public static final int umeng_fb_color_btn_normal=0x7f0800b6;
        public static final int umeng_fb_color_btn_pressed=0x7f0800b5;
        public static final int violet=0x7f080046;
        public static final int wheat=0x7f08003e;
        public static final int white=0x7f08000c;
        public static final int whitesmoke=0x7f08003c;
        public static final int yellow=0x7f08001a;

    } 
    public static final class styleable {
        public final static int[] switch_button={ 
          R.attr.bottom, R.attr.button_on, R.attr.button_off, 
          R.attr.frame, R.attr.mask, R.attr.orientation };
          public final static int switch_button_frame = 3;
          public final static int switch_button_button_on = 1;
          public final static int switch_button_button_off = 2;
          public final static int switch_button_mask = 4;
          public final static int switch_button_bottom = 0;
          public final static int switch_button_orientation = 5;
        public final static int[] text_font={ R.attr.typeface };
          public final static int text_font_typeface = 0;
    }
}

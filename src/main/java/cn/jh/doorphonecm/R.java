package cn.jh.doorphonecm;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int spinner_area_name=0x7f030011;
        public static final int spinner_area_number=0x7f030012;
    }
    public static final class color {
        public static final int app_color=0x7f060029;
        public static final int black=0x7f060036;
        public static final int gray=0x7f060103;
        public static final int red=0x7f06016a;
        public static final int white=0x7f0601ce;
        public static final int znjj_50000000=0x7f0601d6;
        public static final int znjj_header_color=0x7f0601d7;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070050;
        public static final int activity_vertical_margin=0x7f070051;
        public static final int header_height=0x7f0700ef;
        public static final int header_title_size=0x7f0700f0;
        public static final int rl_adv_padding=0x7f0701ab;
    }
    public static final class drawable {
        public static final int gray_background=0x7f08025d;
        public static final int ic_back_btn=0x7f08028a;
        public static final int ic_yun_new_back=0x7f0802ef;
    }
    public static final class id {
        public static final int installed_titleID=0x7f09047b;
        public static final int iv_back=0x7f090496;
        public static final int ll_head_left=0x7f09058a;
        public static final int server_ip=0x7f09097b;
        public static final int state=0x7f0909e7;
        public static final int tv_left_des=0x7f090b65;
        public static final int tv_sip_number=0x7f090c0a;
        public static final int tv_sip_number_test=0x7f090c0b;
        public static final int tv_small_name=0x7f090c0c;
        public static final int tv_small_name_test=0x7f090c0d;
        public static final int tv_small_number=0x7f090c0e;
        public static final int tv_small_number_test=0x7f090c0f;
    }
    public static final class layout {
        public static final int mtcm_activity_main=0x7f0b02b3;
    }
    public static final class string {
        public static final int action_settings=0x7f0f0227;
        public static final int app_description=0x7f0f0280;
        public static final int app_name=0x7f0f0282;
        public static final int app_name_title=0x7f0f0284;
        public static final int close_video_mobile=0x7f0f0341;
        public static final int get_crash_log=0x7f0f047d;
        public static final int get_log=0x7f0f047e;
        public static final int get_log_all=0x7f0f047f;
        public static final int get_log_d=0x7f0f0480;
        public static final int get_log_i=0x7f0f0481;
        public static final int get_log_local_sip=0x7f0f0482;
        public static final int get_log_proxy=0x7f0f0483;
        public static final int hello_world=0x7f0f0499;
        public static final int open_door_snd=0x7f0f0678;
        public static final int save_cm=0x7f0f0880;
        public static final int scan_cm=0x7f0f0884;
        public static final int select_area=0x7f0f0895;
        public static final int server_ip=0x7f0f08a1;
        public static final int set_unlock_cm=0x7f0f08aa;
        public static final int setting_title=0x7f0f08b5;
        public static final int sip_number=0x7f0f08cc;
        public static final int sip_server_ip=0x7f0f08cd;
        public static final int small_name=0x7f0f08d0;
        public static final int small_number=0x7f0f08d1;
        public static final int unlock_cm=0x7f0f0a36;
        public static final int unlock_key=0x7f0f0a37;
        public static final int unlock_more_cm=0x7f0f0a38;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f10000c;
        public static final int AppTheme=0x7f10000d;
    }
}

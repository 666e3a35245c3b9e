package com.melmemex.icefire;


public final class R {
    public static final class array {
        public static final int backimage=2131099648;
    }

    public static final class drawable {
        public static final int d0=2130837610;
        public static final int d02=2130837611;
        public static final int d03=2130837612;
        public static final int d04=2130837613;
        public static final int d05=2130837614;
        public static final int d06=2130837615;
        public static final int d07=2130837616;
        public static final int gamelaunch=2130837617;
        public static final int ic_launcher=2130837665;
        public static final int ldwebclose=2130837675;
        public static final int ldwebforward=2130837676;
        public static final int ldwebgoback=2130837677;
        public static final int ldwebreload=2130837678;
        public static final int load001=2130837679;
        public static final int load002=2130837680;
        public static final int load003=2130837681;
        public static final int load004=2130837682;
        public static final int load005=2130837683;
        public static final int load006=2130837684;
        public static final int load007=2130837685;
        public static final int load008=2130837686;
        public static final int permission_btn_state = 2130837696;
        public static final int permission_shape = 2130837697;
        public static final int permissionback = 2130837698;
        public static final int permissionbtn_down = 2130837699;
        public static final int permissionbtn_up = 2130837700;
        public static final int permissiondlg = 2130837701;
        public static final int skip=2130837706;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int ledo_webview=2130903068;
        public static final int updateengine = 2130903081;
        public static final int permissionprompt = 2130903075;
        public static final int permissionwnd = 2130903076;
    }
    public static final class dimen {

        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }
    public static final class color{
        public static final int updatetextcolor=2131165187;

        public static final int permission_text_color = 2131165184;
        public static final int permission_btn_text_color = 2131165185;
        public static final int permission_btn_stroke_color = 2131165186;
    }
    public static final class string {
    	public static final int bxzw_app_name=2131296256;
        public static final int splash_time = 2131296257;
        public static final int copytip = 2131296258;
        public static final int copyfinishtip = 2131296259;
        public static final int exittip = 2131296260;
        public static final int exityes = 2131296261;
        public static final int exitno = 2131296262;
        public static final int currentres = 2131296263;
        public static final int latestres = 2131296264;
        public static final int updatetips = 2131296265;
        public static final int update_url =2131296266;
        public static final int verfile_name =2131296267;
        public static final int apkName =2131296268;
        public static final int local_apkName =2131296269;
        public static final int channel_id_tiger =2131296270;
        public static final int update_default_select_url =2131296271;
        public static final int update_need_select =2131296272;
        public static final int flurryid =2131296312;
        public static final int _data_data_ = 2131296311;
        public static final int umengEnable = 2131296313;
        public static final int webviewexit = 2131296314;
        public static final int firstpage = 2131296315;
        public static final int lastpage = 2131296316;

        public static final int gameso_name = 2131296308;
        public static final int gameso_res_path = 2131296309;
        public static final int gameso_private_path = 2131296310;
        
        public static final int update_log_url = 2131296303;
        public static final int no_space_tip = 2131296304;
        public static final int crash_log_url = 2131296305;
                public static final int strinfo_year = 2131296273;
                public static final int strinfo_month = 2131296274;
                public static final int strinfo_day = 2131296275;
                public static final int strinfo_tian = 2131296276;
                public static final int strinfo_hour = 2131296277;
                public static final int strinfo_minute = 2131296278;
                public static final int strinfo_detail_hour = 2131296279;
                public static final int strinfo_detail_minute = 2131296280;
                public static final int strinfo_start_download = 2131296281;
                public static final int strinfo_game_name= 2131296282;
                public static final int strinfo_download_finish_tip = 2131296283;
                public static final int strinfo_download_fail_tip = 2131296284;
                public static final int strinfo_downloading_tip = 2131296285;
                public static final int strinfo_update_fail_tip = 2131296286;
                public static final int strinfo_update_retry_tip = 2131296287;
                public static final int strinfo_retry = 2131296288;
                public static final int strinfo_exit = 2131296289;
                public static final int strinfo_big_update_tip = 2131296290;
                public static final int strinfo_big_update_tip_1 = 2131296291;
                public static final int strinfo_go_on = 2131296293;
                public static final int strinfo_software_update = 2131296294;
                public static final int strinfo_too_large_size_1 = 2131296292;
                public static final int strinfo_update_immediate = 2131296295;
                public static final int strinfo_exit_update = 2131296296;
                public static final int strinfo_update = 2131296297;
                public static final int strinfo_sure = 2131296299;
                public static final int strinfo_download_fail = 2131296300;
                public static final int strinfo_download_finish_tip2 = 2131296298;
                public static final int strinfo_net_connect_retry_tip = 2131296301;
                public static final int strinfo_updating_tip = 2131296302;
                public static final int strinfo_res_error = 2131296306;
                public static final int strinfo_res_error_verify = 2131296307;

		public static final int permission_text_Camera = 2131296320;
		public static final int permission_text_Record_Audio = 2131296321;
		public static final int permission_text_Write_External_Storage = 2131296322;
		public static final int permission_prompt_text = 2131296324;
		public static final int permission_prompt_tips = 2131296323;
		public static final int permission_btn_sure = 2131296317;
		public static final int permission_btn_cancle = 2131296318;
		public static final int title_activity_permission = 2131296319;
		public static final int permission_prompt_btn = 2131296325;
    }
    public static final class id {
    	
		public static final int ledowebView = 2131427496;
		public static final int ledowebviewBack=2131427497;
        public static final int ledowebviewForward=2131427498;
        public static final int ledowebviewReload=2131427500;
        public static final int ledowebviewfinish=2131427499;
        
    	
        public static final int btnskip = 2131427532;
        public static final int TextView01 = 2131427503;

        public static final int image = 2131427518;
        public static final int imageView = 2131427529;

        public static final int linearLayout1 = 2131427519;
        public static final int linearLayout2 = 2131427520;
        public static final int linearLayout3 = 2131427523;
        public static final int linearLayout4 = 2131427526;
        public static final int relativeLayout2 = 2131427528;

        public static final int textViewPercent = 2131427530;

        public static final int textViewNewVer = 2131427525;
        public static final int textViewNewVerLabel = 2131427524;

        public static final int textViewCurVer = 2131427522;
        public static final int textViewCurVerLabel = 2131427521;


        public static final int textViewInfo = 2131427527;
        public static final int videoContainer = 2131427531;
        
        public static final int permission_btn_sure = 2131427509;
        public static final int permission_btn_cancle = 2131427508;
        
        public static final int permission_prompt_back = 2131427502;
        public static final int permission_prompt_content = 2131427504;
        public static final int permission_prompt_btn = 2131427505;
        
        public static final int permission_layout = 2131427506;
        public static final int permission_content = 2131427507;

    }
    public static final class anim{
    	
      	public static final int loading=2130968582;
        public static final int loading1=2130968583;

    }
    public static final class style
    {
    	public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }
    public static final class menu {
        public static final int main = 2131558400;
    }
}

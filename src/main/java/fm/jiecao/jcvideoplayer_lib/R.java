package fm.jiecao.jcvideoplayer_lib;

public final class R {
    public static final class string {
        public static final int app_name = 2131558500;
    }
    public static final class layout {
        public static final int activity_fullscreen = 2131361821;
        public static final int video_control_view = 2131361983;
    }
    public static final class id {
        public static final int back = 2131230801;
        public static final int bottom_control = 2131230808;
        public static final int bottom_progressbar = 2131230810;
        public static final int cover = 2131230888;
        public static final int current = 2131230896;
        public static final int fullscreen = 2131230973;
        public static final int jcvideoplayer = 2131231026;
        public static final int loading = 2131231045;
        public static final int parentview = 2131231136;
        public static final int progress = 2131231159;
        public static final int start = 2131231269;
        public static final int thumb = 2131231308;
        public static final int title = 2131231310;
        public static final int title_container = 2131231313;
        public static final int total = 2131231324;
    }
    public static final class drawable {
        public static final int biz_video_expand = 2131165284;
        public static final int click_video_error_selector = 2131165309;
        public static final int click_video_pause_selector = 2131165310;
        public static final int click_video_play_selector = 2131165311;
        public static final int enlarge_video = 2131165351;
        public static final int hkp_play_video = 2131165376;
        public static final int ic_back_white = 2131165379;
        public static final int new_pause_video = 2131165424;
        public static final int new_pause_video_press = 2131165425;
        public static final int new_play_error = 2131165426;
        public static final int new_play_error_press = 2131165427;
        public static final int new_play_video = 2131165428;
        public static final int new_play_video_press = 2131165429;
        public static final int seek_progress = 2131165477;
        public static final int seek_thumb = 2131165478;
        public static final int seek_thumb_normal = 2131165479;
        public static final int seek_thumb_press = 2131165480;
        public static final int shrink_video = 2131165483;
        public static final int title_gradient_bg = 2131165505;
        public static final int video_loading = 2131165556;
        public static final int video_loading_icon = 2131165557;
        public static final int video_progress = 2131165558;
    }
    public static final class dimen {
        public static final int activity_vertical_margin = 2131099723;
        public static final int media_controller_view_height = 2131099741;
    }
    public static final class color {
        public static final int biz_audio_progress_bg = 2131034144;
        public static final int biz_audio_progress_first = 2131034145;
        public static final int biz_audio_progress_second = 2131034146;
        public static final int black_a10_color = 2131034148;
        public static final int default_bg = 2131034180;
        public static final int white_fafaf8 = 2131034242;
    }
}

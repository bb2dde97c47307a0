package com.quadaren.emptylayout;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0038;
        public static final int activity_vertical_margin=0x7f0a0071;
    }
    public static final class drawable {
        public static final int ic_empty=0x7f0200b0;
        public static final int ic_error=0x7f0200b1;
        public static final int ic_launcher=0x7f0200b8;
        public static final int ic_loading=0x7f0200b9;
    }
    public static final class id {
        public static final int buttonEmpty=0x7f0f01fe;
        public static final int buttonError=0x7f0f01ff;
        public static final int buttonLoading=0x7f0f0201;
        public static final int imageViewLoading=0x7f0f0200;
        public static final int textViewMessage=0x7f0f011f;
    }
    public static final class layout {
        public static final int view_empty=0x7f04009e;
        public static final int view_error=0x7f04009f;
        public static final int view_loading=0x7f0400a0;
    }
    public static final class string {
        public static final int action_settings=0x7f080063;
        public static final int app_name=0x7f0800ed;
        public static final int empty_message=0x7f0800fd;
        public static final int empty_button=0x7f0800fc;
        public static final int error_message=0x7f0800ff;
        public static final int error_button=0x7f0800fe;
        public static final int loading_message=0x7f080109;
        public static final int loading_button=0x7f080108;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b008e;
        public static final int AppBaseTheme=0x7f0b0005;
    }
}

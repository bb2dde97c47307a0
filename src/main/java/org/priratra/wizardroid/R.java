package org.priratra.wizardroid;

public final class R {
    public static final class id {
        public static final int horizontal_line = 0x7f0f0224;
        public static final int step_container = 0x7f0f0014;
        public static final int vertical_line = 0x7f0f0226;
        public static final int wizard_button_bar = 0x7f0f0225;
        public static final int wizard_next_button = 0x7f0f0018;
        public static final int wizard_previous_button = 0x7f0f0019;
    }
    public static final class layout {
        public static final int wizardroid_basic_wizard = 0x7f0400b3;
    }
    public static final class string {
        public static final int action_finish = 0x7f080057;
        public static final int action_next = 0x7f080058;
        public static final int action_previous = 0x7f080059;
    }
}

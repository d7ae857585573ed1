package com.fxn.cue;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int primary = 2131165549;
    }

    public static final class id {
        private id() {
        }

        public static final int custom_text = 2131296435;
    }

    public static final class layout {
        private layout() {
        }

        public static final int content_custom_toast = 2131492918;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820572;
    }
}

package com.syletia.gifndk;

public final class R {

    public static final class string {
        public static final int app_name = 2131689666;

        private string() {
        }
    }

    private R() {
    }
}

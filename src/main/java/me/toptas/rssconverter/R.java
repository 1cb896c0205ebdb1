package me.toptas.rssconverter;

public final class R {

    public static final class string {
        public static final int app_name = 2131886138;

        private string() {
        }
    }

    private R() {
    }
}

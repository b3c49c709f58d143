package com.obvifen.kingfighter;

public final class R {
    public static final class string {
        /**  Application name 
         <p>Type: string</p>
         */
        public static final int app_name=0x7f030000;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
    }
}

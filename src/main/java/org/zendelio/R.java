package org.zendelio;

public final class R {
    public static final class attr {
    }
    public static final class color {
    	public static int color0=0x7f040000;	
    	public static int color1=0x7f040001;
    	public static int color2=0x7f040002;
    	public static int color3=0x7f040003;
    	public static int color4=0x7f040004;
    	public static int color5=0x7f040005;
    	public static int color6=0x7f040006;
    	public static int color7=0x7f040007;
        public static int white=0x7f040008;
    }
    public static final class drawable {
        public static int icon=0x7f020000;
    }
    public static final class layout {
        public static int main=0x7f030000;
    }
    public static final class string {
        public static int app_name=0x7f050000;
    }
}

package com.example.showvideohttp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class dimen {
		/** Default screen margins, per the Android Design guidelines.
	 */
		public static final int activity_horizontal_margin=0x7f060000;
		public static final int activity_vertical_margin=0x7f060001;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f0201c2;
	}
	public static final class id {
		public static final int action_settings=0x7f0a022f;
	}
	public static final class layout {
		public static final int activity_main=0x7f030027;
	}
	public static final class menu {
		public static final int main=0x7f0e0000;
	}
	public static final class string {
		public static final int action_settings=0x7f070001;
		public static final int app_name=0x7f070000;
		public static final int hello_world=0x7f070002;
	}
	public static final class style {
		/** Base application theme.
	 */
		public static final int AppBaseTheme=0x7f080000;
		/** Application theme.
	 */
		public static final int AppTheme=0x7f080001;
	}
}

package com.solvolix.videodownloaderhd.activity;

/** Another screen of the larger app; this one reads only its play address. */
public class greenhdvideo_VideoDetailsActivity {
    public static String playurl;
}

/*
 * A single static, process-wide link slot that screens can read and write.
 */
package com.solvolix.videodownloaderhd.activity;

public class greenhdvideo_sharedFile {
    public static String url;
}

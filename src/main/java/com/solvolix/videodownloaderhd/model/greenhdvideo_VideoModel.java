/*
 * Mutable record of one downloadable format: its url, type, size and quality, all kept as display
 * strings with a getter and a setter each. The format adapter reads every field except the url.
 */
package com.solvolix.videodownloaderhd.model;

public class greenhdvideo_VideoModel {
    private String url;
    private String type;
    private String size;
    private String quality;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
}

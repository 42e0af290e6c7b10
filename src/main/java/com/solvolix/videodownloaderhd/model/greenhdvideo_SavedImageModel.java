/*
 * Plain holder for one saved file's name, filename, Uri and path; only the name and the path have
 * getters, and the saved-items adapter reads both for each row.
 */
package com.solvolix.videodownloaderhd.model;

import android.net.Uri;

public class greenhdvideo_SavedImageModel {
    private String name;
    private String filename;
    private Uri uri;
    private String path;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setFilename(String filename) { this.filename = filename; }
    public void setUri(Uri uri) { this.uri = uri; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}

/*
 * Body of the videoSearch request: tag_name carries the search text, and release is set only
 * through the two-argument constructor.
 */
package com.aspsine.d8app.mango.model.httppostdata;

public class VideoType {

    private String tag_name;

    private String release;

    public VideoType(String tag_name, String release) {
        this.tag_name = tag_name;
        this.release = release;
    }

    public VideoType(String type) {
        tag_name = type;
    }

    public String getType() {
        return tag_name;
    }

    public void setType(String type) {
        tag_name = type;
    }
}

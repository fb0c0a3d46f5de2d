package com.aspsine.d8app.mango.model;

/**
 * Answer of videoSearch: one page of the videos with the searched tag, shaped like NewVideo.
 */
public class Video {

    private NewVideo.VideosBean videos;

    public NewVideo.VideosBean getVideos() {
        return videos;
    }
}

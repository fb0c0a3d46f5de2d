/*
 * Read-only shape of a ranked list: data holds entries with id_encrypt, title, thumb_href, timeout
 * and duration as strings and play_count as an int, the fields of a NewVideo entry without
 * origin_href.
 */
package com.aspsine.d8app.mango.model.httppostdata;

import java.util.List;

public class VideoRank {

    /**
     * Null unless filled, so a caller of getData must handle a missing list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id_encrypt;
        private String title;
        private String thumb_href;
        private String timeout;
        private String duration;
        private int play_count;

        public String getId_encrypt() {
            return id_encrypt;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb_href() {
            return thumb_href;
        }

        public String getTimeout() {
            return timeout;
        }

        public String getDuration() {
            return duration;
        }

        public int getPlay_count() {
            return play_count;
        }
    }
}

package com.aspsine.d8app.mango.model.httppostdata;

/**
 * Answer of mg-version: the newest version's number and the address of its APK.
 */
public class Version {

    private int version;

    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}

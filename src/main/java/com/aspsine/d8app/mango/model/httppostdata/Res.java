/*
 * Read-only answer pairing a code and a message, both kept as strings.
 */
package com.aspsine.d8app.mango.model.httppostdata;

public class Res {

    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

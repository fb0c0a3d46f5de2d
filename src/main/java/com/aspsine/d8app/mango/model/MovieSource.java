/*
 * Read-only answer of a numeric code and a message whose hosts and keys each wrap one normal
 * string; with no setters or constructors, every field keeps its default until filled from
 * outside.
 */
package com.aspsine.d8app.mango.model;

public class MovieSource {

    private int code;
    private MsgBean msg;

    public int getCode() {
        return code;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {

        private AddressBean hosts;
        private AddressBean keys;

        public AddressBean getHosts() {
            return hosts;
        }

        public AddressBean getKeys() {
            return keys;
        }
    }

    public static class AddressBean {

        private String normal;

        public String getNormal() {
            return normal;
        }
    }
}

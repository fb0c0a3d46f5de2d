/*
 * Read-only answer wrapping a list of entries that each carry one address; the list stays null
 * unless filled.
 */
package com.aspsine.d8app.mango.model;

import java.util.List;

public class NewUrl {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String address;

        public String getAddress() {
            return address;
        }
    }
}

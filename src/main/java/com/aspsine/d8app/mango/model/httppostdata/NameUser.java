/*
 * Request body pairing a name with a password, both set once by the constructor.
 */
package com.aspsine.d8app.mango.model.httppostdata;

public class NameUser {

    private String name;

    private String password;

    public NameUser(String name, String password) {
        this.name = name;
        this.password = password;
    }
}

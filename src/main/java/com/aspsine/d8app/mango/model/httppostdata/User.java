/*
 * Request body pairing an email with a password, as the tests pass to submitLogin.
 */
package com.aspsine.d8app.mango.model.httppostdata;

public class User {

    private String email;

    private String password;

    public User(String email, String password) {
        this.email = email;
        this.password = password;
    }
}

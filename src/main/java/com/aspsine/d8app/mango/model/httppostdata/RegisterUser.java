/*
 * Request body for registration that adds a password confirmation and a mobile code to the name
 * and password of User. Only the confirmation has accessors, and the two-argument constructor
 * leaves both added fields null.
 */
package com.aspsine.d8app.mango.model.httppostdata;

public class RegisterUser extends User {

    private String password_confirmation;

    private String mobile_code;

    public RegisterUser(String name, String password) {
        super(name, password);
    }

    public RegisterUser(String name, String password, String password_confirmation,String mobile_code) {
        super(name, password);
        this.password_confirmation = password_confirmation;
        this.mobile_code=mobile_code;
    }

    public String getpassword_confirmation() {
        return password_confirmation;
    }

    public void setpassword_confirmation(String password_confirmation) {
        this.password_confirmation = password_confirmation;
    }
}

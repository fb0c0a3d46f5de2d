/*
 * Holds one shared HTTP base address constant; NetWorkUtil defines its own base URL separately.
 */
package com.aspsine.d8app.mango.util;

public class ConstString {
    public static final String HTTP_BASE_URL = "";
}

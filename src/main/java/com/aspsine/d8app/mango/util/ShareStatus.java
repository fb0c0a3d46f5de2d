/*
 * Stores and reads session values in the "TOKEN" preferences file. injectToShare writes any key,
 * and the getters read the fixed keys EDIT_TOKEN, EDIT_NAME, CAN_REFRESH_TOP and EDIT_HEAD,
 * returning null when a key is unset. removeToken clears the whole file, so all of those values go
 * at once.
 */
package com.aspsine.d8app.mango.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareStatus {
    /**
     * Assigned only inside injectToShare; the getters open their own local instance.
     */
    public static SharedPreferences sharedPreferences;
    public static void injectToShare(String k, String v,Context c){
        sharedPreferences =c.getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(k,v);
        // commit writes synchronously, so a getter called right afterwards sees the new value.
        editor.commit();
        //insert into sharepresderence
    }
    public  static String getToekn(Context c){
        SharedPreferences sharedPreferences =c.getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        return sharedPreferences.getString("EDIT_TOKEN",null);
    }
    public static String getUserName(Context c){
        SharedPreferences sharedPreferences =c.getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        return sharedPreferences.getString("EDIT_NAME",null);
    }
    public  static String getIfRefreshTop(Context c){
        SharedPreferences sharedPreferences =c.getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        return sharedPreferences.getString("CAN_REFRESH_TOP",null);
    }
    public  static void removeToken(Context c){
        SharedPreferences sharedPreferences=c.getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // clear removes every key in the file, not only the token.
        editor.clear();
        editor.commit();
    }

    public static String getUserHead(Context c){
        SharedPreferences sharedPreferences =c.getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        return sharedPreferences.getString("EDIT_HEAD",null);
    }
}

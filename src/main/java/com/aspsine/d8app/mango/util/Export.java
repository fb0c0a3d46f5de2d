/*
 * Reports install and recharge events for this build's distribution channel to a statistics
 * server. The two-argument constructor reads the channel id with WalleChannelReader and opens the
 * StatisShare preferences. The report methods build form parameters from the channel and a device
 * identifier and pass them to Provider.getJson, which posts them on a background thread. On a 200
 * or 201 reply, parseJson hands a Response to the callback and records the event as sent when the
 * body status is "200", and the raw body is then handed over as well.
 */
package com.aspsine.d8app.mango.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Export {


    /**
     * aUrl receives ACTIVE, rUrl receives REGISTER and uUrl receives ULTIMATE, paired that way in
     * the report methods below.
     */
    public static final String aUrl="http://portal.stats.example/api/v1/traces";
    public static final String rUrl="http://portal.stats.example/api/v1/views";
    public static final String uUrl="http://portal.stats.example/api/v1/recharges";
    public static final String baseUrl="http://portal.stats.example/api/v1/";
    /**
     * The event names double as boolean keys in StatisShare, where true marks an event the server
     * accepted.
     */
    public static final String REGISTER="REGISTER";
    public static final String ACTIVE="ACTIVE";
    public static final String ULTIMATE="ULTIMATE";
    private CallBack callBack;
    private Context mContext;
    private String  channelId;
    private SharedPreferences sp;
    public static final String Tag="Statistics";
    public static final String Share_Tag="StatisShare";
    private SharedPreferences.Editor sEdit;
    /**
     * Used in milliseconds for both the connect and the read timeout.
     */
    public static final int Time_out=6000;
    private Provider provider;

    /**
     * Invoked on the request thread, not the main thread, so UI work must be posted by the
     * implementer. A successful event may cause two calls: first a Response, then the raw body
     * string.
     */
    public interface CallBack{
        void takeRes(Object res);

    }

    /**
     * Sets only the context. provider, channelId and sp stay null, so the report methods need the
     * other constructor.
     */
    public Export(Context context){
        this.mContext=context;
    }

    public Export( CallBack callBack,Context context) {
        this.callBack = callBack;
        this.mContext = context;
        this.provider = new Provider();
        // If this is null or empty, every report method returns without sending anything.
        this.channelId= WalleChannelReader.getChannel(mContext);
        this.sp=context.getSharedPreferences(Share_Tag,Context.MODE_PRIVATE);
        this.sEdit=sp.edit();
    }

    /**
     * Posts pid and imei to the views endpoint under REGISTER. getJson skips the post once
     * StatisShare already holds REGISTER=true.
     */
    public  void  registerUser(){
        if(channelId != null&&channelId.length()!=0){

            String urlParam="pid="+channelId+"&imei="+provider.getImie();
            provider.getJson(rUrl,REGISTER,urlParam);
        }else{
            return;
        }
    }

    /**
     * The same as registerUser, but it posts to the traces endpoint under the ACTIVE key.
     */
    public void activateUser(){
        if(channelId != null&&channelId.length()!=0){
            String urlParam="pid="+channelId+"&imei="+provider.getImie();
            provider.getJson(aUrl,ACTIVE,urlParam);
        }else{
            return;
        }
    }

    /**
     * price must be an integer string. A value such as "6.5" or null makes Integer.valueOf throw,
     * and a price above 21474836 overflows the int product. Returns an empty string when there is
     * no channel.
     */
    public String ultimateActive(String price){
        String identifier="";
        if(channelId != null&&channelId.length()!=0) {
            String imie = provider.getImie();
            // Whole seconds. The same value is hashed and also sent as timestamp, so both carry
            // the same second.
            long time=System.currentTimeMillis() / 1000;
            // For channel "c1", price "6", device "abc" and time 1000, the hashed text is
            // "c1600abc1000" (600 = 6 * 100), and the identifier is its 40-character hex SHA-1.
            identifier = provider.getSecurityAppKey(channelId + Integer.valueOf(price).intValue() * 100 + imie + time);
            String urlParam = "pid=" + channelId + "&imei=" + imie + "&identifier=" + identifier + "&amounts=" + Integer.valueOf(price).intValue() * 100 + "&timestamp=" + time;
            provider.getJson(uUrl, ULTIMATE, urlParam);
        }
        return identifier;
    }

    /**
     * Parsed reply. getString also turns a numeric JSON status 200 into the text "200", which is
     * what parseJson compares against.
     */
    class Response{
        private String status;
        private String message;
        private String data;
        public Response(String status,String message,String data) {
            this.status=status;
            this.message=message;
            this.data=data;
        }
        public Response(){}
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

    }

    /**
     * An inner class so it can use mContext, callBack, sp and sEdit of the enclosing Export.
     */
    public class Provider{

        /**
         * Returns the telephony device id, falls back to ANDROID_ID, and returns an empty string
         * when both are null. getDeviceId requires the READ_PHONE_STATE permission.
         */
        public String getImie(){
            String unique="";
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
            String szImei = tm.getDeviceId();
            String m_szAndroidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(Tag,"get  device Id is -->: "+szImei+"m_szAdnroid"+m_szAndroidID);
            if(szImei != null){
                unique=szImei;
            }else if(m_szAndroidID != null){
                unique=m_szAndroidID;
            }
            Log.d(Tag,"getImie:--> "+unique);
            return unique;
        }

        /**
         * Requires the status, message and data keys. A missing key throws JSONException, which is
         * only logged, so no callback is made and no flag is set.
         */
        public void parseJson(String json,String listener){
            JSONObject js=null;
            try {
                 js=new JSONObject(json);
                Response res=new Response();
                res.setStatus(js.getString("status"));
                res.setMessage(js.getString("message"));
                res.setData(js.getString("data"));
                // Any status other than "200" leaves the flag unset, so the next call for a
                // one-time event posts again.
                if("200".equals(res.getStatus())){
                    callBack.takeRes(res);
                    // commit writes synchronously, here on the request thread.
                    sEdit.putBoolean(listener,true).commit();
                    }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        public String getSecurityAppKey(String uri){
            return encryptToSHA(uri);
        }

        /**
         * getBytes uses the platform default charset, so non-ASCII text is hashed in that
         * encoding.
         */
        public String encryptToSHA(String info) {
            byte[] digesta = null;
            try {
                MessageDigest alga = MessageDigest.getInstance("SHA-1");
                alga.update(info.getBytes());
                digesta = alga.digest();
            }catch (NoSuchAlgorithmException e){
                e.printStackTrace();
            }
            return byte2hex(digesta);
        }

        /**
         * Lowercase hex with two digits per byte. For example, byte -1 masks to 255 and gives
         * "ff", and byte 10 gives "a", which is padded to "0a". A 20-byte SHA-1 digest yields 40
         * characters.
         */
        public String byte2hex(byte[] b)
        {
            String hs="";
            String stmp="";
            for (int n=0;n<b.length;n++)
            {
                stmp=(java.lang.Integer.toHexString(b[n] & 0XFF));
                if (stmp.length()==1) hs=hs+"0"+stmp;
                else hs=hs+stmp;
            }
            return hs;
        }

        /**
         * Returns at once and does the network work on a new thread. The flag is written only
         * after a successful reply, so two calls made before the first reply both post.
         */
        public void getJson(final String httpUrl, final String listener, final String urlParam){

            // A registration or an activation is sent once; every recharge is sent
            if(!ULTIMATE.equals(listener)&&sp.getBoolean(listener,false)){
                return;
            }
            Log.d(Tag,"inHttp:---------> Send request name is  "+listener+"param is --->"+urlParam);
            Log.d(Tag,"inHttp:---------> Start http request"+httpUrl);
            // Encoded to UTF-8 bytes ahead of time, so Content-Length equals the number of bytes
            // written.
            final byte[] postData = urlParam.getBytes(Charset.forName("UTF-8"));
            final int  postLength = postData.length;
                new Thread(){
                    @Override
                    public void run() {
                        StringBuilder builder=new StringBuilder();
                        try {
                            URL u=new URL(httpUrl);
                            HttpURLConnection con=(HttpURLConnection)u.openConnection();
                            con.setRequestMethod("POST");
                            con.setDoOutput(true);
                            con.setReadTimeout(Time_out);
                            con.setConnectTimeout(Time_out);
                            con.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
                            con.setRequestProperty( "charset", "utf-8");
                            con.setRequestProperty( "Content-Length", Integer.toString( postLength ));
                            // getOutputStream already opens the connection, so the later connect()
                            // has no further effect.
                            DataOutputStream wr = new DataOutputStream( con.getOutputStream());
                             wr.write( postData );
                            con.connect();
                             Log.d(Tag,"Get response : res code is --->"+con.getResponseCode());
                            // Only 200 or 201 lead to reading the body; other codes end with no
                            // callback. getResponseCode is cached after its first call.
                            if(con.getResponseCode()==200||con.getResponseCode()==201) {
                               InputStream stream = con.getInputStream();
                               BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                                String content = "";
                                // readLine drops the line breaks, so a multi-line body is joined
                                // into one string before parsing.
                                while ((content = br.readLine()) != null) {
                                   builder.append(content);
                               }
                               br.close();
                               // parseJson may call back with a Response first; the raw string
                               // follows either way.
                               parseJson(builder.toString(),listener);
                               callBack.takeRes(builder.toString());
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (ProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

        }



}

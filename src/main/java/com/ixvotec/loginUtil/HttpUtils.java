/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as a String. httpPut,
 * httpPost and UploadFile send a body and share initHttpConnection for timeouts and headers. They
 * also share a retry loop of up to RETRY_TIME attempts with a one-second pause between them.
 * httpGet and httpDelete make a single attempt and keep the body only for status 200 or 201. The
 * write-style methods build their User-Agent from LoginSDK.mContext, so that context must be set
 * before they are called. Callers get null for an empty URL where it is checked, and an empty
 * string when every attempt fails.
 */
package com.ixvotec.loginUtil;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.Login.LoginSDK;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

/**
 * 
 * 访问http接口工具
 *
 */
public class HttpUtils {

    private final static String TAG = "HttpUtils";
    /**
     * Milliseconds. GET and DELETE use it for both the connect and the read timeout;
     * initHttpConnection uses it only for connecting.
     */
    private final static int SOCKET_TIMEOUT = 10000;
    /**
     * Milliseconds, used as the read timeout by the methods that send a body.
     */
    private final static int SOCKET_READ_TIMEOUT = 20000;
    /**
     * Total number of attempts, not the number of extra retries after the first.
     */
    private final static int RETRY_TIME = 3;
    
    /**
     * Http put请求， 请求有输出参数和返回内容
     */
    public static String httpPut(String urlStr, String jsonString){
        CMLog.d(TAG, "httpPut  url:" + urlStr + "   jsonString:" + jsonString);  
          
        // Unlike httpPost, an empty body is rejected here, so no PUT is sent without content.
        if(TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(jsonString)){
            return null;
        }
        
        HttpURLConnection httpconn = null;
        String responseBody = "";
        // Counts failed attempts. With three straight failures the counter goes 1 (sleep), 2
        // (sleep), 3 (break), which makes three requests and two pauses.
        int time = 0;
        do{
            try{
                
             // 声明分界线
                String BOUNDARY = "7d51e5840296";
             // 定义打开连接
                URL url = new URL(urlStr);
                httpconn = (HttpURLConnection) url.openConnection();
                
             // 设置以下数据
                initHttpConnection(httpconn, SignUtil.EHttpMethod.PUT, BOUNDARY);
                
                // getOutputStream opens the connection; it needs the doOutput flag set in
                // initHttpConnection.
                DataOutputStream dos = new DataOutputStream(httpconn.getOutputStream());
                
                // The body is encoded as UTF-8 bytes regardless of the platform charset.
                byte[] sendbytes = jsonString.getBytes("UTF-8");

                dos.write(sendbytes);
                dos.flush();
  
             // 接收返回数据
                InputStream is = httpconn.getInputStream();
                
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
                
                byte[] bytes = new byte[1024];
                int len = 0;
                // Reads until end of stream, so the body is complete only once the server finishes
                // the response.
                while((len = is.read(bytes, 0, 1024) )!= -1){
                    outBuffer.write(bytes, 0, len);
                }
                
                dos.close();
                is.close();
 
                // 获取返回内容
                responseBody = outBuffer.toString();

                // 获得返回的响应码
                int responseCode = httpconn.getResponseCode();
                
                CMLog.d(TAG, "httpPut  success");
                
                // Leaves the do-while at once, so a success never waits or retries.
                break;
                
            } catch (Exception e) {
                e.printStackTrace();
                // HttpURLConnection.getInputStream throws for status codes of 400 and above, so
                // server errors count as failed attempts too, and responseBody stays empty.
                time++;
                if(time >= RETRY_TIME){
                    break;
                }
                CMLog.d(TAG, "httpPut  retry   time:" + time + "  e:" + e.getMessage());
                try {
                    // The interruption is swallowed, so an interrupted thread still goes on to the
                    // next attempt.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                  
                }
            } finally{
                // Runs after the break and after every failed attempt, so each attempt releases
                // its own connection before a new one is opened.
                if(httpconn != null){
                    httpconn.disconnect();
                    httpconn = null;
                }
            }
        }while(time < RETRY_TIME);
        
        CMLog.d(TAG, "httpPut  responseBody:" + responseBody);
        return responseBody;
    }
    
    /**
     * Http get
     *
     */
    public static String httpGet(String urlStr){
        // Makes one attempt only, without retry, sleep or the shared header setup.
        HttpURLConnection httpConn = null;
        String responseBody = "";

        try {
            
            URL serverURL = new URL(urlStr);
            CMLog.d(TAG, "httpGet  url:" +  serverURL.toString());
            
            httpConn = (HttpURLConnection) serverURL.openConnection();
            
            httpConn.setDoOutput(false);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // GET uses the shorter 10-second timeout for reading as well as connecting.
            httpConn.setReadTimeout(SOCKET_TIMEOUT);
            httpConn.setConnectTimeout(SOCKET_TIMEOUT);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            
            int responseCode = httpConn.getResponseCode();
            
            // Any other status, such as 204 or a redirect left unfollowed, leaves responseBody as
            // the empty string.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                StringBuffer sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"),10240);
                String msg = "";
                // readLine drops line terminators and a newline is appended after each line, so
                // "a\r\nb" comes back as "a\nb\n".
                while ((msg = in.readLine()) != null) {
                    sb.append(msg).append("\n");
                }
                in.close();
                CMLog.d(TAG, "httpGet success");
                responseBody = sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, is only printed, and the caller gets an
            // empty string.
            e.printStackTrace();

        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        
        CMLog.d(TAG, "httpGet  responseBody:" + responseBody);
        return responseBody;
    }
    
    /**
     * Http post请求， 请求有输出参数和返回内容
     */
    public static String httpPost(String urlStr, String jsonString){
        // The log text reads httpPut, though this method issues a POST.
        CMLog.d(TAG, "httpPut  url:" + urlStr + "   jsonString:" + jsonString);  
          
        if(TextUtils.isEmpty(urlStr)){
            return null;
        }
        
        // A null body becomes an empty one, so a POST with no content is still sent. Only an empty
        // URL returns null.
        if(jsonString == null){
            jsonString = "";
        }
        
        HttpURLConnection httpconn = null;
        String responseBody = "";
        int time = 0;
        do{
            try{
                
             // 声明分界线
                String BOUNDARY = "7d51e5840296";
             // 定义打开连接
                URL url = new URL(urlStr);
                httpconn = (HttpURLConnection) url.openConnection();
                
             // 设置以下数据
                initHttpConnection(httpconn, SignUtil.EHttpMethod.POST, BOUNDARY);
                
                DataOutputStream dos = new DataOutputStream(httpconn.getOutputStream());
                
                // Each attempt encodes and writes the whole body again, so a retry sends the full
                // payload.
                byte[] sendbytes = jsonString.getBytes("UTF-8");

                dos.write(sendbytes);
                dos.flush();
  
             // 接收返回数据
                InputStream is = httpconn.getInputStream();
                
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
                
                byte[] bytes = new byte[1024];
                int len = 0;
                while((len = is.read(bytes, 0, 1024) )!= -1){
                    outBuffer.write(bytes, 0, len);
                }
                
                dos.close();
                is.close();
 
                // 获取返回内容
                responseBody = outBuffer.toString();
                
                // 获得返回的响应码
                int responseCode = httpconn.getResponseCode();
                
                CMLog.d(TAG, "httpPut  success");
                
                break;
                
            } catch (Exception e) {
                e.printStackTrace();
                time++;
                if(time >= RETRY_TIME){
                    break;
                }
                CMLog.d(TAG, "httpPut  retry   time:" + time + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                  
                }
            } finally{
                if(httpconn != null){
                    httpconn.disconnect();
                    httpconn = null;
                }
            }
        }while(time < RETRY_TIME);
        
        CMLog.d(TAG, "httpPut  responseBody:" + responseBody);
        return responseBody;
    }
    
    
    /**
     * Http delete
     *
     */
    public static String httpDelete(String urlStr){
        // Mirrors httpGet: one attempt, a 10-second read timeout, and a body only for 200 or 201.
        HttpURLConnection httpConn = null;
        String responseBody = "";

        try {
            
            URL serverURL = new URL(urlStr);
            CMLog.d(TAG, "httpDelete  url:" +  serverURL.toString());
            
            httpConn = (HttpURLConnection) serverURL.openConnection();
            
            httpConn.setDoOutput(false);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setReadTimeout(SOCKET_TIMEOUT);
            httpConn.setConnectTimeout(SOCKET_TIMEOUT);
            httpConn.setRequestMethod("DELETE");
            httpConn.connect();
            
            int responseCode = httpConn.getResponseCode();
            
            // A 204 reply, common for DELETE, still yields an empty string, the same as a failure.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                StringBuffer sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"),10240);
                String msg = "";
                while ((msg = in.readLine()) != null) {
                    sb.append(msg).append("\n");
                }
                in.close();
                CMLog.d(TAG, "httpDelete success");
                responseBody = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        
        CMLog.d(TAG, "httpDelete  responseBody:" + responseBody);
        return responseBody;
    }
    
    /**
     * 上传文件方法
     * 
     * @param requestURL
     * @param filePath
     * @return String
     */
    public static String UploadFile(String requestURL, String filePath){
        // Sends the raw file bytes as the PUT body, with no multipart framing around them.
        CMLog.d(TAG, "UploadFile  url:" + requestURL + "   filePath:" + filePath);  
      
        if(TextUtils.isEmpty(requestURL)){
            return null;
        }
        
        HttpURLConnection httpconn = null;
        String responsebody = "";
        int time = 0;
        do{
            try{
                
                // 定义读写文件时用的缓存
                byte[] buffer = new byte[1024];
                // 声明分界线
                String BOUNDARY = "7d51e5840296";
                // 定义打开连接
                URL url = new URL(requestURL);
                httpconn = (HttpURLConnection) url.openConnection();
                
                // 设置以下数据
                initHttpConnection(httpconn, SignUtil.EHttpMethod.PUT, BOUNDARY);
          
                DataOutputStream dos = new DataOutputStream(httpconn.getOutputStream());
                
                // 写入文件数据
               if(!TextUtils.isEmpty(filePath)){
                   File file = new File(filePath);
                   if(file.exists()){
                       // The file is reopened on every attempt, so a retry uploads it from the
                       // start.
                       FileInputStream fis = new FileInputStream(file);
                       try {
                           int l = 0; // 返回读入缓冲区的字节总数，l在循环中代表读入内容的字节数
                           // The loop stops on a return of 0 or -1; the bytes are streamed 1024 at
                           // a time rather than loaded whole.
                           while ((l = fis.read(buffer, 0, 1024)) > 0) { // 循环的从file文件中读取数据
                               dos.write(buffer, 0, l); // 写入输出流
                           }
                       } finally {
                           // Closes the file even when writing to the connection throws; the
                           // exception still reaches the retry handler.
                           fis.close();
                       }
                   }
               }
                
              dos.flush();
                
                // 接收返回数据
               InputStream is = httpconn.getInputStream();
               
               ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
               
               byte[] bytes = new byte[1024];
               int len = 0;
               while((len = is.read(bytes, 0, 1024) )!= -1){
                   outBuffer.write(bytes, 0, len);
               }
               
              dos.close();
              is.close();
                
               // 获取返回内容
               responsebody = outBuffer.toString();
               
               // 获得返回的响应码
               int responseCode = httpconn.getResponseCode();
               
               CMLog.d(TAG, "UploadFile  success");
               
               break;
                
            }catch (Exception e) {
                e.printStackTrace();
                time++;
                if(time >= RETRY_TIME){
                    break;
                }
                CMLog.d(TAG, "UploadFile  retry   time:" + time + "  e:" + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                  
                }
            } finally{
                if(httpconn != null){
                    httpconn.disconnect();
                    httpconn = null;
                }
            }
        }while(time < RETRY_TIME);
        
        
        CMLog.d(TAG, "UploadFile  responseBody:" + responsebody);
        return responsebody;
    }
    
    
    /**
     * Called before getOutputStream in every body-sending method; the setters must run before the
     * connection opens. A ProtocolException from setRequestMethod counts as a failed attempt in
     * the caller's retry loop.
     */
    private static void initHttpConnection(HttpURLConnection httpconn, SignUtil.EHttpMethod method,
            String boundary) throws ProtocolException {
        
        httpconn.setConnectTimeout(SOCKET_TIMEOUT);
        httpconn.setReadTimeout(SOCKET_READ_TIMEOUT);
        // 允许输入输出
        httpconn.setDoInput(true);
        // Needed so that getOutputStream can be called; it makes the connection carry a request
        // body.
        httpconn.setDoOutput(true);
        // 不允许使用缓存
        httpconn.setUseCaches(false);
        // 设置请求方法
        httpconn.setRequestMethod(method.getMethodName());
        // This header is only a request; HttpURLConnection manages connection reuse itself.
        httpconn.setRequestProperty("Connection", "Keep-Alive");
        httpconn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        httpconn.setRequestProperty("User-Agent", getUserAgent());
        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();
        // For a default locale of en_US this yields "en-US,en;q=0.8"; with no country it becomes
        // "en-,en;q=0.8".
        httpconn.setRequestProperty("Accept-Language", String.format("%s-%s,%s;q=0.8", lang, country, lang)); // 接受语言
        // setRequestProperty replaces any earlier value for the same key, so the Content-Type sent
        // is application/json.
        httpconn.setRequestProperty("Content-Type", "application/json");
    }
    
    /**
     * Builds a header such as "mt=X;os=30;cv=5" from device model, SDK level and version code.
     */
    private static String getUserAgent(){
        // Depends on LoginSDK.mContext being set; this runs during connection setup for every PUT,
        // POST and upload.
        Context context = LoginSDK.mContext;
        DeviceInfo info = KInfocCommon.getDeviceInfo(context);
        String strModel = info.strModel;    //设备型号
        String strSDK   = String.valueOf(info.sdk);
        String strVerCode = info.strVersionCode;
        return String.format("mt=%s;os=%s;cv=%s", 
                strModel, strSDK, strVerCode);
    }
}

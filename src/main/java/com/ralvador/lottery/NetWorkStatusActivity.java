/*
 * Runs a one-shot network diagnostic and shows each result as a row in a list. onCreate adds
 * carrier and connection details right away, then two AsyncTasks each ping a host in the
 * background and, if ping returns true, start two checks: an API call through Volley plus a plain
 * HttpURLConnection GET, or two image downloads. Each finished check raises the shared task
 * counter, and a ping that returns false adds two at once for the checks it skips; dotask reports
 * completion when the counter reaches four. Results go into the shared list and mStringBuffer, and
 * work on background threads reaches the main thread through mHandler or runOnUiThread.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ImageRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.NetWorkAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetWorkStatusActivity extends BaseActivity {
    ListView lv;
    NetWorkAdapter adapter;
    /**
     * Text record of check results, appended alongside list.
     */
    StringBuffer mStringBuffer;
    /**
     * Rows shown by adapter; each check appends here and then passes the same list to
     * adapter.setList again.
     */
    List<String> list;

    static final String SERVER_PATH = "https://api.footballnews.example/";
    /**
     * Created in init on the main thread, so Runnables posted from the ping and HTTP worker
     * threads run on the main thread.
     */
    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_status);

        init();

        // The carrier line is always the first row.
        list.add(getProvidersName(this));
        //先检测2g 3g是否连接
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//获得网络连接服务
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data is checked first, so when both report connected only the mobile type is
        // listed and the Wi-Fi details are skipped.
        if (gprs != null && gprs.isConnected()) {
            list.add("网络连接:" + CommonUtils.getNetType(this));
        } else if (wifi.isConnected()) {
            list.add("网络连接:WIFI");
            list.addAll(getWifiInfo());
        } else {
            // With no connection only a toast appears; the checks started below still run.
            CommonUtils.showToast(this, "请先连接网络");
        }

        adapter.setList(list);
        // Each task receives its host as the single array element, read back as params[0].
        new NewsCheckTask().execute(new String[]{"https://mall.footballnews.example/api/"});
        new ImageDownloadTask().execute(new String[]{"api.img.footballnews.example"});
    }

    private void init(){
        lv = (ListView) findViewById(R.id.listview);
        mStringBuffer = new StringBuffer();
        list = new ArrayList<>();
        adapter = new NetWorkAdapter(this, list);
        lv.setAdapter(adapter);
        mHandler = new Handler();
    }

    //获取wifi属性
    private List<String> getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();


        List<String> wifiInfoList = new ArrayList<>();
        wifiInfoList.add("SSID:  " + info.getSSID());
        wifiInfoList.add("MAC:  " + info.getMacAddress());
        wifiInfoList.add("Speed:  " + info.getLinkSpeed() + " Mbps");
        // Formatter.formatIpAddress turns DhcpInfo's int addresses into dotted strings.
        wifiInfoList.add("IP:  " + Formatter.formatIpAddress(dhcpInfo.ipAddress));
        wifiInfoList.add("DNS 1:  " + Formatter.formatIpAddress(dhcpInfo.dns1));
        wifiInfoList.add("DNS 2:  " + Formatter.formatIpAddress(dhcpInfo.dns2));

        return wifiInfoList;
    }

    /**
     * Counts finished checks. With both pings true: Volley news (1) + HTTP news (1) + two images
     * (2) = 4. With one ping false, its +2 stands in for the two checks it skipped.
     */
    int task;//0:ping task;1,2,3,4

    /**
     * Runs the system ping with five echo requests, waits for it to exit, then reads all of its
     * stdout and posts it as one row. It returns true whenever the command runs and its output is
     * read, whatever ping's exit status; only an exception gives false.
     */
    public boolean ping(String ip) {
        Process p;
        // This local buffer hides the field, so ping output is not added to the mStringBuffer
        // field.
        StringBuffer mStringBuffer = new StringBuffer();
        try {
            p = Runtime.getRuntime().exec("/system/bin/ping -c 5 " + ip);//ping 5次

            p.waitFor();
            // 读取ping的内容
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String line = "";
            while ((line = in.readLine()) != null) {
                mStringBuffer.append(line + "\r\n");
            }

            final String pingOutput = mStringBuffer.toString();
            // ping runs on an AsyncTask worker thread, so the row is added on the main thread
            // through mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    list.add(pingOutput);
                }
            });

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //Volley Request news
    public void requestNews() {
        String url = ApiUrls.mallBaseUrl + "index";
        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                list.add("请求接口1:success");
                adapter.setList(list);
                mStringBuffer.append("请求接口1:success");
                // Success and error each count as one finished check.
                task++;
                dotask();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                String message;
                ErrorEntity error = CommonUtils.parseError(arg0);
                // The server's message from parseError is preferred; otherwise a generic string
                // resource is shown.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    message = error.getMessage();
                } else {
                    message = getString(R.string.request_message_fail);
                }
                list.add("请求接口1:  " + message);
                adapter.setList(list);
                mStringBuffer.append("请求接口1:  " + message);
                task++;
                dotask();
            }
        });
        addRequest(request);
    }

    //httpUrlconnection request news
    public void requestNewsByHttp() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // HTTPGet blocks this worker thread; the counter is raised and dotask called
                // before the result row is posted.
                final String result = HTTPGet(ApiUrls.mallBaseUrl + "index");
                task++;
                dotask();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.add("请求接口2:" + result);
                        adapter.setList(list);
                        mStringBuffer.append("请求接口2:" + result);
                    }
                });
            }
        }.start();
    }

    public void dotask() {
        // Only the exact value 4 starts the completion step. It runs through runOnUiThread because
        // dotask is also called from worker threads.
        if (task == 4) runOnUiThread(new Runnable() {
            public void run() {
                lv.smoothScrollToPosition(list.size() - 1);
                findViewById(R.id.empty).setVisibility(View.GONE);
                CommonUtils.showToast(NetWorkStatusActivity.this, "检测完成");
            }
        });
    }

    //download image
    public void requestImg(String url, final String title) {
        ImageRequest imgRequest = new ImageRequest(url, null, null, new com.android.volley.Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Each image download that succeeds adds one to the counter, like a failure does.
                list.add(title + "成功");
                adapter.setList(list);
                mStringBuffer.append(title + "成功");
                task++;
                dotask();
            }
        }, 100, 100, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                String message;
                ErrorEntity error = CommonUtils.parseError(arg0);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    message = error.getMessage();
                } else {
                    message = getString(R.string.request_message_fail);
                }
                list.add(title + "失败:" + message);
                adapter.setList(list);
                mStringBuffer.append(title + "失败:" + message);
                task++;
                dotask();
            }
        });
        addRequest(imgRequest);
    }

    /**
     * Maps the IMSI prefix to a carrier label. A null subscriber id returns a fixed text without
     * the label prefix, while an unmatched prefix or any exception gives the label with an empty
     * name.
     */
    public String getProvidersName(Context context) {
        String ProvidersName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI == null) {
                return "unkwon";
            }
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }

        } catch (Exception e) {
        }
        return "手机运营商:" + ProvidersName;
    }


    /**
     * Reads only the status code, never the body: "success" for 200, otherwise a message with the
     * code. On an exception it returns null, which the caller joins into its row as text. Connect
     * and read timeouts are 5000 ms each.
     */
    public String HTTPGet(String urlString) {
        String resultStr = null;

        URL url;

        try {
            url = new URL(urlString);

            // 获取URLConnection
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // 获得响应状态
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                resultStr = "success";

            } else {
                resultStr = "请求失败,错误码:" + responseCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * Raw AsyncTask, so params arrive as Object[] and are cast to String[], and the Boolean result
     * is cast back in onPostExecute.
     */
    class ImageDownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return pingAndDownload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            refreshList((Boolean) o);
        }

        protected Boolean pingAndDownload(String... params) {
            Boolean result = ping(params[0]);
            if (result) {
                requestImg("http://img.footballnews.example/uploads9/allimg/160307/626-16030G35AC32.jpg",
                        "下载图片1");
                requestImg("https://images.footballnews-cdn.example/app/avatar.png",
                        "下载图片2");
            } else {
                // A false ping counts its two image downloads as done so the counter can still
                // reach four.
                task += 2;
                dotask();
            }
            return result;
        }

        /**
         * Runs on the main thread after the background work; the image rows themselves arrive
         * later through the Volley callbacks.
         */
        protected void refreshList(Boolean s) {
            super.onPostExecute(s);
            adapter.setList(list);
        }
    }

    /**
     * Same shape as ImageDownloadTask, but a true ping starts the Volley and HttpURLConnection
     * news checks instead.
     */
    class NewsCheckTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return pingAndRequestNews((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            refreshList((Boolean) o);
        }

        protected Boolean pingAndRequestNews(String... params) {
            Boolean result = ping(params[0]);
            if (result) {
                requestNews();
                requestNewsByHttp();
            } else {
                // A false ping counts both news checks as done.
                task += 2;
                dotask();
            }
            return result;
        }

        protected void refreshList(Boolean s) {
            super.onPostExecute(s);
            adapter.setList(list);
        }
    }
}

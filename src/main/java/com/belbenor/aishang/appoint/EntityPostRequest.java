/*
 * A Volley request that sends a form built from the given map and turns the JSON reply into an
 * AppointDetail. parseNetworkResponse runs on a Volley worker thread and reads the reply's "code"
 * and "data". Code "1" gives a success with "data" parsed by Gson. Any other code gives an error
 * whose message is the "data" text. Code "101010" also clears the stored user fields and
 * broadcasts a main-view update. Successes reach the listener through deliverResponse, and
 * failures reach it through its error-listener role.
 */
package com.belbenor.aishang.appoint;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.belbenor.aishang.appoint.model.entity.AppointDetail;
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.network.JavaBeanListener;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityPostRequest extends Request<AppointDetail>
{

    private Map<String, String> map;

    private JavaBeanListener<AppointDetail> listener;

    public EntityPostRequest(int method, String url, JavaBeanListener<AppointDetail> listener, Map<String, String> map)
    {
        // The same listener is handed to Volley as the error listener, so it receives both
        // successes and failures.
        super(method, url, listener);
        this.listener=listener;
        this.map=map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // Volley encodes these pairs as the POST body.
        return map;
    }

    @Override
    protected Response<AppointDetail> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            //得到json数据
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            //转换成json对象
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing "code" or "data" key throws JSONException, which is returned as a
            // ParseError below.
            String code = jsonObject.getString("code");
            // getString turns a JSON object value into its JSON text, which Gson then parses.
            String str = jsonObject.getString("data");
            //解析json对象
            AppointDetail appointDetail = code.equals("1") ? new Gson().fromJson(str, AppointDetail.class) : null;
            //获得Entry对象
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // A successful result is stored with cache metadata read from the response headers.
            if(code.equals("1")){
                return Response.success(appointDetail,cacheEntry);
            }else {
                if(code.equals("101010")){
                    // The logged-out state is written as uid "0", a placeholder name and an empty
                    // image before the main view is told to refresh.
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
                    AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                }
                // The server's "data" text becomes the error message the listener sees.
                return Response.error(new VolleyError(str));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // Thrown when the charset named in the response headers is not supported.
            return Response.error(new ParseError(e));
        }
        catch (JSONException e)
        {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(AppointDetail response)
    {
        listener.onResponse(response);
    }
}

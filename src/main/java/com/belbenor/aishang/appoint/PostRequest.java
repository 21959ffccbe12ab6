/*
 * A Volley request that posts the given map as form fields and returns the reply's "data" value as
 * raw text, with no bean parsing. The JSON reply must carry "code" and "data". Code "1" succeeds
 * with that text. Any other code fails with the text as the error message. Code "101010" also
 * resets the stored user fields and broadcasts a main-view update. The listener gets successes
 * through deliverResponse and failures as Volley's error listener.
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
import com.belbenor.aishang.common.AppContext;
import com.belbenor.aishang.network.JavaBeanListener;
import com.belbenor.aishang.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends Request<String>
{
    private Map<String, String> map;

    private JavaBeanListener<String> listener;

    public PostRequest(int method, String url, JavaBeanListener<String> listener, Map<String, String> map)
    {
        // The listener is passed to super as the error listener, so one object receives both
        // outcomes.
        super(method, url, listener);
        this.listener = listener;
        this.map = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // These pairs become the POST body.
        return map;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            //得到json数据

            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            //转换成json对象
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            // An object or array under "data" is returned as its JSON text, so callers parse it
            // themselves.
            String str = jsonObject.getString("data");


            //获得Entry对象
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // Only the exact string "1" counts as success. A numeric 1 still matches, because
            // getString converts it to "1".
            if (code.equals("1"))
            {
                return Response.success(str, cacheEntry);
            } else
            {

                if (code.equals("101010"))
                {
                    // The stored user becomes uid "0", a placeholder name and no image, so the app
                    // treats the session as logged out.
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uid", "0");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uname", "请登录");
                    SharedPreferencesUtils.setParam(AppContext.getInstance().getApplicationContext(), "uimg", "");
                    // This broadcast tells the main view to refresh for the logged-out state.
                    AppContext.getInstance().getApplicationContext().sendBroadcast(new Intent("com.belbenor.aishang.receiver.UpdateMainViewReceiver_1"));
                }
                // For example, a reply with code "0" and a data message ends as a VolleyError
                // carrying that message.
                return Response.error(new VolleyError(str));
            }
        } catch (UnsupportedEncodingException e)
        {
            // Raised when the charset from the headers is unknown. A JSONException below is mapped
            // to the same ParseError.
            return Response.error(new ParseError(e));
        } catch (JSONException e)
        {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response)
    {
        listener.onResponse(response);
    }
}

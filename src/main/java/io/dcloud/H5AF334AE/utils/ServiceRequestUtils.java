/*
 * Sends like, share, follow and collect/uncollect-goods actions to one server and reports the
 * outcome through a callback. Each request method reads the base URL from string resources and
 * fills a map with a "service" name plus its own fields. It posts the map with a signed request
 * and hands the returned text to simpleJsonBiz. The post returns its body directly, so the
 * callback runs on the thread that made the call, after the response has arrived.
 */
package io.dcloud.H5AF334AE.utils;

import android.content.Context;

import io.dcloud.H5AF334AE.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceRequestUtils {


    /**
     * 点赞/取消点赞 请求
     *
     * @param context       上下文
     * @param type          点赞类型
     * @param relation_id   相关id(动态id,评论id)
     * @param my_user_id    用户id
     * @param onCompleteCall 回调
     */
    public static void callUpRequest(Context context, String type, String relation_id,
                                     String my_user_id,OnCompleteCall onCompleteCall){
        // Every request in this class goes to this same base URL; only the "service" field tells
        // the server which action to run.
        String urlString = context.getString(R.string.url_base);
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "click_liked");
        params.put("my_user_id",my_user_id);
        params.put("type", type);
        params.put("relation_id", relation_id);
        String result = BaseHttpClient.doPostWithSignRequest(urlString, params);
        simpleJsonBiz(result,onCompleteCall);
    }


    public static void callShareRequest(Context context, String type, String relation_id,OnCompleteCall onCompleteCall){
        String urlString = context.getString(R.string.url_base);
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "click_share");
        params.put("type", type);
        params.put("relation_id", relation_id);
        String result = BaseHttpClient.doPostWithSignRequest(urlString, params);
        simpleJsonBiz(result,onCompleteCall);
    }

    public static void callGuanzRequest(Context context, String my_user_id,String follow_user_ids,OnCompleteCall onCompleteCall){
        String urlString = context.getString(R.string.url_base);
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "follow_list_maker");
        params.put("my_user_id",my_user_id);
        // The ids travel as one string field; nothing here splits or joins them.
        params.put("follow_user_ids", follow_user_ids);
        String result = BaseHttpClient.doPostWithSignRequest(urlString, params);
        simpleJsonBiz(result,onCompleteCall);
    }

    public static void callCollectGoodsRequest(Context context, String my_user_id,String goods_id,OnCompleteCall onCompleteCall){
        String urlString = context.getString(R.string.url_base);
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "collect_goods");
        params.put("my_user_id",my_user_id);
        params.put("goods_id", goods_id);
        String result = BaseHttpClient.doPostWithSignRequest(urlString, params);
        simpleJsonBiz(result,onCompleteCall);
    }

    public static void callCancelCollectGoodsReuqest(Context context, String my_user_id,String goods_id,OnCompleteCall onCompleteCall){
        String urlString = context.getString(R.string.url_base);
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "uncollect_goods");
        params.put("my_user_id",my_user_id);
        params.put("goods_id", goods_id);
        String result = BaseHttpClient.doPostWithSignRequest(urlString, params);
        simpleJsonBiz(result,onCompleteCall);
    }

    /**
     * Turns the server reply into a callback: {"res":true} calls onSuccess, and
     * {"res":false,"msg":"x"} calls onFail("x"). Unparsable text, a missing "res", or a false
     * "res" without "msg" throws and ends in onFail with the exception message, which may be null.
     * onSuccess also runs inside the try, so an exception it throws is caught as well, and onFail
     * then follows onSuccess.
     */
    public static void simpleJsonBiz(String result,OnCompleteCall onCompleteCall){
        try {
            JSONObject resultJson = new JSONObject(result);
            boolean res = resultJson.getBoolean("res");
            if (res) {
                onCompleteCall.onSuccess();
            } else {
                onCompleteCall.onFail(resultJson.getString("msg"));
            }
        }catch (Exception e){
            e.printStackTrace();
            onCompleteCall.onFail(e.getMessage());
        }
    }

    public interface OnCompleteCall{
        public void onSuccess();
        public void onFail(String msg);
    }


}

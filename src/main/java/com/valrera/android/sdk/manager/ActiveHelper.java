/*
 * Reports rewarded-video events. onActive posts the completed view to the server and also emits an
 * ACTIVE_VIDEO event, while onReward only emits ACTIVE_REWARD. Both events carry the same four
 * fields, with adn turned into a string.
 */
package com.valrera.android.sdk.manager;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import org.json.JSONObject;

/**
 * 视频打点，激活队列
 */
public class ActiveHelper {


    /**
     * 观看视频后打点激活数据
     *
     * @param adId
     * @param transId
     * @param source
     * @param adSourceId
     */
    public static void onActive(String adId, String transId, int source, String adSourceId) {
        //给服务端发消息
        try {
            // Any exception ends both the server post and the ACTIVE_VIDEO event silently.
            JSONObject data = new JSONObject();
            data.put("deviceId", UnityNative.getPhoneID());
            data.put("adId", adId);
            data.put("transId", transId);
            data.put("adSourceId", adSourceId);
            data.put("adn", source);
            // ab and flag come from UnityNative and appear only in the server body, not in the
            // event.
            data.put("ab",UnityNative.GetUAParam());
            data.put("flag", UnityNative.GetRandomId());
            // The callback is null, so the post's result is never seen; the event below is emitted
            // without waiting for it.
            HttpRequestHelper.post("adReport/tkio/pay/v1",data.toString(),null);
            JSONObject eventData = new JSONObject();
            eventData.put("adId", adId);
            eventData.put("transId", transId);
            eventData.put("adSourceId", adSourceId);
            // adn is sent as a number to the server but as a string in the event, for example
            // source 3 becomes "3".
            eventData.put("adn", source + "");
            UnityNative.OnEventString("ACTIVE_VIDEO", eventData.toString());
        } catch (Exception e) {
            //屏蔽掉这些异常信息
        }
    }

    /**
     * 奖励发放后
     *
     * @param adId
     * @param transId
     * @param source
     * @param adSourceId
     */
    public static void onReward(String adId, String transId, int source, String adSourceId) {
        // Any JSON failure is swallowed and no ACTIVE_REWARD event is sent.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("adId", adId);
            eventData.put("transId", transId);
            eventData.put("adSourceId", adSourceId);
            eventData.put("adn", source + "");
            UnityNative.OnEventString("ACTIVE_REWARD", eventData.toString());
        } catch (Exception e) {
        }
    }

}

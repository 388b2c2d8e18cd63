/*
 * Base for services that each keep one server-provided config bean of type T. The bean is cached
 * as JSON in DataCenter under the type's name and refreshed through postRequest. The constructor
 * loads any cached copy. checkConfigUpdate fetches while isExpired is true, stores the parsed bean
 * and the raw reply, and retries on failure until retryCount runs out. postRequest adds common
 * device fields to the body, sends it via HttpRequestHelper.post, parses the reply into the
 * handler's type, syncs TimeService, and routes the result to the success, server-error or failure
 * callback. Subclasses declare a concrete T and override getRequestAction.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class BaseService<T extends BaseRespBean> {

    /**
     * Values passed as errType to onPostRequestFail: 1 when no usable HTTP reply arrived, 2 when
     * the reply could not be parsed or handled.
     */
    public static final int REQUEST_ERROR_NETWORK = 1;
    public static final int REQUEST_ERROR_DATAERROR = 2;

    /**
     * Each failed fetch decrements this and retries while it stays above zero, giving three
     * attempts in total; it is never reset after a success.
     */
    private int retryCount = 3;
    protected T config;
    /**
     * Limits reportConfigError to one event per service instance.
     */
    private boolean hasReportError;
    /**
     * Monitor shared by waitForUpdate and onUpdateConfigSuccess, used only when isUpdateBlocked
     * returns true.
     */
    private final Object lock = new Object();
    /**
     * Resolved T; its toString() also serves as the DataCenter key, which for a class is "class "
     * followed by the qualified name.
     */
    private Type serviceGenericType;

    public BaseService() {
        try {
            // Resolves T from the direct subclass declaration, for example DeepConfig for
            // DeepService. A raw or indirect subclass makes the cast fail, so execution goes to
            // the catch and the cache is not loaded.
            serviceGenericType = getServiceGenericType();
            String str = DataCenter.getString(serviceGenericType.toString(),null);
            if(!TextUtils.isEmpty(str)){
                config = JSON.parseObject(str,serviceGenericType);
            }
        }catch (Exception e){
            XSSDKDebug.onError("ERROR_" + getClass().getSimpleName() + "_init",e);
        }
    }

    /**
     * Does nothing unless isExpired is true. On success, the raw reply string is cached rather
     * than a re-serialized bean.
     */
    public void checkConfigUpdate(){
        if(!isExpired()){
           return;
        }

        postRequest(getRequestAction(), getRequestParams(), new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T data,String dataStr) {
                config = data;
                DataCenter.putString(serviceGenericType.toString(),dataStr);
                onUpdateConfigSuccess();
            }

            // A server error code neither retries nor uses up retryCount, so config and the expiry
            // state stay as they were.
            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
            }

            @Override
            public void onPostRequestFail(String action, int errorCode, String detailedErrorMsg) {
                onUpdateConfigFail();
            }
        });
    }

    /**
     * Writes the in-memory config back to the same DataCenter key, for subclasses that replace
     * config outside checkConfigUpdate; a null config leaves the cache untouched.
     */
    protected void restoreConfig(){
        if(config != null){
            DataCenter.putString(serviceGenericType.toString(),JSON.toJSONString(config));
        }
    }

    /**
     * Subclasses overriding this call super so that a thread blocked in waitForUpdate is woken;
     * notify wakes only one waiter.
     */
    protected void onUpdateConfigSuccess(){
        if(isUpdateBlocked()){
            synchronized (lock){
                lock.notify();
            }
        }
    }

    /**
     * With the default isUpdateBlocked of false this returns at once; an interrupt ends the wait
     * silently.
     */
    public void waitForUpdate(){
        if(isUpdateBlocked()){
            try {
                synchronized (lock) {
                    lock.wait();
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * The retry goes back through checkConfigUpdate, which checks isExpired again first.
     */
    protected void onUpdateConfigFail(){
        retryCount--;
        if(retryCount > 0){
            checkConfigUpdate();
        }
    }

    /**
     * Subclasses override this; otherwise checkConfigUpdate throws here.
     */
    protected String getRequestAction() {
        throw new RuntimeException();
    }

    /**
     * Default rule: fetch only while nothing was loaded from cache or server; subclasses replace
     * this with their own flag.
     */
    protected boolean isExpired(){
        return config == null;
    }

    protected Type getServiceGenericType(){
        if (serviceGenericType == null) {
            serviceGenericType = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return serviceGenericType;
    }

    /**
     * Device fields sent at the top of every postRequest body; if one put fails, the fields added
     * before it are kept.
     */
    public JSONObject getRequestBaseData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneId", UnityNative.getPhoneID());
            jsonObject.put("mobileInfo", UnityNative.GetDeviceInfo());
            jsonObject.put("flag",UnityNative.GetRandomId());
            jsonObject.put("ab",UnityNative.GetUAParam());
        }catch (Exception e){
        }
        return jsonObject;
    }

    //用于需要自定义各种参数请求
    public <TK extends BaseRespBean> void postRequest(final String action,final Map<String,Object> params, final RequestHandler<TK> requestHandler) {
        // params are merged over the base fields, so a "phoneId" key in params replaces the device
        // value. If a put fails, the loop stops and an event is reported, but the request is still
        // sent.
        JSONObject jsonObject = getRequestBaseData();
        try {
            if(params != null && !params.isEmpty()){
                for (Map.Entry<String,Object> param: params.entrySet()){
                    jsonObject.put(param.getKey(),param.getValue());
                }
            }
        }catch (Exception e){
            UnityNative.OnEvent("ERROR_POSTREQUEST_PARAMS_" + action);
        }

        HttpRequestHelper.post(action, jsonObject.toString(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String rspData) {
                try {
                    // Takes the response type from the handler's anonymous class, using the first
                    // generic interface's type argument. In checkConfigUpdate that argument is the
                    // type variable T, whose toString is "T", so the service's resolved type is
                    // used instead.
                    Type reqType = ((ParameterizedType)requestHandler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];

                    if("T".equals(reqType.toString())){
                        reqType = serviceGenericType;
                    }

                    TK data = JSON.parseObject(rspData,reqType);

                    if(data != null){
                        // Any parsed reply, even one carrying an error code, updates TimeService
                        // with its timestamp.
                        ServiceManager.getService(TimeService.class).syncServerTime(data.timeStamp);
                    }

                    if (data != null) {
                        // "0" means success, but replies to the check-config action count as
                        // success whatever their code; a reply from "check/conf" with code "5"
                        // still reaches onPostRequestSuccess.
                        if ("0".equals(data.code) || Constant.ACTION_CHECKCONFIG.equals(action)) {
                            requestHandler.onPostRequestSuccess(action, data,rspData);
                        } else {
                            requestHandler.onPostRequestServerError(action, data.code, data.msg);
                        }
                    } else {
                        requestHandler.onPostRequestFail(action, REQUEST_ERROR_DATAERROR, "数据处理异常");
                    }
                }catch (Exception e){
                    try {
                        // An exception thrown by a handler callback above also lands here, so a
                        // handler can receive a success or server-error call followed by this
                        // failure.
                        requestHandler.onPostRequestFail(action, REQUEST_ERROR_DATAERROR, "数据处理异常");
                        UnityNative.OnEvent("ERROR_POSTREQUEST_DATA_" + action);
                    }catch (Exception ee){

                    }
                }
            }

            @Override
            public void onRequestError() {
                try {
                    // Every transport failure or non-200 status from HttpRequestHelper arrives
                    // here as REQUEST_ERROR_NETWORK.
                    requestHandler.onPostRequestFail(action, REQUEST_ERROR_NETWORK, "请检查您的网络链接");
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * By default no extra fields are added, so only the base device fields are sent.
     */
    protected Map<String,Object> getRequestParams(){
        return null;
    }

    /**
     * Uses TimeService.getCurrentTime as the reference for today.
     */
    protected boolean isToday(long time){
        return Utils.isSameDay(ServiceManager.getService(TimeService.class).getCurrentTime(),time);
    }

    public boolean isServiceReady(){
        return true;
    }

    /**
     * Subclasses return true to make waitForUpdate block until the next successful update.
     */
    protected boolean isUpdateBlocked(){
        return false;
    }

    protected void reportConfigError(){
        if(!hasReportError){
            hasReportError = true;
            UnityNative.OnEvent("CONFIG_ERROR_" + getClass().getSimpleName());
        }
    }

    /**
     * Callbacks from postRequest, all run on the HTTP worker thread; dataStr is the raw response
     * body.
     */
    interface RequestHandler<TK> {
        public void onPostRequestSuccess(String action, TK dataObj,String dataStr);
        public void onPostRequestFail(String action,int errType, String msg);
        public void onPostRequestServerError(String action,String errCode,String errMsg);
    }
}

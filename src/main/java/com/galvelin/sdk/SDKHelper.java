/*
 * Static entry points that take a JSON string and forward it to SDKManager, which picks the
 * implementation named by the "sdk" field. Most wrappers go through invoke, which uses the
 * wrapper's own method name as the interface name; registerForRemoteNotification instead names the
 * method and sets "sdk" itself. Parse or dispatch errors are printed and logged here, not thrown
 * to the caller.
 */
package com.galvelin.sdk;

import android.util.Log;

import org.json.JSONObject;

// sdk接口调用helper方法
public class SDKHelper {

    // 以调用者的方法名作为接口名，转发给 json 中 "sdk" 指定的实现
    private static void invoke(String params) {
        String methodName = "";
        try {
            // Frame 0 is invoke itself and frame 1 is the public wrapper that called it, so
            // share(...) dispatches "share"; each wrapper must call invoke directly, or a
            // different name is picked up.
            methodName = new Exception().getStackTrace()[1].getMethodName();
            JSONObject json = new JSONObject(params);
            SDKManager.getInstance().invokeMethod(methodName, json);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKHelper", "sdk调用失败: " + methodName + " " + params);
        }
    }

    /*
     * 获取好友列表
     */
    public static void getFriendList(String params) {
        invoke(params);
    }

    /*
     * 分享
     */
    public static void share(String params) {
        invoke(params);
    }

    /*
     * sdk接口是否实现
     * @param params json
     * {
     *     "sdk": sdk库名
     *     "method": 接口名
     * }
     */
    public static boolean isSupport(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // A missing key throws here, and isMethodSupported throws when the class lacks the
            // method, so both cases end up returning false below.
            return SDKManager.getInstance().isMethodSupported(json.getString("sdk"), json.getString("method"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKHelper", "sdk接口检查失败: " + params);
        }
        return false;
    }

    /*
     * 登录
     */
    public static void login(String params) {
        invoke(params);
    }

    /*
     * 事件统计
     */
    public static void trackEvent(String params) {
        invoke(params);
    }

    /*
     * 注册远程推送，固定交给 SystemSdk 处理
     */
    public static void registerForRemoteNotification(String params) {
        try {
            JSONObject json = new JSONObject(params);
            json.put("sdk", "SystemSdk");
            SDKManager.getInstance().invokeMethod("registerForRemoteNotification", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 预下单
     */
    public static void preparePayment(String params) {
        invoke(params);
    }

    /*
     * 页面开始
     */
    public static void onPageStart(String params) {
        invoke(params);
    }

    /*
     * 页面结束
     */
    public static void onPageEnd(String params) {
        invoke(params);
    }

    /*
     * 支付
     */
    public static void pay(String params) {
        invoke(params);
    }

    /*
     * 展示广告
     */
    public static void showAd(String params) {
        invoke(params);
    }

    /*
     * 邀请
     */
    public static void invite(String params) {
        invoke(params);
    }
}

/*
 * Keeps the device's latest location, with a geocoded address when one arrives, and hands it to a
 * polling caller as JSON. init must run first: it stores the activity and LocationManager and
 * builds the location listener, the GNSS status callback and the geocode callback. Nothing is
 * tracked until a permission grant, or a return from location settings, registers the status
 * callback, which sets gpsListening. requestLocationUpdates then tries cached fixes, GPS first and
 * network next. If no fix is under 30 minutes old, it subscribes to live updates. Each fix is
 * stored, sent to GeocodeTask for an address, and ends the live updates.
 */
package com.galvelin.kit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galvelin.sdk.internal.RequestCodeGenerator;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    private static String TAG = "f";
    /**
     * Request code for the location settings screen; onActivityResult ignores every other code.
     */
    private static int gpsRequestCode = RequestCodeGenerator.nextRequestCode();
    private static Activity activity = null;
    private static Location lastLocation = null;
    private static Address lastAddress = null;
    private static LocationManager locationManager = null;
    private static LocationListener locationListener = null;
    private static GnssStatus.Callback gpsStatusListener = null;
    private static GeocodeCallback addressCallback = null;
    /**
     * Set only by addGpsStatusListener and cleared by stopLocationUpdates. requestLocationUpdates
     * does nothing while it is false, and getLocationJson uses it to choose between asking for
     * permission and refreshing.
     */
    private static boolean gpsListening = false;
    /**
     * When true, a permission grant first checks that the GPS provider is on. If it is off, a
     * toast is shown and location settings open instead of starting updates.
     */
    private static boolean showGpsWarning = false;

    /**
     * Answers at once from stored state. Code 0 comes with coordinates, plus address fields once a
     * geocode has finished. Code -2 means the permission request was started, -1 means nothing is
     * tracked and no request code was given, and -3 means tracking is on without a fix yet, which
     * also restarts updates. A caller polls again after -2 or -3; for example, a first call with
     * code 5 returns {"code":-2}.
     */
    public static String getLocationJson(int permissionRequestCode) {
        JSONObject resultObj = new JSONObject();

        try {
            if (lastLocation != null) {
                resultObj.put("code", 0);

                resultObj.put("longitude", lastLocation.getLongitude());
                resultObj.put("latitude", lastLocation.getLatitude());
                resultObj.put("time", lastLocation.getTime());

                if (lastAddress != null) {
                    resultObj.put("countryCode", lastAddress.getCountryCode());
                    resultObj.put("country", lastAddress.getCountryName()); // 国家

                    resultObj.put("provice", lastAddress.getAdminArea());  // 省
                    resultObj.put("city", lastAddress.getLocality()); // 市

                    // JSONObject.put with a null value removes the key, so address lines the
                    // geocoder did not fill are left out of the result.
                    resultObj.put("street", lastAddress.getAddressLine(0)); // 街道信息
                    resultObj.put("name", lastAddress.getAddressLine(1)); //名字
                }
            } else if (!gpsListening){
                if (permissionRequestCode > 0) {
                    resultObj.put("code", -2);
                    requestGpsPermission(permissionRequestCode);
                } else {
                    resultObj.put("code", -1);
                }
            } else { //定位中，刷新
                resultObj.put("code", -3);
                requestLocationUpdates();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultObj.toString();
    }

    public static void stopLocationUpdates() {
        removeLocationListener();
        // The GPS status callback goes too; the next permission grant registers it again.
        locationManager.unregisterGnssStatusCallback(gpsStatusListener);
        gpsListening = false;
    }

    /**
     * Runs after the user comes back from the settings screen opened in requestGpsPermission. If
     * GPS is still off, tracking stays off and getLocationJson keeps taking the permission branch.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != gpsRequestCode) {
            return;
        }

        // 如果GPS未打开
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.w(TAG, "GPS_PROVIDER is disable 2");
        } else {
            addGpsStatusListener();
            requestLocationUpdates();
        }
    }

    public static void init(final Activity activity) {
        LocationHelper.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Every non-null fix goes through handleNewLocation, which also unsubscribes this
        // listener. Live updates therefore stop after the first fix until requestLocationUpdates
        // subscribes again.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "onLocationChanged");
                if (location != null)
                    handleNewLocation(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "onProviderDisabled: " + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "onProviderEnabled: " + provider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG, "onStatusChanged: " + status);
                switch (status) {
                    // GPS状态为可见时
                    case LocationProvider.AVAILABLE:
                        Log.i(TAG, provider + " AVAILABLE");
                        break;
                    // GPS状态为服务区外时
                    case LocationProvider.OUT_OF_SERVICE:
                        Log.i(TAG, provider + " OUT_OF_SERVICE");
                        break;
                    // GPS状态为暂停服务时
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Log.i(TAG, provider + " TEMPORARILY_UNAVAILABLE");
                        break;
                }
            }
        };

        // GpsStatus.Listener is refused from Android 12 on for apps targeting it; GnssStatus
        // reports the same events.
        gpsStatusListener = new GnssStatus.Callback() {
            // 第一次定位
            @Override
            public void onFirstFix(int ttffMillis) {
                Log.i(TAG, "第一次定位");
            }

            // 卫星状态改变
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                Log.i(TAG, "卫星状态改变");
                Log.i(TAG, "搜索到：" + status.getSatelliteCount() + "颗卫星");
            }

            // 定位启动
            @Override
            public void onStarted() {
                Log.i(TAG, "定位启动");
            }

            // 定位结束
            @Override
            public void onStopped() {
                Log.i(TAG, "定位结束");
            }
        };

        // The first entry of a non-empty list becomes lastAddress. An empty list keeps the
        // previous address, so the address may belong to an older fix than lastLocation.
        addressCallback = new GeocodeCallback() {
            @Override
            public Context getContext() {
                return LocationHelper.activity;
            }

            @Override
            public void onAddressesResolved(List<Address> addresses) {
                Log.d(TAG, "get address response");
                if (addresses != null) {
                    if (addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Log.d(TAG, "getAddress" + i + ":" + addresses.get(i).toString());
                        }

                        lastAddress = addresses.get(0);
                    }
                } else {
                    Log.w(TAG, "address locate failed");
                }
            }
        };
    }

    /**
     * Has no effect until gpsListening has been set by a grant or a return from settings.
     */
    public static void refreshLocation() {
        requestLocationUpdates();
    }

    /**
     * permissionRequestCode is the caller's value, not the code PermissionHelper sends to the
     * system. Here it only decides whether a denial shows the warning toast, which is skipped when
     * it equals 2.
     */
    private static void requestGpsPermission(final int permissionRequestCode) {
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (showGpsWarning) {
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//如果GPS未打开
                        Log.w(TAG, "GPS_PROVIDER is disable");

                        // 提示用户开启GPS
                        String gpsWarning = activity.getString(R.string.gps_permission_warning);

                        Toast.makeText(activity, gpsWarning, Toast.LENGTH_LONG).show();

                        final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, gpsRequestCode);
                    } else {
                        addGpsStatusListener();
                        requestLocationUpdates();
                    }
                } else {
                    addGpsStatusListener();
                    requestLocationUpdates();
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                Log.w(TAG, "onPermissionsDenied");

                if (permissionRequestCode != 2) {
                    // 提示用户开启权限
                    String permissionWarning = activity.getString(R.string.location_permission_warning);
                    Toast.makeText(activity, permissionWarning, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The fix is stored before the geocode starts, so getLocationJson can report these coordinates
     * while the address is still pending or still from an older fix.
     */
    private static void handleNewLocation(Location location) {
        if (location == null)
            return;

        Log.d(TAG, "new location：" + location.toString() );
        Log.d(TAG, "时间：" + location.getTime());
        Log.d(TAG, "纬度：" + location.getLatitude());//          纬度
        Log.d(TAG, "经度：" + location.getLongitude());//          经度

        lastLocation = location;

        new GeocodeTask(addressCallback).execute(location);

        // 获得到了有效的位置，停止对它监听
        removeLocationListener();
    }

    /**
     * Callers reach this only after fine location permission has been granted, which the lint
     * suppression relies on.
     */
    @SuppressLint("MissingPermission")
    private static void addGpsStatusListener() {
        // 增加GPS状态监听器
        locationManager.registerGnssStatusCallback(gpsStatusListener);
        gpsListening = true;
    }

    @SuppressLint("MissingPermission")
    private static void requestLocationUpdates() {
        if (!gpsListening)
            return;

        Log.d(TAG, "update location");
        // Clears earlier subscriptions before the cached fixes are checked and live updates are
        // requested again.
        removeLocationListener();

        // 查询 get all available providers
        final List<String>providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.remove(LocationManager.NETWORK_PROVIDER);
            providers.add(0, LocationManager.NETWORK_PROVIDER);
        }
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            providers.remove(LocationManager.GPS_PROVIDER);
            providers.add(0, LocationManager.GPS_PROVIDER);
        }

        // The first provider with a cached fix wins: handleNewLocation stores it, and later
        // providers are not checked.
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            Log.d(TAG, "类型：" + provider);

            if (location != null) {
                handleNewLocation(location);
                break;
            } else {
                Log.d(TAG, "无数据");
            }
        }

        // Subscribes when there is no fix or the stored one is over 30 * 60 * 1000 = 1,800,000 ms
        // old. A recent cached fix found by the loop above counts, and so skips the subscription.
        if (lastLocation == null || new Date().getTime() - lastLocation.getTime() > (30 * 60 * 1000) ) {
            // This requestLocationUpdates overload delivers callbacks on the calling thread's
            // Looper, which the UI thread has. With 3000 ms and 0 m, each provider may report
            // every 3 seconds whatever the distance moved.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (String provider : providers) {
                        // 注册监听函数
                        // 第一个参数，定位提供者，必须指定是哪个provider提供定位
                        // 第二个参数：多久通知一次
                        // 第三个参数：距离多远通知一次
                        Log.d(TAG, provider + " requestLocationUpdates");
                        locationManager.requestLocationUpdates(provider, 3000, 0,
                                locationListener);
                    }
                }
            });

        }
    }

    /**
     * Unsubscribes the single shared listener from every provider at once.
     */
    private static void removeLocationListener() {
        Log.d(TAG, "removeLocationListener");

        locationManager.removeUpdates(locationListener);
    }
}

/*
 * Base for typed HTTP requests: a subclass supplies the path and the response class with its type
 * argument. The constructor seeds device parameters and connect and read timeouts of 15000. send
 * runs a BaseTask whose callbacks reach the bound BaseRequestListener. Failures go to one specific
 * hook (timeout, no network, back request or default error) and then to onError with an
 * ErrorAction, and parseResponse builds the typed response by reflection.
 */
package com.talnero.paysdk.base.request;

import android.content.Context;
import android.os.Build;

import com.talnero.common.app.AppContext;
import com.talnero.common.app.ReflectFactory;
import com.talnero.paysdk.base.config.ConfigKey;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.http.RestException;
import com.talnero.paysdk.base.task.BaseTask;
import com.talnero.task.Utils;
import com.talnero.task.TaskHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T extends BaseResponse> {
	private final int defaultConnectTimeout = 15000;
	private final int defaultReadTimeout = 15000;
	private final int maxRetries = 1;
	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * Field initializers run before the constructor body, so this is already 1 when
	 * addDeviceParams copies it into the params.
	 */
	private int apiVersion = 1;
	private String method = "GET";
	private int connectTimeout;
	private int readTimeout;

	private Class<T> responseClass;
	protected Type responseType;
	private BaseTask pendingTask;
	protected BaseRequestListener listener;

	public BaseRequest(final Class<T> cls) {
		this.responseClass = cls;
		addDeviceParams();
		setConnectTimeout(defaultConnectTimeout);
		setReadTimeout(defaultReadTimeout);
		// T is read from the generic superclass, so the concrete class must directly extend
		// BaseRequest with a type argument, or the cast or index fails at construction.
		responseType = ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	private void addDeviceParams() {
		int screen_width = Utils.getScreenWidth(AppContext.getContext());
		int screen_height = Utils.getScreenHeight(AppContext.getContext());
		putParam("api_version", "" + apiVersion);
		params.put("os_type", "android");
		params.put("os_version", "" + Build.VERSION.SDK_INT);
		params.put("app_version", "" + Utils.getAppVersion(AppContext.getContext()));
		params.put("sdk_version", "10169");
		params.put("screen_width", "" + screen_width);
		params.put("screen_height", "" + screen_height);
	}

	/**
	 * If parsing throws, the same instance is re-parsed from a fixed JSON with bizCode "10004" and
	 * a format message, so callers get a response marked as failed instead of an exception.
	 */
	public T parseResponse(JSONObject jsonObj) throws JSONException {
		T response = ReflectFactory.createInstance(responseClass, null);
		try{
			response.parse(jsonObj);
		}catch (Exception e) {
			e.printStackTrace();
			response.parse(new JSONObject("{\"bizCode\":\"10004\",\"message\":\"The format of data is error.\"}"));
		}

		return response;
	}

	public abstract String getPath();

	public String getFullUrl() {
		return ConfigManager.getUrl(getHostType()) + getPath();
	}

	public Map<String, String> getHeaders() {
		return headers;
	}


	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * The previous task is cancelled first, so one request object tracks only its latest send.
	 */
	public void send(final Context context) {
		if(pendingTask!=null) {
			pendingTask.cancel(true);
		}
		pendingTask = new BaseTask(context, this) {

			@Override
			protected void onSuccess(Context context, BaseResponse response) {
				if (listener != null) {
					listener.onSuccess(context, response);
				}
			}

			@Override
			protected boolean onFailure(Exception e, Context context,
					BaseResponse errResponse) {
				// Stays None except for bizCode "0011", which becomes HasDealErr so onError knows
				// the back-request dialog was already raised.
				RequestListener.ErrorAction errorAction = RequestListener.ErrorAction.None;
				// RestException codes are checked first: 10008 goes to onTimeout and 10007 to
				// onNoNetwork, and other codes reach only onError. For example, code 10007 calls
				// onNoNetwork and then onError with None.
				if (e != null && e instanceof RestException) {
					if (((RestException) e).errorCode == 10008) {
						onTimeout(e, context, errResponse);
					}  else if (((RestException) e).errorCode == 10007) {
						onNoNetwork(e, context, errResponse);
					}
				} else if (errResponse != null && errResponse.getBizCode() != null) {
					if(errResponse.getBizCode().equals("0011")){
						errorAction = RequestListener.ErrorAction.HasDealErr;
						onBackRequest(e, context, errResponse);
					}else{
						onDefaultError(e, context, errResponse);
					}
				}
				// The listener's answer is returned to the task; with no listener it is false.
				if (listener != null) {
					return listener.onError(e, context, errResponse,
							errorAction);
				} else {
					return false;
				}
			}
		};
		TaskHelper.execute(pendingTask);
	}

	public void setListener(BaseRequestListener listener) {
		// The listener is bound before it is stored so it can reach this request; passing null
		// clears it without binding.
		if (listener != null) {
			listener.bind(this);
		}
		this.listener = listener;
	}

	protected void onTimeout(Exception e, Context context,
							 BaseResponse errResponse) {
		if (listener != null) {
			listener.onTimeout(e, context, errResponse);
		}
	}

	protected void onBackRequest(Exception e, Context context,
							 BaseResponse errResponse) {
		if (listener != null) {
			listener.onBackRequest(e, context, errResponse);
		}
	}


	protected void onNoNetwork(Exception e, Context context,
							   BaseResponse errResponse) {
		if (listener != null) {
			listener.onNoNetwork(e, context, errResponse);
		}
	}


	protected void onDefaultError(Exception e, Context context,
								  BaseResponse errResponse) {
		if (listener != null) {
			listener.onDefaultError(e, context, errResponse);
		}
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Null values become an empty string, so the params map holds no null.
	 */
	public void putParam(String name, Object value) {
		if (value == null) {
			params.put(name, "");
		} else {
			params.put(name, value);
		}
	}

	public void putHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}


	protected ConfigKey getHostType() {
		return ConfigKey.GateWay;
	}

	public String getUrl() {
		return getFullUrl();
	}

}

package com.galvelin.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.a.g;
import com.facebook.e;
import com.facebook.i;
import com.facebook.login.m;
import com.facebook.login.o;
import com.facebook.p;
import com.facebook.s;
import com.facebook.share.b.c_2;
import com.facebook.share.b.f;
import com.facebook.share.b.u;
import com.facebook.share.b.v;
import com.facebook.share.c.a_2;
import com.facebook.share.c.b_2;
import com.galvelin.sdk.SDKClass;
import com.galvelin.sdk.internal.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login, invite, share and app event logging; results go back to JS through SdkUtils
 * using the caller's callback and cbkey.
 */
public class FacebookSdk extends SDKClass {
	private static String purchaseEventName = "af_purchase";
	private static String registrationEventName = "af_complete_registration";


	private e callbackManager;

	private a_2 inviteDialog = null;

	private Context context = null;

	private g appEventsLogger = null;

	private String loginCallback;
	private String loginCbKey;

	/**
	 * Missing JSON fields stay null after the logged exception, so the request is still built with
	 * whatever fields were read.
	 */
	private void sendInvitation(List<String> userIds, JSONObject data) {
		String callback = null;
		String cbKey = null;
		String title = null;
		String content = null;
		String url = null;
		String pic = null;

		try {
			cbKey = data.getString("cbkey");
			callback = data.getString("callback");
			title = data.getString("title");
			content = data.getString("content");
			url = data.getString("url");

			if (!data.isNull("pic")) {
				pic = data.getString("pic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With no current access token a login is started first, and the dialog is shown without
		// waiting for it to finish.
		if (com.facebook.a_2.a() == null) {
			m.a().a(getActivity(), Arrays.asList("public_profile"));
		}

		c_2 content2 = new c_2.b_2().c(title).a(content)
				.a(userIds).b("").a();

		if (inviteDialog == null) {
			inviteDialog = new a_2(getActivity());
		}

		final String callbackName = callback;
		final String cbKeyName = cbKey;

		// Share results reach JS as shareResultJson codes: -1 cancelled, -2 error, 0 success.
		inviteDialog.a(callbackManager, new com.facebook.g<a_2.a_3>() {
			@Override
			public void a() {

				SdkUtils.callJs(callbackName, cbKeyName, SdkUtils.shareResultJson(-1));
			}

			@Override
			public void a(i error) {
				SdkUtils.callJs(callbackName, cbKeyName, SdkUtils.shareResultJson(-2));
			}

			@Override
			public void a(a_2.a_3 result) {
				SdkUtils.callJs(callbackName, cbKeyName, SdkUtils.shareResultJson(0));
			}
		});

		inviteDialog.a(content2);
	}


	/**
	 * Sends a request for up to 500 friends with id, name and picture fields; the response handler
	 * does nothing with the result.
	 */
	public boolean getFriendList(JSONObject data) {

		p request = p.a(com.facebook.a_2.a(), new p.c_2() {

			@Override
			public void a(JSONArray objects, s response) {

			}
		});

		Bundle params = new Bundle();
		params.putString("limit", "500");
		params.putString("fields", "id,name,picture");
		request.a(params);
		request.j();
		return true;
	}

	@Override
	public void init(Context cx) {
		super.init(cx);

		context = cx;
		// The callback manager must exist before any dialog or login registers with it, and
		// onActivityResult forwards to it.
		callbackManager = e.a_2.a();

		appEventsLogger = g.a(cx);
		m.a().a(callbackManager,
				new com.facebook.g<o>() {
					@Override
					public void a() {
						Log.d("FACEBOOK", "CANCEL");
						return;
					}

					@Override
					public void a(i exception) {

						Log.d("FACEBOOK", "ERROR:" + exception.toString());

						return;
					}

					@Override
					public void a(o result) {
						com.facebook.a_2 accessToken = result.a();

						String token = accessToken.d();
						String openid = accessToken.m();
						Log.d("FACEBOOK", "Login successful");

						// The login callback fires once per login call, delayed by 1000 ms, and is
						// cleared afterwards so later logins without a pending call report
						// nothing.
						if (loginCallback != null) {
							try {
								JSONObject obj = new JSONObject();
								obj.put("access_token", token);
								obj.put("openid", openid);

								Log.d("FACEBOOK", "登录成功");
								SdkUtils.callJsDelayed(loginCallback, loginCbKey, obj.toString(), 1000);
							} catch (Exception e) {
							}
							loginCallback = null;
						}
					}
				});
	}

	/**
	 * Two steps: this dialog picks friends, and its success handler passes the chosen ids to
	 * sendInvitation with the same data.
	 */
	public boolean invite(final JSONObject data) {
		if (inviteDialog == null) {
			inviteDialog = new a_2(getActivity());
		}
		 
		 inviteDialog.a(callbackManager, new com.facebook.g<a_2.a_3>() {
			 @Override
			 public void a() {
				Log.d("Facebook", "select friend canceled");
			 }

			 @Override
			 public void a(i error) {
				 error.printStackTrace();
			 }

			 @Override
			 public void a(a_2.a_3 result) {
				 List<String> userIds = result.a();
				 sendInvitation(userIds, data);
			 }
		 });
		 String title = null;
		 String content = null;
		 try {
			 title = data.getString("title");
			 content = data.getString("content");
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }

		 c_2 content2 = new c_2.b_2().c(title)
				 .a(content).a();

		 inviteDialog.a(content2);
		return true;
	}

	/**
	 * Reads cbkey and callback first, so a payload without them throws before any login work
	 * starts.
	 */
	public boolean login(JSONObject data) throws JSONException {
		loginCbKey = data.getString("cbkey");
		loginCallback = data.getString("callback");
		
		int logout = data.optInt("logout", 0);
		// logout=1 signs out first, so the current-token check below sees no token and starts a
		// fresh login.
		if (logout == 1) {
			m.a().b();
		}
		com.facebook.a_2 accessToken = com.facebook.a_2.a();
		// A token that has not expired is reported straight away; an expired one starts a login
		// like no token.
		if (accessToken != null && !accessToken.n()) {
			String token = accessToken.d();
			String openid = accessToken.m();

			try {
				JSONObject obj = new JSONObject();
				obj.put("access_token", token);
				obj.put("openid", openid);

				Log.d("FACEBOOK", "登录成功");
				SdkUtils.callJs(loginCallback, loginCbKey, obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        else {
        	m.a().a(getActivity(), Arrays.asList("public_profile"));
        }
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be forwarded or the login, invite and share callbacks registered on callbackManager
		// never fire.
		callbackManager.a(requestCode, resultCode, data);
	}

	public boolean share(JSONObject data) {
		String cbkey = data.optString("cbkey");
		String callback = data.optString("callback");
		String title = data.optString("title");
		String content = data.optString("content");
        int platform = data.optInt("platform");
        String url = data.optString("url");
        String pic = data.optString("pic");
        
        int type = data.optInt("type");
		if (com.facebook.a_2.a() == null) {
			m.a().a(getActivity(), Arrays.asList("public_profile"));
		}

		// type 2 shares a local image from the "pic" path; any other type shares a link.
		if (type == 2) {
			shareImage(pic, content, title, cbkey, callback);
		} else {
			shareText(title, content, url, cbkey, callback);
		}

		return true;
	}

	public void shareImage(String pic, String content, String title, final String cbKey, final String callback) {
		Log.d("FACEBOOK", "shareImage:" + pic + "," + content + "," + title);
		
		 // Returns with no JS callback when the device cannot show a photo share dialog.
		 if(!b_2.a(v.class)) {
			 Log.w("FACEBOOK", "无法进行图片分享");
			 return;
		 }
		 Bitmap bitmap = null;
		 File imagePathFile = new File(pic);
		 try (FileInputStream fis = new FileInputStream(imagePathFile)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				
				// On a read failure the bitmap stays null and is still passed to the photo
				// builder.
				bitmap = BitmapFactory.decodeStream(fis, null, opt);
			} catch (IOException e) {
				
				e.printStackTrace();
			}

		 u photo = new u.a_2()
		     .a(bitmap).c();

		 v content2 = new v.a_2()
		     .a(photo).a();
         b_2 shareDialog = new b_2(getActivity());

         shareDialog.a(callbackManager, new com.facebook.g<com.facebook.share.a_2.a_3>() {
				@Override
				public void a() {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-1));
				}

				@Override
				public void a(i error) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-2));
				}

				@Override
				public void a(com.facebook.share.a_2.a_3 result) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(0));
				}
			});
         
         shareDialog.a(content2);
	}

	public void shareText(String title, String content, String url, final String cbKey, final String callback) {
		Log.d("FACEBOOK", "shareText:" + title + "|" + content + "|" + url);
		
		if(!b_2.a(com.facebook.share.b.g.class)) {
			 Log.w("FACEBOOK", "无法进行链接分享");
			 return;
		}

		Uri uri = Uri.parse(url);
		com.facebook.share.b.g content2 = new com.facebook.share.b.g.a_2()
			    .a(uri)
			    .f(content)
			    .a(new f.a_2().a(title).a())
			    .a();

    	b_2 shareDialog = new b_2(getActivity());

		shareDialog.a(callbackManager, new com.facebook.g<com.facebook.share.a_2.a_3>() {
				@Override
				public void a() {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-1));
				}

				@Override
				public void a(i error) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-2));
				}

				@Override
				public void a(com.facebook.share.a_2.a_3 result) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(0));
				}
			});
    	
		shareDialog.a(content2);
	}


	/**
	 * Purchases are logged as fb_mobile_purchase with af_revenue as the value, 0 when absent;
	 * always returns true.
	 */
	public boolean trackEvent(JSONObject data) {
		String eventName = data.optString("eventName", null);
		JSONObject eventValues = data.optJSONObject("eventValues");

		try {

			// A missing eventName makes this equals call throw, which the catch below logs, so the
			// event is dropped.
			if (eventName.equals(purchaseEventName)) {
				double value = eventValues.optDouble("af_revenue", 0.f);
				appEventsLogger.a("fb_mobile_purchase", value, SdkUtils.toBundle(eventValues));
			} else if (eventName != null) {
				appEventsLogger.a(eventName, SdkUtils.toBundle(eventValues));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return true;
	}
}

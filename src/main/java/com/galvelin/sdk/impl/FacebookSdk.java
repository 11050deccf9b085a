/*
 * Bridges script calls to the Facebook SDK for login, game requests, sharing and app event
 * logging, and reports outcomes back through SdkUtils with the callback name and key taken from
 * each request. init must run first: it creates the shared CallbackManager, the event logger and
 * the login callback. onActivityResult feeds dialog and login results into that manager, which is
 * what makes the registered callbacks fire. Login keeps its callback and key in fields until the
 * login callback uses them, while share and invite capture theirs in closures. Share and invite
 * report shareResultJson with 0 for success, -1 for cancel and -2 for error.
 */
package com.galvelin.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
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

public class FacebookSdk extends SDKClass {
	/**
	 * Incoming event names use this name for purchases; trackEvent logs them as Facebook's
	 * purchase event.
	 */
	private static String purchaseEventName = "af_purchase";
	private static String registrationEventName = "af_complete_registration";


	/**
	 * Created in init and shared by login, invite and share dialogs; without onActivityResult
	 * forwarding to it, none of their callbacks fire.
	 */
	private CallbackManager callbackManager;

	/**
	 * Created on first use by invite or sendInvitation and then reused for both steps of an
	 * invitation.
	 */
	private GameRequestDialog inviteDialog = null;

	private Context context = null;

	private AppEventsLogger appEventsLogger = null;

	/**
	 * Set by login and cleared after the login callback reports a success, so a login started
	 * elsewhere (by share or sendInvitation) sends nothing to the script.
	 */
	private String loginCallback;
	private String loginCbKey;

	/**
	 * Second step of invite: once the user has picked recipients, shows a request addressed to
	 * those ids and reports the outcome to the script. A JSONException stops reading at the first
	 * missing key, so that field and all after it stay null.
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

		// With no token a login is started, but the request dialog below is still shown without
		// waiting for it.
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
		}

		GameRequestContent requestContent = new GameRequestContent.Builder().setTitle(title).setMessage(content)
				.setRecipients(userIds).setData("").build();

		if (inviteDialog == null) {
			inviteDialog = new GameRequestDialog(getActivity());
		}

		final String callbackName = callback;
		final String cbKeyName = cbKey;

		// Reports this request's outcome to the callback and key captured just above, not to any
		// login fields.
		inviteDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onCancel() {

				SdkUtils.callJs(callbackName, cbKeyName, SdkUtils.shareResultJson(-1));
			}

			@Override
			public void onError(FacebookException error) {
				SdkUtils.callJs(callbackName, cbKeyName, SdkUtils.shareResultJson(-2));
			}

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				SdkUtils.callJs(callbackName, cbKeyName, SdkUtils.shareResultJson(0));
			}
		});

		inviteDialog.show(requestContent);
	}


	/**
	 * Queues one asynchronous request for up to 500 friends with id, name and picture using the
	 * current token, and returns true at once; the result callback does nothing with the list.
	 */
	public boolean getFriendList(JSONObject data) {

		GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {

			@Override
			public void onCompleted(JSONArray objects, GraphResponse response) {

			}
		});

		Bundle params = new Bundle();
		params.putString("limit", "500");
		params.putString("fields", "id,name,picture");
		request.setParameters(params);
		request.executeAsync();
		return true;
	}

	@Override
	public void init(Context cx) {
		super.init(cx);

		context = cx;
		callbackManager = CallbackManager.Factory.create();

		appEventsLogger = AppEventsLogger.newLogger(cx);
		// Registered once on the LoginManager singleton, so it handles logins started by login,
		// share and sendInvitation alike.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onCancel() {
						Log.d("FACEBOOK", "CANCEL");
						return;
					}

					@Override
					public void onError(FacebookException exception) {

						Log.d("FACEBOOK", "ERROR:" + exception.toString());

						return;
					}

					@Override
					public void onSuccess(LoginResult result) {
						AccessToken accessToken = result.getAccessToken();

						String token = accessToken.getToken();
						String openid = accessToken.getUserId();
						Log.d("FACEBOOK", "Login successful");

						if (loginCallback != null) {
							try {
								JSONObject obj = new JSONObject();
								obj.put("access_token", token);
								obj.put("openid", openid);

								Log.d("FACEBOOK", "登录成功");
								// Sends the token and user id after a 1000 ms delay instead of at
								// once.
								SdkUtils.callJsDelayed(loginCallback, loginCbKey, obj.toString(), 1000);
							} catch (Exception e) {
							}
							loginCallback = null;
						}
					}
				});
	}

	/**
	 * First step of an invitation: shows a request with only title and message so the user picks
	 * recipients, and on success passes their ids with the same data to sendInvitation. Cancel and
	 * error are only logged and never reach the script. Returns true as soon as the dialog is
	 * shown.
	 */
	public boolean invite(final JSONObject data) {
		if (inviteDialog == null) {
			inviteDialog = new GameRequestDialog(getActivity());
		}
		 
		 inviteDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			 @Override
			 public void onCancel() {
				Log.d("Facebook", "select friend canceled");
			 }

			 @Override
			 public void onError(FacebookException error) {
				 error.printStackTrace();
			 }

			 @Override
			 public void onSuccess(GameRequestDialog.Result result) {
				 List<String> userIds = result.getRequestRecipients();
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

		 GameRequestContent requestContent = new GameRequestContent.Builder().setTitle(title)
				 .setMessage(content).build();

		 inviteDialog.show(requestContent);
		return true;
	}

	/**
	 * cbkey and callback are required, and a missing one throws before any login work. logout set
	 * to 1 ends the current session first, so the branch below always starts a fresh login.
	 */
	public boolean login(JSONObject data) throws JSONException {
		loginCbKey = data.getString("cbkey");
		loginCallback = data.getString("callback");
		
		int logout = data.optInt("logout", 0);
		if (logout == 1) {
			LoginManager.getInstance().logOut();
		}
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token that has not expired is reported straight away; an expired one starts a login
		// like no token.
		if (accessToken != null && !accessToken.isExpired()) {
			String token = accessToken.getToken();
			String openid = accessToken.getUserId();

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
        	// The result arrives through onActivityResult and the LoginManager callback registered
        	// in init.
        	LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
        }
		return true;
	}

	/**
	 * The host must call this for login, share and request results to reach the CallbackManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * optString turns missing keys into empty strings rather than failing. type 2 shares the image
	 * file at pic; any other type, including a missing one (0), shares url as a link.
	 */
	public boolean share(JSONObject data) {
		String cbkey = data.optString("cbkey");
		String callback = data.optString("callback");
		String title = data.optString("title");
		String content = data.optString("content");
        int platform = data.optInt("platform");
        String url = data.optString("url");
        String pic = data.optString("pic");
        
        int type = data.optInt("type");
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
		}

		if (type == 2) {
			shareImage(pic, content, title, cbkey, callback);
		} else {
			shareText(title, content, url, cbkey, callback);
		}

		return true;
	}

	public void shareImage(String pic, String content, String title, final String cbKey, final String callback) {
		Log.d("FACEBOOK", "shareImage:" + pic + "," + content + "," + title);
		
		 // Returns without calling the script back when no photo share dialog can be shown.
		 if(!ShareDialog.canShow(SharePhotoContent.class)) {
			 Log.w("FACEBOOK", "无法进行图片分享");
			 return;
		 }
		 Bitmap bitmap = null;
		 File imagePathFile = new File(pic);
		 // Decodes the whole file at full size; if reading fails, bitmap stays null and the dialog
		 // is still built and shown.
		 try (FileInputStream fis = new FileInputStream(imagePathFile)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				
				bitmap = BitmapFactory.decodeStream(fis, null, opt);
			} catch (IOException e) {
				
				e.printStackTrace();
			}

		 SharePhoto photo = new SharePhoto.Builder()
		     .setBitmap(bitmap).build();

		 SharePhotoContent photoContent = new SharePhotoContent.Builder()
		     .addPhoto(photo).build();
         ShareDialog shareDialog = new ShareDialog(getActivity());

         shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onCancel() {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-1));
				}

				@Override
				public void onError(FacebookException error) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-2));
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(0));
				}
			});
         
         shareDialog.show(photoContent);
	}

	public void shareText(String title, String content, String url, final String cbKey, final String callback) {
		Log.d("FACEBOOK", "shareText:" + title + "|" + content + "|" + url);
		
		if(!ShareDialog.canShow(ShareLinkContent.class)) {
			 Log.w("FACEBOOK", "无法进行链接分享");
			 return;
		}

		// The title becomes the hashtag and the content the quote shown with the link.
		Uri uri = Uri.parse(url);
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
			    .setContentUrl(uri)
			    .setQuote(content)
			    .setShareHashtag(new ShareHashtag.Builder().setHashtag(title).build())
			    .build();

    	ShareDialog shareDialog = new ShareDialog(getActivity());

		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onCancel() {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-1));
				}

				@Override
				public void onError(FacebookException error) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(-2));
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					SdkUtils.callJs(callback, cbKey, SdkUtils.shareResultJson(0));
				}
			});
    	
		shareDialog.show(linkContent);
	}


	/**
	 * A purchase is logged as fb_mobile_purchase with af_revenue as its value (0 when missing) and
	 * all values as parameters; any other event is logged under its own name. Exceptions are
	 * caught and printed, and the method always returns true.
	 */
	public boolean trackEvent(JSONObject data) {
		String eventName = data.optString("eventName", null);
		JSONObject eventValues = data.optJSONObject("eventValues");

		try {

			if (eventName.equals(purchaseEventName)) {
				double value = eventValues.optDouble("af_revenue", 0.f);
				appEventsLogger.logEvent("fb_mobile_purchase", value, SdkUtils.toBundle(eventValues));
			} else if (eventName != null) {
				appEventsLogger.logEvent(eventName, SdkUtils.toBundle(eventValues));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return true;
	}
}

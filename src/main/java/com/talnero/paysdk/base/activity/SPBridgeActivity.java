/*
 * Short-lived bridge screen, with no title bar and no content layout, that runs one native action
 * and hands its result back to a caller-supplied listener. start stores the listener in a static
 * map and launches the activity with the map key in its intent. onCreate reads the extras and
 * dispatches on the portal; "openAddressBook" opens a contact picker with request code 1. When the
 * pick returns, a loader reads the chosen contact and its first phone number and sends them as
 * JSON. The listener is then removed and the activity finishes.
 */
package com.talnero.paysdk.base.activity;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.talnero.paysdk.util.ContactUtil;
import com.talnero.paysdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SPBridgeActivity extends BaseActivity {

    /**
     * Static, so a listener outlives the calling activity until a result or a null is delivered to
     * it.
     */
    private static SparseArray<ResultListener> listeners = new SparseArray<>();

    private String portal;
    private String params;
    private int listenerId;

    private void handleActivityResult(int requestCode, int resultCode, Intent data, final int listenerKey) {
        // Missing data, such as a cancelled pick, is reported to the listener as null before the
        // activity finishes.
        if (data == null) {
            if (listeners.get(listenerKey) != null) {
                listeners.get(listenerKey).onResult(null);
                listeners.remove(listenerKey);
            }
            finish();
            return;
        }

        final Uri dataUri = data.getData();
        // The loader queries the Uri the picker returned; the resultCode is not checked, and any
        // non-null data goes ahead.
        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks() {

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                CursorLoader loader = new CursorLoader(SPBridgeActivity.this);
                loader.setUri(dataUri);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader loader, Object result) {
                Cursor cursor = (Cursor) result;
                if (cursor != null) {
                    ContentResolver resolver = getContentResolver();
                    cursor.moveToFirst();
                    String contactName = cursor.getString(cursor
                            .getColumnIndex("display_name"));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex("_id"));
                    String number = null;

                    Cursor phones = resolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);
                    // Only the first phone row is read, because the loop stops after one.
                    while (phones.moveToNext()) {
                        number = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        break;
                    }

                    try {
                        JSONObject contactNameNumberObj = new JSONObject();
                        contactNameNumberObj.put("userName", contactName);
                        // The JSON always has "userName"; "userNumber" is added only when a number
                        // was found, with separators stripped.
                        if (!TextUtils.isEmpty(number)) {
                            number = StringUtil.stripSeparators(number);
                            contactNameNumberObj.put("userNumber", number);
                        }
                        if (listeners.get(listenerKey) != null) {
                            listeners.get(listenerKey).onResult(contactNameNumberObj);
                            // Removing the listener after delivery means each listener receives
                            // one result.
                            listeners.remove(listenerKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (phones != null) {
                        phones.close();
                    }
                    // The activity finishes only when the cursor is non-null.
                    finish();
                }
            }

            @Override
            public void onLoaderReset(Loader loader) {
            }
        });
    }

    public static void start(FragmentActivity activity, String portal, String params, ResultListener listener) {
        // The key is the uptime in milliseconds, cut to int. It only has to match between the map
        // and the intent, so the wrap past Integer.MAX_VALUE does not matter.
        int listenerKey = (int) SystemClock.elapsedRealtime();
        listeners.put(listenerKey, listener);

        Intent it = new Intent(activity, SPBridgeActivity.class);
        it.putExtra("portal", portal);
        it.putExtra("params", params);
        it.putExtra("listenerId", listenerKey);
        activity.startActivity(it);
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    private void parseIntent() {
        Intent it = getIntent();
        this.portal = it.getStringExtra("portal");
        this.params = it.getStringExtra("params");
        // A missing extra gives 0, which matches no stored listener unless one was stored under
        // key 0.
        this.listenerId = it.getIntExtra("listenerId", 0);
    }

    private void dispatchPortal() {
        // portal must be non-null, because a switch on a String throws NullPointerException on
        // null. An unknown portal does nothing, and the activity stays open.
        switch (portal) {
            case "openAddressBook":
                // Request code 1 here must match the case in onActivityResult.
                ContactUtil.pickContact(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                handleActivityResult(requestCode, resultCode, data, listenerId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        dispatchPortal();
    }

    public interface ResultListener {
        void onResult(Object result);
    }
}

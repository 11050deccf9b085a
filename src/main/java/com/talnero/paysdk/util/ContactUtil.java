package com.talnero.paysdk.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtil {
    /** Calls the number straight away (callers hold CALL_PHONE). */
    public static void dialPhone(Activity activity, String number) {
        // ACTION_CALL places the call with no dialer confirmation; without CALL_PHONE
        // startActivity throws SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /** Every phone entry as a JSONArray of {"userName", "userNumber"}. */
    public static Object readContacts(Activity activity) throws JSONException {
        JSONArray contacts = new JSONArray();
        try (Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            // A null cursor gives an empty array; try-with-resources closes the cursor only when
            // it is not null.
            while (cursor != null && cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order: name first, then number.
                contacts.put(new JSONObject()
                        .put("userName", cursor.getString(0))
                        .put("userNumber", cursor.getString(1)));
            }
        }
        return contacts;
    }

    /** Opens the contact picker; the picked contact's uri comes back to onActivityResult. */
    public static void pickContact(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                requestCode);
    }
}

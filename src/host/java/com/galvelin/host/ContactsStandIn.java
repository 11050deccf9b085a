/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: it holds the contacts added with add(name, number) and answers the queries the pay library
 * makes, a picked contact's uri (display_name, _id) and the phone table (display_name, number,
 * filtered by contact_id).
 */
package com.galvelin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class ContactsStandIn extends ContentProvider {
    /**
     * Shared by every provider instance; the contact with list index i has id i + 1, and nothing
     * here removes contacts, so ids only grow within one run.
     */
    private static final List<String[]> contacts = new ArrayList<>();

    /** Adds a contact (and registers the provider); returns the uri the contact picker gives for it. */
    public static Uri add(String name, String number) {
        // Registered on every add, so the provider is in place before the returned uri is first
        // queried.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        contacts.add(new String[] {name, number});
        // The id is the list size after adding: the first contact gives .../contacts/1, the second
        // .../contacts/2.
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contacts.size()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A prefix match, so the phone table's uri with any further path or query string is still
        // a phone query.
        boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
        MatrixCursor cursor = new MatrixCursor(phones
                ? new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID}
                : new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
        for (int id = 1; id <= contacts.size(); id++) {
            String[] contact = contacts.get(id - 1);
            // The selection text is ignored: only selectionArgs[0] is compared with the id, and
            // null arguments return every contact.
            if (phones && (selectionArgs == null || selectionArgs[0].equals(String.valueOf(id)))) {
                cursor.addRow(new Object[] {contact[0], contact[1], id});
            } else if (!phones && uri.getLastPathSegment().equals(String.valueOf(id))) {
                // Any other uri picks the contact whose id is its last path segment; no match
                // gives an empty cursor.
                cursor.addRow(new Object[] {contact[0], id});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

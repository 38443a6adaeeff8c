/*
 * A ContentProvider backed by the SQLite file chat.db, which has two tables, chats and roster. The
 * last path segment of a URI is used as the table name, so CONTENT_URI maps to chats and
 * ROSTER_URI to roster. Every query cursor registers for change notification on its URI, and
 * insert, update and delete notify that URI, so cursors watching it refresh after each change.
 */
package com.tordalia.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The chat's local store: the messages of every conversation (CONTENT_URI) and the roster as the
 * server last sent it (ROSTER_URI). Every change notifies the URI it touched.
 */
public class ChatProvider extends ContentProvider {
	public static final String AUTHORITY = "com.tordalia.client.provider.Chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chats");
	public static final Uri ROSTER_URI = Uri.parse("content://" + AUTHORITY + "/roster");

	/** Columns of both tables: a message has jid, date, from_me, message, track; a roster item jid, alias, status. */
	public static final String JID = "jid";
	public static final String DATE = "date";
	public static final String FROM_ME = "from_me";
	public static final String MESSAGE = "message";
	public static final String TRACK = "track";
	public static final String ALIAS = "alias";
	public static final String STATUS = "status";

	/**
	 * Created in onCreate; the database file is opened on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "chat.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The _id column is what CursorAdapter expects. from_me holds a flag and date an
				// integer.
				db.execSQL("CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, date INTEGER, from_me INTEGER, message TEXT, track TEXT)");
				db.execSQL("CREATE TABLE roster (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, alias TEXT, status TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		return uri.getLastPathSegment();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// selection and selectionArgs go straight to SQLite, with no grouping.
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// When the insert fails, SQLiteDatabase.insert returns -1, which is then appended to the
		// returned URI; the notification still goes out.
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		notify(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row in the table.
		int n = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		notify(uri);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		notify(uri);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are declared for either table.
		return null;
	}

	private void notify(Uri uri) {
		Context c = getContext();
		// A null observer means every registered observer is notified, including the one that
		// caused the change.
		c.getContentResolver().notifyChange(uri, null);
	}
}

/*
 * Serves update.apk from the app's files directory, read-only, to whoever opens APK, so the
 * installer can read a private file. openFile ignores its URI and mode and opens the same file
 * every time. apkFile is therefore the one place where the downloader and this provider agree on
 * the path. Query, insert, delete and update do nothing.
 */
package com.drabera.tianjinair.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载的新版本以content://地址交给系统安装（新系统不接受file://地址）
 */
public class UpdateProvider extends ContentProvider {
	/**
	 * The authority must match this provider's manifest entry, or the installer cannot resolve the
	 * URI.
	 */
	public static final Uri APK = Uri.parse("content://com.drabera.tianjinair.update/update.apk");

	public static File apkFile(android.content.Context context) {
		return new File(context.getFilesDir(), "update.apk");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(apkFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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

/*
 * Opens teacher.db at version 1 and, the first time the file is made, creates three tables. Every
 * column is TEXT with no key or constraint, so the schema itself never rejects duplicate rows.
 * ReceiveMessageDao.isExistMsg lets a caller check before inserting.
 */
package Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database: the saved user, stored messages and their senders.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "teacher.db";
	/**
	 * onCreate runs only when the file does not exist yet. After a version bump, installed copies
	 * reach only onUpgrade, so schema changes must be applied there.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (Userid TEXT, LoginName TEXT, TrueName TEXT, RoleName TEXT, SchoolNO TEXT, sLevel TEXT,"
				+ " HeadImageUrl TEXT, SCase TEXT, IdDes TEXT, MobilePhone TEXT, Email TEXT, ULessonNotice TEXT, IsRegisterJpushSuccess TEXT)");
		// These columns match ReceiveMessage's fields one to one, and ReceiveMessageDao.add writes
		// them under the same names.
		db.execSQL("CREATE TABLE receive_message (msgid TEXT, userid TEXT, studentid TEXT, loginuserid TEXT, username TEXT,"
				+ " usermobilephone TEXT, title TEXT, pageurl TEXT, isurl TEXT, productcode TEXT, productname TEXT, pic TEXT,"
				+ " picname TEXT, createtime TEXT, flag TEXT, readState TEXT)");
		db.execSQL("CREATE TABLE send_message_user (userid TEXT, studentid TEXT, loginuserid TEXT, username TEXT,"
				+ " usermobilephone TEXT, title TEXT, createtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

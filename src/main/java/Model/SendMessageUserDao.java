/*
 * Stores and looks up senders in the send_message_user table through a DBHelper, keyed by the pair
 * of student id and login user id. Each method opens its own database handle and closes it before
 * returning, so calls share no open connection. toValues writes all seven columns for both insert
 * and update, and update and IsExist match on that same id pair.
 */
package Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the senders of stored messages, one row per sender and login user.
 */
public class SendMessageUserDao {

	private DBHelper helper;

	public SendMessageUserDao(Context context) {
		helper = new DBHelper(context);
	}

	public void add(SendMessageUser user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("send_message_user", null, toValues(user));
		db.close();
	}

	public void update(SendMessageUser user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only rows matching both ids change; a pair with no row is left alone and nothing is
		// inserted.
		db.update("send_message_user", toValues(user), "studentid = ? AND loginuserid = ?",
				new String[] { user.getStudentid(), user.getLoginuserid() });
		db.close();
	}

	public boolean IsExist(String studentid, String loginuserid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("send_message_user", null, "studentid = ? AND loginuserid = ?",
				new String[] { studentid, loginuserid }, null, null, null);
		// moveToFirst is false on an empty cursor, so the answer is read before the cursor and
		// database are closed.
		boolean exist = c.moveToFirst();
		c.close();
		db.close();
		return exist;
	}

	private ContentValues toValues(SendMessageUser user) {
		ContentValues values = new ContentValues();
		values.put("userid", user.getUserid());
		values.put("studentid", user.getStudentid());
		values.put("loginuserid", user.getLoginuserid());
		values.put("username", user.getUsername());
		values.put("usermobilephone", user.getUsermobilephone());
		values.put("title", user.getTitle());
		values.put("createtime", user.getCreatetime());
		return values;
	}
}

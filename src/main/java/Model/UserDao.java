/*
 * Saves, replaces, removes and reads back the logged-in user in the user table through DBHelper,
 * with each method opening and closing its own database handle. Writes go through toValues, which
 * maps every User field to the column of the same name. getUser reads those same thirteen columns
 * back. update and delete match on Userid, while deleteAll clears the table whatever it holds.
 */
package Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the logged-in user in the local database.
 */
public class UserDao {

	private DBHelper helper;

	public UserDao(Context context) {
		helper = new DBHelper(context);
	}

	public void add(User user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("user", null, toValues(user));
		db.close();
	}

	public void update(User user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Matches on Userid alone; if no row has that id, nothing is written and no row is added.
		db.update("user", toValues(user), "Userid = ?", new String[] { user.getUserid() });
		db.close();
	}

	public void delete(User user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("user", "Userid = ?", new String[] { user.getUserid() });
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where-clause and null arguments remove every row, not only the current user's.
		db.delete("user", null, null);
		db.close();
	}

	/**
	 * 已保存的用户，没有则为 null
	 */
	public User getUser() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by rowid descending with a limit of 1 picks the most recently inserted row, so
		// after two adds without a delete, the later user is returned.
		Cursor c = db.query("user", null, null, null, null, null, "rowid DESC", "1");
		User user = null;
		if (c.moveToFirst()) {
			user = new User();
			user.setUserid(c.getString(c.getColumnIndex("Userid")));
			user.setLoginName(c.getString(c.getColumnIndex("LoginName")));
			user.setTrueName(c.getString(c.getColumnIndex("TrueName")));
			user.setRoleName(c.getString(c.getColumnIndex("RoleName")));
			user.setSchoolNO(c.getString(c.getColumnIndex("SchoolNO")));
			user.setsLevel(c.getString(c.getColumnIndex("sLevel")));
			user.setHeadImageUrl(c.getString(c.getColumnIndex("HeadImageUrl")));
			user.setSCase(c.getString(c.getColumnIndex("SCase")));
			user.setIdDes(c.getString(c.getColumnIndex("IdDes")));
			user.setMobilePhone(c.getString(c.getColumnIndex("MobilePhone")));
			user.setEmail(c.getString(c.getColumnIndex("Email")));
			user.setULessonNotice(c.getString(c.getColumnIndex("ULessonNotice")));
			user.setIsRegisterJpushSuccess(c.getString(c.getColumnIndex("IsRegisterJpushSuccess")));
		}
		c.close();
		db.close();
		return user;
	}

	private ContentValues toValues(User user) {
		ContentValues values = new ContentValues();
		values.put("Userid", user.getUserid());
		values.put("LoginName", user.getLoginName());
		values.put("TrueName", user.getTrueName());
		values.put("RoleName", user.getRoleName());
		values.put("SchoolNO", user.getSchoolNO());
		values.put("sLevel", user.getsLevel());
		values.put("HeadImageUrl", user.getHeadImageUrl());
		values.put("SCase", user.getSCase());
		values.put("IdDes", user.getIdDes());
		values.put("MobilePhone", user.getMobilePhone());
		values.put("Email", user.getEmail());
		values.put("ULessonNotice", user.getULessonNotice());
		values.put("IsRegisterJpushSuccess", user.getIsRegisterJpushSuccess());
		return values;
	}
}

/*
 * Inserts a ReceiveMessage as one row of receive_message and checks whether a message id is
 * already stored for a given logged-in user. Each call opens its own database handle from one
 * shared DBHelper and closes it before returning.
 */
package Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps received and sent messages in the local database.
 */
public class ReceiveMessageDao {

	/**
	 * The helper is made once per DAO, and each method gets a database from it.
	 */
	private DBHelper helper;

	public ReceiveMessageDao(Context context) {
		helper = new DBHelper(context);
	}

	public void add(ReceiveMessage msg) {
		// Column names must match the receive_message table in DBHelper, and a null value is
		// stored as SQL NULL.
		ContentValues values = new ContentValues();
		values.put("msgid", msg.getMsgid());
		values.put("userid", msg.getUserid());
		values.put("studentid", msg.getStudentid());
		values.put("loginuserid", msg.getLoginuserid());
		values.put("username", msg.getUsername());
		values.put("usermobilephone", msg.getUsermobilephone());
		values.put("title", msg.getTitle());
		values.put("pageurl", msg.getPageurl());
		values.put("isurl", msg.getIsurl());
		values.put("productcode", msg.getProductcode());
		values.put("productname", msg.getProductname());
		values.put("pic", msg.getPic());
		values.put("picname", msg.getPicname());
		values.put("createtime", msg.getCreatetime());
		values.put("flag", msg.getFlag());
		values.put("readState", msg.getReadState());
		SQLiteDatabase db = helper.getWritableDatabase();
		// The table has no unique key, so adding the same msgid twice gives two rows. isExistMsg
		// is the way to check first.
		db.insert("receive_message", null, values);
		db.close();
	}

	/**
	 * 该登录用户是否已保存此消息
	 */
	public boolean isExistMsg(String msgid, String loginuserid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("receive_message", null, "msgid = ? AND loginuserid = ?",
				new String[] { msgid, loginuserid }, null, null, null);
		// moveToFirst is true when at least one row matched, so one row or several duplicates both
		// count as existing.
		boolean exist = c.moveToFirst();
		c.close();
		db.close();
		return exist;
	}
}

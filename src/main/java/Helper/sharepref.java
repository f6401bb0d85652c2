/*
 * Wraps SharedPreferences for string values. save writes one key into a named private file and
 * getPreference reads it back. Both open the file through the stored Context on every call.
 */
package Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 帮助管理SharedPreferences
 * @category 首选项
 * @see SharedPreferences
 * 
 */
public class sharepref {

	private Context context; 

	public sharepref(Context context){ 

		this.context=context; 

	}

	public void save(String file_name,String key,String value){ 

		//存储设置 

		SharedPreferences setPre=context.getSharedPreferences(file_name,Context.MODE_PRIVATE); 

		SharedPreferences.Editor edit=setPre.edit(); 

		edit.putString(key,value); 

		// commit writes synchronously on the calling thread, and its boolean result is discarded.
		edit.commit(); 

	} 

	public String getPreference(String file_name,String key,String defValue){ 

		//获取设置 

		SharedPreferences setPre=context.getSharedPreferences(file_name,Context.MODE_PRIVATE); 

		// Returns defValue when the key is absent from that file.
		return setPre.getString(key, defValue); 

	} 

}

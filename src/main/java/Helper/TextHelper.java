package Helper;

import Http.DES;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Small text helpers: empty checks, dates and time stamps, format checks, and the login string.
 */
public class TextHelper {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 当前日期："Day" 为 yyyy-MM-dd，"Second" 为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDate(String type) {
		String format = "Second".equals(type) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 时间戳：给定时间（null 为当前时间）的数字形式 yyyyMMddHHmmssSSS
	 */
	public static String getTimeStamp(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date == null ? new Date() : date);
	}

	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 解密登录串（LoginTask 的 Login=…@@@Pwd=…@@@IsAutoLogin=…@@@sNow=…，DES 十六进制），
	 * 取出账号与密码
	 */
	public static void SpliteIdDes(String idDes, StringBuffer loginName, StringBuffer pwd) {
		try {
			String[] arr = DES.decodeHex(idDes).split("@@@");
			for (String item : arr) {
				if (item.startsWith("Login=")) {
					loginName.append(item.substring("Login=".length()));
				} else if (item.startsWith("Pwd=")) {
					pwd.append(item.substring("Pwd=".length()));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Reads the server addresses from string resources and sends POST requests, returning the reply as
 * text. It also holds device, preference and bitmap helpers. Each posting method builds its body
 * and lets openPost set the method and timeouts. It then sets Content-Type, and send writes the
 * body, reads the whole reply through readAll and disconnects. Preferences go through sharepref
 * under one file name.
 */
package Http;

import Helper.sharepref;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.prileLin.teacher.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Server addresses, HTTP posts and uploads, and small device helpers.
 */
public class HttpHelper {

	/**
	 * getPreferences and setPreferences both use this name, so every key lands in the same store.
	 */
	private static final String PREFERENCES_FILE = "teacher";

	/** 登录地址 */
	public static String getServerUrl(Context context) {
		return context.getString(R.string.server_url);
	}

	public static String getServerUrlJP(Context context) {
		return context.getString(R.string.server_url_jp);
	}

	public static String getServerUrlBase(Context context) {
		return context.getString(R.string.server_url_base);
	}

	/** 以 "/" 结尾，调用方直接拼接接口名 */
	public static String getServerUrlStandard(Context context) {
		return context.getString(R.string.server_url_standard);
	}

	/**
	 * POST 表单：params 为 null 时不带请求体，否则各字段 URL 编码后提交。返回应答内容。
	 */
	public static String doPost(String strUrl, Map<String, String> params, int timeout) throws Exception {
		// Fields are joined with "&" in the map's iteration order. For example, a=1 and b="x y"
		// give a=1&b=x+y, because URLEncoder turns a space into "+". A null value is sent as
		// "key=".
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append("&");
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		// The timeout is used for both connecting and reading, and 0 means wait without limit.
		HttpURLConnection conn = openPost(strUrl, timeout);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// When params is null, the POST still goes out, with an empty body.
		return send(conn, body.toString().getBytes("UTF-8"), "UTF-8");
	}

	/**
	 * POST 原样的请求体（按 charset 编码，不再 URL 编码）。返回应答内容。
	 */
	public static String doPost(String strUrl, String body, String charset) throws Exception {
		// A timeout of 0 means this form waits without limit on both connect and read.
		HttpURLConnection conn = openPost(strUrl, 0);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		// The body is sent as given, so it must already be in form encoding. The charset encodes
		// the request and also decodes the reply.
		return send(conn, body.getBytes(charset), charset);
	}

	/**
	 * multipart/form-data 上传：每个字段一个文本段，每张图片一个文件段（file0、file1…）。
	 * 头像为 PNG，其余为 JPEG。返回应答内容。
	 */
	public static String doImagePost(String strUrl, Map<String, String> params, int timeout, List<Bitmap> maps,
			boolean isAvatar) throws Exception {
		// The boundary is four dashes followed by the millisecond clock. The same string starts
		// every part and the closing line.
		String boundary = "----" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each text field becomes one part: the boundary line, a Content-Disposition
				// header with its name, a blank line, the value in UTF-8 and a CRLF.
				body.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
						boundary, e.getKey(), e.getValue()).getBytes("UTF-8"));
			}
		}
		if (maps != null) {
			String ext = isAvatar ? "png" : "jpg";
			for (int i = 0; i < maps.size(); i++) {
				// Parts are named by list index, so two bitmaps go out as file0 with 0.jpg and
				// file1 with 1.jpg, or .png for an avatar.
				body.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"file%d\"; filename=\"%d.%s\"\r\nContent-Type: image/%s\r\n\r\n",
						boundary, i, i, ext, isAvatar ? "png" : "jpeg").getBytes("UTF-8"));
				// Quality 100 gives the least JPEG loss, and PNG ignores the quality value.
				maps.get(i).compress(isAvatar ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, body);
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The boundary followed by "--" ends the multipart body.
		body.write(String.format("--%s--\r\n", boundary).getBytes("UTF-8"));
		HttpURLConnection conn = openPost(strUrl, timeout);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return send(conn, body.toByteArray(), "UTF-8");
	}

	/**
	 * setDoOutput(true) is needed before getOutputStream can carry the body, and caches are off so
	 * each post reaches the server.
	 */
	private static HttpURLConnection openPost(String strUrl, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * The connection is disconnected in finally whether the call succeeds or throws. A 4xx or 5xx
	 * reply makes getInputStream throw, and that exception reaches the caller.
	 */
	private static String send(HttpURLConnection conn, byte[] body, String charset) throws Exception {
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return new String(readAll(conn.getInputStream()), charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies the stream in 4 KB chunks until read returns -1, then closes it.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 下载网络图片，失败返回 null
	 */
	public static Bitmap getHttpBitmap(String strUrl) {
		// Any failure, including a malformed URL, is printed and turned into null. decodeStream
		// also returns null for data that is not an image.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			try {
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no ConnectivityManager, no active network, or a network that
		// is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getPreferences(String key, Context context) {
		return new sharepref(context).getPreference(PREFERENCES_FILE, key, "");
	}

	public static void setPreferences(String key, String value, Context context) {
		new sharepref(context).save(PREFERENCES_FILE, key, value);
	}

	public static String getPhoneModel(Context context) {
		return Build.MODEL;
	}

	public static String getClientVersionName(Context context) {
		// Returns "" here and 0 in getClientVersionCode when the package lookup throws
		// NameNotFoundException.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getClientVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is always encoded as JPEG at quality 100. NO_WRAP keeps the Base64 text on one
		// line with no newlines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap stringBase64toBitmap(String base64) {
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		// decodeByteArray returns null when the decoded bytes are not an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Scales each axis on its own to exactly w by h, so aspect ratio is not kept. For example,
	 * 1000x750 to 100x100 uses scales 0.1 and about 0.133.
	 */
	public static Bitmap resizeImage(Bitmap bitmap,int w,int h) 
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		//计算出这次要缩小的比例 
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		
		// createBitmap with filter set to true smooths the scaled pixels.
		Matrix matrix = new Matrix();
		//设置缩放比例 
		matrix.postScale(scaleWidth, scaleHeight);
		//产生一个新的位图 
		return Bitmap.createBitmap(bitmap,0, 0, width,height, matrix, true);
	}
}

package Http;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the fixed key shared with the school server. Text is UTF-8, the
 * cipher bytes travel as upper-case hex.
 */
public class DES {

	private static final String KEY = "SchoolK1";

	private static Cipher getCipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}

	/**
	 * 加密：明文 -> 十六进制密文
	 */
	public static String encodeHex(String text) throws Exception {
		byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 解密：十六进制密文 -> 明文
	 */
	public static String decodeHex(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}
}

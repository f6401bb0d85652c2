package Model;

/**
 * One menu entry: Key is the decimal string of its title's string resource id, Url the page a
 * sub-operation opens (null for top-level entries).
 */
public class Opreation {

	private String Key;
	private String Title;
	private String Url;

	/**
	 * The fourth argument ("" or null at every call) is not read by any caller and is not kept.
	 */
	public Opreation(String key, String title, String url, String remark) {
		Key = key;
		Title = title;
		Url = url;
	}

	public String getKey() {
		return Key;
	}

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return Url;
	}
}

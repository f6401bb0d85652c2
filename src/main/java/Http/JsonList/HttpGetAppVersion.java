package Http.JsonList;

import Http.JsonList.Base.HttpBase;

/**
 * Version reply: AppVersion is the newest version code as text, URL the download path that is
 * appended to the server address.
 */
public class HttpGetAppVersion extends HttpBase {

	private String AppVersion;
	private String URL;

	public String getAppVersion() {
		return AppVersion;
	}

	public String getURL() {
		return URL;
	}
}

package Http.JsonModel;

import Http.JsonList.Standard.HttpBaseStandard;

/**
 * Upload reply: result "true" and the stored file name, which posts list in ImageContent.
 */
public class UploadImg extends HttpBaseStandard {

	private String FileName;

	public String getFileName() {
		return FileName;
	}
}

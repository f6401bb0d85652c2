package Http.JsonList;

import Http.JsonList.Standard.HttpBaseStandard;

import java.util.List;

/**
 * Reply with one page of circle posts. A missing posts key leaves it null.
 */
public class HttpCirclePost<T> extends HttpBaseStandard {

	private List<T> posts;

	public List<T> getPosts() {
		return posts;
	}
}

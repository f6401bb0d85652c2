package Http.JsonList.Base;

import java.util.List;

/**
 * Reply whose list field holds rows of T. A missing list key leaves it null.
 */
public class HttpBaseList<T> extends HttpBase {

	private List<T> list;

	public List<T> getList() {
		return list;
	}
}

package Http.JsonList.Standard;

/**
 * Reply whose list field holds one T (the school's map info), not a collection.
 */
public class HttpMapInfo<T> extends HttpBaseStandard {

	private T list;

	public T getList() {
		return list;
	}
}

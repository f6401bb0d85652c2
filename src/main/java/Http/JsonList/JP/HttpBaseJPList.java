/*
 * Adds to HttpBaseJP three lists that share element type T, bound by Gson from the keys ListTable,
 * ListTable1 and ListTable2. Parsing needs a TypeToken that carries T.
 */
package Http.JsonList.JP;

import java.util.List;

public class HttpBaseJPList<T> extends HttpBaseJP {

	private List<T> ListTable;
	private List<T> ListTable1;
	private List<T> ListTable2;

	public List<T> getListTable() {
		return ListTable;
	}

	public void setListTable(List<T> listTable) {
		ListTable = listTable;
	}

	public List<T> getListTable1() {
		return ListTable1;
	}

	public void setListTable1(List<T> listTable1) {
		ListTable1 = listTable1;
	}

	public List<T> getListTable2() {
		return ListTable2;
	}

	public void setListTable2(List<T> listTable2) {
		ListTable2 = listTable2;
	}

}

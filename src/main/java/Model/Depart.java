package Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class, department or group (server GetClassOrDpt) with its person count C. Category is set by
 * the app from the table the row came in. Parcelable: picked groups travel in intents.
 */
public class Depart implements Parcelable {

	private String ID;
	private String Name;
	private String C;
	private String Category;
	private boolean Selected;

	public Depart() {
	}

	private Depart(Parcel in) {
		ID = in.readString();
		Name = in.readString();
		C = in.readString();
		Category = in.readString();
		Selected = in.readInt() == 1;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		C = c;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(Name);
		dest.writeString(C);
		dest.writeString(Category);
		dest.writeInt(Selected ? 1 : 0);
	}

	public static final Parcelable.Creator<Depart> CREATOR = new Parcelable.Creator<Depart>() {
		@Override
		public Depart createFromParcel(Parcel in) {
			return new Depart(in);
		}

		@Override
		public Depart[] newArray(int size) {
			return new Depart[size];
		}
	};
}

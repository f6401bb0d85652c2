/*
 * Holds a contact's id, name and phone plus a selection flag. writeToParcel and the private Parcel
 * constructor mirror each other field by field, so a picked contact keeps its flag when sent in an
 * intent.
 */
package Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One person of a class or department (server GetPepole). Parcelable: picked contacts travel in
 * intents.
 */
public class Contact implements Parcelable {

	private String UserId;
	private String Name;
	private String Phone;
	/**
	 * The selection mark is the only field with a setter, and it is parcelled as an int rather
	 * than a string.
	 */
	private boolean Selected;

	public Contact() {
	}

	/**
	 * Only CREATOR calls this constructor, and it reads in the order writeToParcel writes.
	 */
	private Contact(Parcel in) {
		UserId = in.readString();
		Name = in.readString();
		Phone = in.readString();
		// Any stored int other than 1 reads back as not selected.
		Selected = in.readInt() == 1;
	}

	public String getUserId() {
		return UserId;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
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
		dest.writeString(UserId);
		dest.writeString(Name);
		dest.writeString(Phone);
		// The flag is written as 1 or 0, matching the "== 1" test on the reading side.
		dest.writeInt(Selected ? 1 : 0);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			return new Contact(in);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}

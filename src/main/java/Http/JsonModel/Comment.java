/*
 * Holds the type, author, text and head image of one reaction, filled through setters or by Gson.
 * It is carried between components as a Parcel or through Java serialization.
 */
package Http.JsonModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One like (CommentType "0") or comment ("1") of a circle post. CirclePost parcels its lists of
 * these, so the write order below must match the read order in Comment(Parcel).
 */
public class Comment implements Serializable, Parcelable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String CommentType;

	private String CommentPerson;

	private String CommentContent;

	private String HeaderImage;

	public Comment() {

	}

	public void setCommentType(String commentType) {
		CommentType = commentType;
	}

	public String getCommentPerson() {
		return CommentPerson;
	}

	public void setCommentPerson(String commentPerson) {
		CommentPerson = commentPerson;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes four strings in a fixed order, and a null string is read back as null.
		out.writeString(CommentType);
		out.writeString(CommentPerson);
		out.writeString(CommentContent);
		out.writeString(HeaderImage);
	}

	/**
	 * Android finds this Creator by the field name CREATOR, and createFromParcel hands the Parcel
	 * to the reading constructor.
	 */
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}
	};

	/**
	 * Reads the fields in the same order writeToParcel writes them. A new field has to be added at
	 * the same position in both places.
	 */
	public Comment(Parcel in) {
		CommentType = in.readString();
		CommentPerson = in.readString();
		CommentContent = in.readString();
		HeaderImage = in.readString();
	}
}

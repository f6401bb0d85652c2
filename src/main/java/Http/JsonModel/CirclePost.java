/*
 * Holds one circle post with its text, image list, author details and two comment lists. Gson
 * fills it from the reply by field name. It can also be passed between Android components through
 * Java serialization or as a Parcel; in the Parcel case, writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package Http.JsonModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*****
 * 圈子
 *
 */
public  class CirclePost implements Serializable,Parcelable {
	
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized posts
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ID;
	
	private String ClassID;
	
	private String StudentID;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getClassID() {
		return ClassID;
	}
	public void setClassID(String classID) {
		ClassID = classID;
	}
	public String getStudentID() {
		return StudentID;
	}
	public void setStudentID(String studentID) {
		StudentID = studentID;
	}
	public String getCreateTimeText() {
		return CreateTimeText;
	}
	public void setCreateTimeText(String createTimeText) {
		CreateTimeText = createTimeText;
	}
	public String getHeaderImage() {
		return HeaderImage;
	}
	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}
	public String getParentName() {
		return ParentName;
	}
	public void setParentName(String parentName) {
		ParentName = parentName;
	}
	public String getTextContent() {
		return TextContent;
	}
	public void setTextContent(String textContent) {
		TextContent = textContent;
	}
	public String getImageContent() {
		return ImageContent;
	}
	public void setImageContent(String imageContent) {
		ImageContent = imageContent;
	}
	public ArrayList<HashMap<String, Object>> getImageList() {
		return ImageList;
	}
	public void setImageList(ArrayList<HashMap<String, Object>> imageList) {
		ImageList = imageList;
	}
	
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public String getStudentType() {
		return StudentType;
	}
	public void setStudentType(String studentType) {
		StudentType = studentType;
	}
	
	
	/**
	 * 获取文章配图Url的字符串获取的图片地址数组
	 * @return
	 */
	public String[] getImagePaths(){
		// Null or empty ImageContent yields null, not an empty array. Otherwise the text is split
		// on commas: "a.jpg,b.jpg" gives two paths, while "a.jpg," gives one, because split drops
		// trailing empty strings.
		if(getImageContent()!=null && !getImageContent().equals("")){
			return getImageContent().split(",");
		}
		return null;
	}
	
	private String HeaderImage;
	
	private String ParentName;
	
	private String TextContent;
	
	private String ImageContent;
	
	private String CreateTimeText;
	
	private String CreateTime;
	
	private String StudentType;
	
	/**
	 * Not written by writeToParcel, so a post restored from a Parcel has a null ImageList.
	 */
	private ArrayList<HashMap<String, Object>> ImageList;

 	private ArrayList<Comment>  Comments0;

    public ArrayList<Comment> getComments0() {
        return Comments0;
    }

    public void setComments0(ArrayList<Comment> comments0) {
        Comments0 = comments0;
    }

    public ArrayList<Comment> getComments1() {
        return Comments1;
    }

    public void setComments1(ArrayList<Comment> comments1) {
        Comments1 = comments1;
    }

    private ArrayList<Comment> Comments1;
	
    /**
     * The no-argument constructor leaves every field null, and Gson can use it when building posts
     * from JSON.
     */
    public  CirclePost(){
    	
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the wire format. The Parcel constructor reads in exactly this sequence, so
        // adding or moving a field needs the same change in both places.
        out.writeString(ID);
        out.writeString(ClassID);
        out.writeString(StudentID);
        out.writeString(ParentName);
        out.writeString(TextContent);
        out.writeString(ImageContent);
        out.writeString(CreateTimeText);
        out.writeString(HeaderImage);
        out.writeString(CreateTime);
        out.writeString(StudentType);
        // writeList writes a null list as a marker, which readArrayList turns back into null.
        out.writeList(Comments0);
        out.writeList(Comments1);
    }

   /**
    * Android looks up this static CREATOR field by name to rebuild posts from a Parcel.
    */
   public static final Parcelable.Creator<CirclePost> CREATOR
            = new Parcelable.Creator<CirclePost>() {
        public CirclePost[] newArray(int size) {
            return new CirclePost[size];
        }

        public CirclePost createFromParcel(Parcel in) {
            return new CirclePost(in);
        }
    };

    public CirclePost(Parcel in){
        ID=in.readString();
        ClassID=in.readString();
        StudentID=in.readString();
        ParentName=in.readString();
        TextContent=in.readString();
        ImageContent=in.readString();
        CreateTimeText=in.readString();
        HeaderImage=in.readString();
        CreateTime=in.readString();
        StudentType=in.readString();
        // The Comment class loader lets the Parcel resolve the class of the list elements when
        // reading them back.
        Comments0=in.readArrayList(Comment.class.getClassLoader());
        Comments1=in.readArrayList(Comment.class.getClassLoader());
    }
}

/*
 * Carries only a post identifier, kept as a string.
 */
package Http.JsonModel;

public class SendCirclePost {

	public SendCirclePost(){
		
	}
	
	public String getPostID() {
		return PostID;
	}
	public void setPostID(String postID) {
		PostID = postID;
	}
	
	private String PostID;
}

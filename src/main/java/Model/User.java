/*
 * Plain holder of the logged-in teacher's thirteen string fields, each with a getter and setter
 * and no other logic. UserDao copies every field to and from a column of the same name in the user
 * table. Renaming a field therefore also means renaming its column and its key in both toValues
 * and getUser there.
 */
package Model;

/**
 * The logged-in teacher. Filled from the login reply and, through Gson, from the server's
 * GetUserInfo reply (field names are its JSON keys); kept locally by UserDao.
 */
public class User {

	/**
	 * Key that UserDao's update and delete match on.
	 */
	private String Userid;
	private String LoginName;
	private String TrueName;
	private String RoleName;
	private String SchoolNO;
	private String sLevel;
	private String HeadImageUrl;
	private String SCase;
	private String IdDes;
	private String MobilePhone;
	private String Email;
	private String ULessonNotice;
	/**
	 * Kept as a string, not a boolean, both here and in its table column.
	 */
	private String IsRegisterJpushSuccess;

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	public String getSchoolNO() {
		return SchoolNO;
	}

	public void setSchoolNO(String schoolNO) {
		SchoolNO = schoolNO;
	}

	/**
	 * The accessor names follow the field sLevel as written, so they keep the lower-case s.
	 */
	public String getsLevel() {
		return sLevel;
	}

	public void setsLevel(String sLevel) {
		this.sLevel = sLevel;
	}

	public String getHeadImageUrl() {
		return HeadImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		HeadImageUrl = headImageUrl;
	}

	public String getSCase() {
		return SCase;
	}

	public void setSCase(String sCase) {
		SCase = sCase;
	}

	public String getIdDes() {
		return IdDes;
	}

	public void setIdDes(String idDes) {
		IdDes = idDes;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getULessonNotice() {
		return ULessonNotice;
	}

	public void setULessonNotice(String uLessonNotice) {
		ULessonNotice = uLessonNotice;
	}

	public String getIsRegisterJpushSuccess() {
		return IsRegisterJpushSuccess;
	}

	public void setIsRegisterJpushSuccess(String isRegisterJpushSuccess) {
		IsRegisterJpushSuccess = isRegisterJpushSuccess;
	}
}

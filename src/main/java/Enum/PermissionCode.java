package Enum;

/**
 * The permission codes the server grants; ProwerManager looks for them in the user's code string.
 * Adding a constant anywhere but the end shifts the ordinal of every constant after it.
 */
public enum PermissionCode {
	App_FixMy,//报修
	APP_FixHQ,//抢修
	APP_FixWX,//维修
	APP_LessonP,
	APP_LessonB,
	APP_BagMW,
	APP_BagMy,
	APP_SchWorkMy,
	APP_Contact,//通讯录
	APP_ContactB,//班级通讯录
	
	
	APP_EB_STU,
	APP_EB_BAN,
	APP_EB_ROOM,
	APP_EB_STU_STA,
	APP_EB_BAN_STA,
	APP_EB_ROOM_STA,
	APP_EB_STU_T,
	APP_EB_BAN_T,
	APP_EB_ROOM_T,
	
	 
//考试
	APP_Exam,
	APP_ExamT,
	APP_Consume,
	APP_ConsumeT,
	
//AttAFL
	APP_AttAFL_STU,//学生
	APP_AttAFL_TE,//老师
	APP_AttAFL_STU_AU,//学生权限
	APP_AttAFL_TE_AU,//老师权限
	APP_AttAFL_STUQ,
	
	
	
	
}

/*
 * Turns a string of codes such as APP_Exam into menu entries. The one-argument getProwerModel
 * hands the string to matchPrower, which builds a top-level list: a fixed first entry, one entry
 * for each feature group whose codes appear, then five more fixed entries. The three-argument
 * overload takes one of those group resource ids as type and returns that group's sub-entries.
 * Each sub-entry has a server URL built from a code and the caller's query text. Both methods read
 * labels through the Context given to the constructor, so that Context must be non-null before
 * either list is built.
 */
package Helper;

import Model.Opreation;

import android.content.Context;

import com.prileLin.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class ProwerManager {
    /**
     * Used only for getString lookups of labels and the server address. It is set once, by the
     * constructor.
     */
    Context context;

    /**
     * The field of a new instance is still null at this point, so the check always passes and
     * myContext is stored. A null myContext is stored as it is and then throws a
     * NullPointerException at the first getString call.
     */
    public ProwerManager(Context myContext) {
        if (context == null) {
            context = myContext;
        }
    }

    /**
     * Builds a new list on each call and fills it through matchPrower. Unlike the three-argument
     * overload, this method adds no trailing comma, because matchPrower searches by plain
     * substring.
     */
    public List<Opreation> getProwerModel(String inProwerStr) {
        List<Opreation> prower = new ArrayList<Opreation>();

        matchPrower(inProwerStr, prower);

        return prower;
    }

    /**
     * Appends entries in a fixed order, whatever the order of codes in inArray. The first argument
     * of each entry is the label's resource id written as decimal text, so an id of 7 gives "7",
     * and the second argument is the label itself. A null or empty inArray skips every group test
     * and yields six entries. If all ten groups match, the list has sixteen entries. Each group
     * adds at most one entry, however many of its codes are present.
     */
    private void matchPrower(String inArray, List<Opreation> listPrower) {
        //基本信息
        listPrower.add(new Opreation(String.format("%d", R.string.hb_info), context.getString(R.string.hb_info), null, null));

        //特殊信息赋点
        if (!TextHelper.isNullOrEmpty(inArray)) {
            //课程安排
            if (inArray.contains("APP_LessonP") || inArray.contains("APP_LessonB")) {
                // The tests use String.contains with no separators, so a code matches anywhere in
                // the string, including inside a longer code.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_schedule), context.getString(R.string.hb_schedule), null, null));
            }

            //通讯录
            if (inArray.contains("APP_Contact") || inArray.contains("APP_ContactB")) {
                // Any string that contains "APP_ContactB" also contains "APP_Contact", so the
                // first test alone decides this group.
                listPrower.add(new Opreation(String.format("%d",R.string.hb_contactAddress ), context.getString(R.string.hb_contactAddress), null, null));
            }

            //消费记录
            if (inArray.contains("APP_Consume") || inArray.contains("APP_ConsumeT") || inArray.contains("APP_ConsumeTT")) {
                // APP_ConsumeT and APP_ConsumeTT both contain APP_Consume, so this entry is added
                // whenever any of the three codes appears.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_moneyDetial), context.getString(R.string.hb_moneyDetial), null, null));
            }

            //题库查询
            if (inArray.contains("APP_EB_STU") || inArray.contains("APP_EB_BAN") || inArray.contains("APP_EB_ROOM")
                    || inArray.contains("APP_EB_STU_STA") || inArray.contains("APP_EB_BAN_STA") || inArray.contains("APP_EB_ROOM_STA")
                    || inArray.contains("APP_EB_STU_T") || inArray.contains("APP_EB_BAN_T") || inArray.contains("APP_EB_ROOM_T")) {
                // Each of the nine codes begins with APP_EB_STU, APP_EB_BAN or APP_EB_ROOM, so the
                // presence of any one of these three prefixes is enough to add the entry.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_bank), context.getString(R.string.hb_bank), null, null));
            }

            //作业管理
            if (inArray.contains("APP_SchWorkMy")) {
                // A single code opens this group.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_homework), context.getString(R.string.hb_homework), null, null));
            }

            //请假记录
            if (inArray.contains("APP_AttAFL_STU") || inArray.contains("APP_AttAFL_TE")
                    || inArray.contains("APP_AttAFL_STU_AU") || inArray.contains("APP_AttAFL_TE_AU")
                    || inArray.contains("APP_AttAFL_STUQ")
                    ) {
                // The _AU and STUQ codes begin with APP_AttAFL_STU or APP_AttAFL_TE, so either of
                // those two prefixes is enough to add this entry.
                listPrower.add(new Opreation(String.format("%d",R.string.hb_askLeave ), context.getString(R.string.hb_askLeave), null, null));
            }

            //安全到校
            if (inArray.contains("APP_AttStat") || inArray.contains("APP_AttSleeping")) {
                // Either of the two codes adds this entry. The three-argument overload gives this
                // group sub-entries that have no URL.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_safeSchool), context.getString(R.string.hb_safeSchool), null, null));
            }

            //考试成绩
            if (inArray.contains("APP_Exam") || inArray.contains("APP_ExamT") ) {
                // APP_ExamT contains APP_Exam, so one test covers both codes.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_studyScore), context.getString(R.string.hb_studyScore), null, null));
            }

            //固资维修
            if (inArray.contains("APP_FixWX") || inArray.contains("APP_FixHQ") || inArray.contains("APP_FixMy")) {
                // Any one of the three codes adds the entry.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_fix), context.getString(R.string.hb_fix), null, null));
            }

            //包裹
            if (inArray.contains("APP_BagMW") || inArray.contains("APP_BagMy")) {
                // This is the last conditional group. Everything added after it does not depend on
                // inArray.
                listPrower.add(new Opreation(String.format("%d", R.string.hb_baoGuo), context.getString(R.string.hb_baoGuo), null, null));
            }
        }

        //基本信息
        listPrower.add(new Opreation(String.format("%d", R.string.hb_classcircle), context.getString(R.string.hb_classcircle), null, null));
        // These entries, together with the class-circle entry just before them, are appended for
        // any input, so they always close the list in this order.
        listPrower.add(new Opreation(String.format("%d", R.string.hb_personInfo), context.getString(R.string.hb_personInfo), null, null));
        listPrower.add(new Opreation(String.format("%d", R.string.hb_changePwd), context.getString(R.string.hb_changePwd), null, null));
        listPrower.add(new Opreation(String.format("%d", R.string.hb_contactUs), context.getString(R.string.hb_contactUs), null, null));
        listPrower.add(new Opreation(String.format("%d", R.string.hb_schoolintro), context.getString(R.string.hb_schoolintro), null, null));
    }

    /**
     * Returns the sub-entries of the group whose resource id equals type. This is the same id that
     * matchPrower wrote as decimal text into that group's entry, so reading that text back as an
     * int selects the matching case. A sub-entry is added only when its exact code followed by a
     * comma is found.
     */
    public List<Opreation> getProwerModel(String inPrower, int type, String idDes) {
        List<Opreation> prower = new ArrayList<Opreation>();
        // A comma is appended so that the last code also ends in one, which lets every test look
        // for the code plus a comma. For example, "APP_EB_STU_STA" becomes "APP_EB_STU_STA,". That
        // string contains "APP_EB_STU_STA," but not "APP_EB_STU,", because an underscore follows
        // STU. A null inPrower becomes "null,".
        String inProwerStr = String.format("%s,", inPrower);
        // Set inside each branch just before it is used. It is never read across branches.
        String url;

        //赋权限操作
        switch (type) {
            // The case labels are resource ids, so the switch compares type directly with the
            // R.string constants.
            case R.string.hb_askLeave:
                if (inProwerStr.contains("APP_AttAFL_STU,")) {
                    // The URL is the server address, a slash, the code without its APP_ prefix, a
                    // question mark, then idDes as given. With a server address S and idDes "a=1",
                    // this gives "S/AttAFL_STU?a=1". idDes is not encoded, and a null idDes
                    // becomes the text "null".
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "AttAFL_STU", idDes);
                    // Each sub-entry carries its label's id as decimal text, the label, the URL
                    // and an empty fourth argument.
                    Opreation opr = new Opreation(String.format("%d", R.string.op_askleave_student), context.getString(R.string.op_askleave_student),
                            url, "");
                    prower.add(opr);
                }
                // The tests run one after another and independently, so several sub-entries can be
                // added. They appear in this fixed order, not in the order the codes have in the
                // input.
                if (inProwerStr.contains("APP_AttAFL_TE,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "AttAFL_TE", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_askleave_person), context.getString(R.string.op_askleave_person),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_AttAFL_STU_AU,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "AttAFL_STU_AU", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_askleavestu_verify), context.getString(R.string.op_askleavestu_verify),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_AttAFL_TE_AU,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "AttAFL_TE_AU", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_askleaveteach_verify), context.getString(R.string.op_askleaveteach_verify),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_AttAFL_STUQ,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "AttAFL_STUQ", idDes);
                    Opreation opr = new Opreation(String.format("%d",R.string.op_askleavestu_search ), context.getString(R.string.op_askleavestu_search),
                            url, "");
                    prower.add(opr);
                }
                break;
            // Nine codes map one-to-one onto nine sub-entries. The trailing comma keeps APP_EB_STU
            // from matching inside APP_EB_STU_STA or APP_EB_STU_T.
            case R.string.hb_bank:
                if (inProwerStr.contains("APP_EB_STU,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_STU", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bank_student), context.getString(R.string.op_bank_student),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_BAN,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_BAN", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bank_class), context.getString(R.string.op_bank_class),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_ROOM,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_ROOM", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bank_room), context.getString(R.string.op_bank_room),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_STU_STA,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_STU_STA", idDes);
                    Opreation opr = new Opreation(String.format("%d",R.string.op_bankstu_search ), context.getString(R.string.op_bankstu_search),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_BAN_STA,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_BAN_STA", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bankclass_search), context.getString(R.string.op_bankclass_search),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_ROOM_STA,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_ROOM_STA", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bankroom_search), context.getString(R.string.op_bankroom_search),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_STU_T,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_STU_T", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bankstu_count), context.getString(R.string.op_bankstu_count),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_BAN_T,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_BAN_T", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bankclass_count), context.getString(R.string.op_bankclass_count),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_EB_ROOM_T,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "EB_ROOM_T", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_bankroom_count), context.getString(R.string.op_bankroom_count),
                            url, "");
                    prower.add(opr);
                }
                break;
            // The two codes give at most two sub-entries, in this order.
            case R.string.hb_baoGuo:
                if (inProwerStr.contains("APP_BagMW,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "BagMW", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_baoguo_opreate), context.getString(R.string.op_baoguo_opreate),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_BagMy,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "BagMy", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_baoguo_person), context.getString(R.string.op_baoguo_person),
                            url, "");
                    prower.add(opr);
                }
                break;
            // Because of the comma, APP_Contact, no longer matches inside APP_ContactB, so each
            // code adds only its own sub-entry.
            case R.string.hb_contactAddress:
                if (inProwerStr.contains("APP_Contact,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "Contact", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_contact_school), context.getString(R.string.op_contact_school),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_ContactB,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "ContactB", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_contact_class), context.getString(R.string.op_contact_class),
                            url, "");
                    prower.add(opr);
                }
                break;
            // The order here is FixMy, FixHQ, FixWX, whatever the order in the input.
            case R.string.hb_fix:
                if (inProwerStr.contains("APP_FixMy,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "FixMy", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_fix_person), context.getString(R.string.op_fix_person),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_FixHQ,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "FixHQ", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_fix_point), context.getString(R.string.op_fix_point),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_FixWX,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "FixWX", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_fix_opreate), context.getString(R.string.op_fix_opreate),
                            url, "");
                    prower.add(opr);
                }
                break;
            // Each of the three codes must appear with its comma, so APP_ConsumeT does not also
            // add the APP_Consume sub-entry.
            case R.string.hb_moneyDetial:
                if (inProwerStr.contains("APP_Consume,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "Consume", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_consume_school), context.getString(R.string.op_consume_school),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_ConsumeT,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "ConsumeT", idDes);
                    Opreation opr = new Opreation(String.format("%d",R.string.op_consumesch_count ), context.getString(R.string.op_consumesch_count),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_ConsumeTT,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "ConsumeTT", idDes);
                    Opreation opr = new Opreation(String.format("%d",R.string.op_consume_All ), context.getString(R.string.op_consume_All),
                            url, "");
                    prower.add(opr);
                }
                break;
            // Unlike the other cases, no URL is built here and idDes is not used. Both trailing
            // arguments are empty strings, and the ids and labels come from hb_ resources instead
            // of op_ resources.
            case R.string.hb_safeSchool:
                if (inProwerStr.contains("APP_AttStat,")) {
                    Opreation opr = new Opreation(String.format("%d", R.string.hb_AttTime), context.getString(R.string.hb_AttTime),
                            "", "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_AttSleeping,")) {
                    Opreation opr = new Opreation(String.format("%d", R.string.hb_AttRoomCount), context.getString(R.string.hb_AttRoomCount),
                            "", "");
                    prower.add(opr);
                }
                break;
            // Either code, or both, can appear, giving up to two sub-entries.
            case R.string.hb_schedule:
                if (inProwerStr.contains("APP_LessonP,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "LessonP", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_schedule_person), context.getString(R.string.op_schedule_person),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_LessonB,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "LessonB", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_schedule_class), context.getString(R.string.op_schedule_class),
                            url, "");
                    prower.add(opr);
                }
                break;
            // Because of the comma, APP_Exam, does not match inside APP_ExamT.
            case R.string.hb_studyScore:
                if (inProwerStr.contains("APP_Exam,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "Exam", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_exam_class), context.getString(R.string.op_exam_class),
                            url, "");
                    prower.add(opr);
                }
                if (inProwerStr.contains("APP_ExamT,")) {
                    url = String.format("%s/%s?%s", context.getString(R.string.server_url), "ExamT", idDes);
                    Opreation opr = new Opreation(String.format("%d", R.string.op_exam_total), context.getString(R.string.op_exam_total),
                            url, "");
                    prower.add(opr);
                }
                break;

            // Any other type, such as the ids of the homework entry or the fixed entries, leaves
            // the list empty.
            default:
                break;
        }
        // Returns a new list on each call. When nothing matches, the list is empty, never null.
        return prower;
    }
}

package Http.JsonModel;

/**
 * Row type of the comment reply. The caller reads only the reply's result, so it has no members.
 */
public class SendCircleComment {

}

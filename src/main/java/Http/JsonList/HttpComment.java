package Http.JsonList;

import Http.JsonList.Standard.HttpBaseStandard;

/**
 * Reply to a published comment: only the result flag and message.
 */
public class HttpComment extends HttpBaseStandard {

}

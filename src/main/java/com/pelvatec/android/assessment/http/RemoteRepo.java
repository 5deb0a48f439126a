/*
 * Wraps backend endpoints as static methods that build RequestParams and post them through the
 * shared XZNetClient, passing the caller's context and callback straight through. Single-object
 * results go through toPostStd with a result class, and lists go through toPostStdList with an
 * element class. Some calls use overloads that take an extra string, "common" or "ecelab", ahead
 * of the path. Arrays, lists and nested objects are turned into JSON strings with a new Gson
 * before being put as one parameter. The class keeps no state, and since every method returns
 * void, results reach the caller only through the callback.
 */
package com.pelvatec.android.assessment.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.bean.PageInfo;
import com.talverio.android.user.net.XZNetClient;
import com.xz.android.net.internal.RequestParams;
import com.pelvatec.android.assessment.bean.AuthorizeToken;
import com.pelvatec.android.assessment.bean.Calibration;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.bean.InterfereItemBean;
import com.pelvatec.android.assessment.bean.LessonBean;
import com.pelvatec.android.assessment.bean.LiTaiProject;
import com.pelvatec.android.assessment.bean.Order;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectCategory;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.ProjectSummary;
import com.pelvatec.android.assessment.bean.QiniuToken;
import com.pelvatec.android.assessment.bean.Record;
import com.pelvatec.android.assessment.bean.Round;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.widget.LessonFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class RemoteRepo {
    /**
     * Extra leading string for the client overloads, used by submitEvaluationData and
     * queryLCBEvaluationDetail; lessonDetails passes the same literal directly.
     */
    private static final String ECELAB = "ecelab";

    /**
     * Base parameters for paged lists, which callers extend with their filters; for example a
     * PageInfo on page 2 with size 20 yields page=2 and size=20.
     */
    private static RequestParams getPageInfoParam(PageInfo info) {
        RequestParams params = new RequestParams();
        params.put("page", info.getPageNum());
        params.put("size", info.getSize());
        return params;
    }

    public static void doOrderCheck(Context context, long orderId, INetStdCallback<StdResponse<Object>> callback) {
        // The order is identified here by its numeric id, while queryOrderDetail sends the order
        // number string under orderNo.
        RequestParams params = new RequestParams("orderId", orderId);
        XZNetClient.getInstance().toPostStd(context, "/order/check", params, Object.class, callback);
    }

    public static void queryOrderDetail(Context context, String orderNo, INetStdCallback<StdResponse<Order>> callback) {
        RequestParams params = new RequestParams("orderNo", orderNo);
        XZNetClient.getInstance().toPostStd(context, "/order/info", params, Order.class, callback);
    }

    public static void getQiniuToken(Context context, INetStdCallback<StdResponse<QiniuToken>> callback) {
        // Sends no parameters, so only the "common" argument and the path tell the request apart.
        XZNetClient.getInstance().toPostStd(context, "common", "/oss/token", new RequestParams(), QiniuToken.class, callback);
    }

    public static void submitEvaluationData(Context context, long evaluationRecordId, Round form, INetStdCallback<StdResponse<Object>> callback) {
        // The whole Round form goes as one JSON string under "form", next to the record id.
        RequestParams params = new RequestParams("evaluationRecordId", evaluationRecordId)
                .put("form", new Gson().toJson(form));
        XZNetClient.getInstance().toPostStd(context, ECELAB, "/third/evaluation/record/appsubmit", params, Object.class, callback);
    }

    public static void queryEvaluationDetail(Context context, long evaluationRecordId, INetStdCallback<StdResponse<EvaluationRecord>> callback) {
        RequestParams params = new RequestParams("evaluationRecordId", evaluationRecordId);
        XZNetClient.getInstance().toPostStd(context, "/evaluation/record/info", params, EvaluationRecord.class, callback);
    }

    public static void queryLCBEvaluationDetail(Context context, long evaluationRecordId, INetStdCallback<StdResponse<EvaluationRecord>> callback) {
        RequestParams params = new RequestParams("evaluationRecordId", evaluationRecordId);
        // Takes the same parameter as queryEvaluationDetail but goes through the ECELAB overload
        // and a different path.
        XZNetClient.getInstance().toPostStd(context, ECELAB, "/third/evaluation/record/form", params, EvaluationRecord.class, callback);
    }

    public static void queryEvaluationRecordList(Context context, PageInfo pageInfo, long communityId, int[] statuses, INetStdCallback<StdListResponse<EvaluationRecord>> callback) {
        // Passing a null name means the babyName filter is left out.
        queryEvaluationRecordList(context, pageInfo, null, communityId, statuses, callback);
    }

    public static void queryEvaluationRecordList(Context context, PageInfo pageInfo, String studentName, long communityId, int[] statuses, INetStdCallback<StdListResponse<EvaluationRecord>> callback) {
        // The statuses array is sent as JSON text, so {1, 2} becomes "[1,2]"; Gson writes a null
        // array as "null".
        RequestParams params = getPageInfoParam(pageInfo)
                .put("statuses", new Gson().toJson(statuses))
                .put("communityId", communityId);
        // TextUtils.isEmpty is true for both null and "", so the name filter is added only for
        // real text, under the key babyName.
        if (!TextUtils.isEmpty(studentName)) {
            params.put("babyName", studentName);
        }
        XZNetClient.getInstance().toPostStdList(context, "/evaluation/record/list", params, callback, EvaluationRecord.class);
    }

    public static void queryProjectList(Context context, long printRecordId, INetStdCallback<StdListResponse<LiTaiProject>> callback) {
        RequestParams params = new RequestParams("printRecordId", printRecordId);
        // The same path is posted by queryProjects with no parameters and a different element
        // type.
        XZNetClient.getInstance().toPostStdList(context, "/project/list", params, callback, LiTaiProject.class);
    }

    public static void queryProjectQrCode(Context context, String qrCode, INetStdCallback<StdResponse<Record>> callback) {
        // The scanned code is sent under the key qrContent.
        RequestParams params = new RequestParams("qrContent", qrCode);
        XZNetClient.getInstance().toPostStd(context, "/project/qr", params, Record.class, callback);
    }

    public static void queryProjectYetList(Context context, long childId, INetStdCallback<StdListResponse<ProjectRound>> callback) {
        RequestParams params = new RequestParams("childId", childId);
        XZNetClient.getInstance().toPostStdList(context, "/project/projectRecordList", params, callback, ProjectRound.class);
    }

    /**
     * 删除一个标定
     *
     * @param modelCalibrationId id
     * @param callback           callback
     */
    public static void deleteCalibrationRealPosition(Context context, long modelCalibrationId, INetStdCallback<StdResponse<Calibration>> callback) {
        // The id passed in is sent under the key calibrationRecordId.
        RequestParams params = new RequestParams("calibrationRecordId", modelCalibrationId);
        XZNetClient.getInstance().toPostStd(context, "/calibration/recordDelete", params, Calibration.class, callback);
    }

    /**
     * 实景 编辑
     *
     * @param modelCalibrationId id
     * @param path               路径
     * @param type               类型
     * @param callback           callback
     */
    public static void modifyCalibrationRealPosition(Context context, long modelCalibrationId, String path, int type, float x, float y, INetStdCallback<StdResponse<Calibration>> callback) {
        // The single path is wrapped in a one-element list and sent as a JSON array, so "a.jpg"
        // becomes ["a.jpg"].
        List<String> list = new ArrayList<>();
        list.add(path);
        RequestParams params = new RequestParams("calibrationRecordId", modelCalibrationId)
                .put("urls", new Gson().toJson(list));
        // type picks the coordinate pair: 0 sends startX and startY, 1 sends endX and endY, and
        // any other value sends only the id and urls.
        if (type == 0) {
            params.put("startX", x).put("startY", y);
        }
        if (type == 1) {
            params.put("endX", x).put("endY", y);
        }
        XZNetClient.getInstance().toPostStd(context, "/calibration/recordEdit", params, Calibration.class, callback);
    }

    /**
     * 实景 添加
     *
     * @param position name
     * @param callback callback
     */
    public static void addCalibrationRealPosition(Context context, String position, INetStdCallback<StdResponse<Calibration>> callback) {
        // calibrationType is fixed at 100, the same value queryCalibrationList sends and
        // saveCalibrationData sends as "type".
        RequestParams params = new RequestParams("calibrationType", 100).put("calibrationName", position);
        XZNetClient.getInstance().toPostStd(context, "/calibration/recordAdd", params, Calibration.class, callback);
    }

    public static void queryCalibrationList(Context context, String kw, int type, INetStdCallback<StdListResponse<Calibration>> callback){
        // The search keyword is sent as calibrationName, with type sent as a separate parameter.
        RequestParams params = new RequestParams("calibrationType", 100).
                put("calibrationName", kw).
                put("type", type);
        XZNetClient.getInstance().toPostStdList(context, "/calibration/recordList", params, callback, Calibration.class);
    }

    public static void saveCalibrationData(Context context, String value, int weight, String resultPath, INetStdCallback<StdResponse<Object>> callback) {
        // Unlike the record endpoints, this uses the key "type" for the 100 value and also sends a
        // weight and a result url.
        RequestParams params = new RequestParams("type", 100).
                put("name", value).
                put("url", resultPath).
                put("weight", weight);
        XZNetClient.getInstance().toPostStd(context, "/calibration/add", params, Object.class, callback);
    }

    public static void queryProjectSummary(Context context, long projectId, long childId, INetStdCallback<StdResponse<ProjectSummary>> callback) {
        // Both ids are always sent, including zero values.
        RequestParams params = new RequestParams("projectId", projectId).put("childId", childId);
        XZNetClient.getInstance().toPostStd(context, "/project/projectSummary", params, ProjectSummary.class, callback);
    }

    public static void queryProjectRoundInfo(Context context, long projectRoundId, long childId, INetStdCallback<StdResponse<ProjectRound>> callback) {
        RequestParams params = new RequestParams("projectRoundId", projectRoundId)
                .put("childId", childId);
        XZNetClient.getInstance().toPostStd(context, "/project/roundInfo", params, ProjectRound.class, callback);
    }

    public static void submitProjectRoundData(Context context, long roundId, long childId, RoundRecordData result, String path, INetStdCallback<StdResponse<RoundSummary>> callback) {
        // Both ids are put first and sent on every call; the rest depends on whether a result
        // exists.
        RequestParams params = new RequestParams();
        params.put("projectRoundId", roundId);
        params.put("childId", childId);

        // A non-null result counts as success=1 and carries the result as JSON under "data"; the
        // url is added only for a non-empty path, so a result with path "" sends data and success
        // but no url.
        if (result != null) {
            params.put("data", new Gson().toJson(result));
            if (!TextUtils.isEmpty(path)) {
                params.put("url", path);
            }
            params.put("success", 1);
        } else {
            // A null result sends success=0 with no data and no url, whatever the path is.
            params.put("success", 0);
        }
        XZNetClient.getInstance().toPostStd(context, "/project/roundRecordAdd", params, RoundSummary.class, callback);
    }

    public static void queryProjectRound(Context context, long projectId, long childId, INetStdCallback<StdListResponse<ProjectRound>> callback) {
        // Posts the same two ids as queryProjectInfo but reads a list of rounds instead of one
        // project.
        RequestParams params = new RequestParams("projectId", projectId).put("childId", childId);
        XZNetClient.getInstance().toPostStdList(context, "/project/projectRoundList", params, callback, ProjectRound.class);
    }

    public static void queryProjectInfo(Context context, long projectId, long childId, INetStdCallback<StdResponse<Project>> callback) {
        RequestParams params = new RequestParams("projectId", projectId).put("childId", childId);
        XZNetClient.getInstance().toPostStd(context, "/project/info", params, Project.class, callback);
    }

    public static void queryProjects(Context context, INetStdCallback<StdListResponse<ProjectCategory>> callback) {
        RequestParams params = new RequestParams();
        XZNetClient.getInstance().toPostStdList(context, "/project/list", params, callback, ProjectCategory.class);
    }

    public static void queryTagList(Context context, INetStdCallback<StdListResponse<ChildGroup>> callback) {
        XZNetClient.getInstance().toPostStdList(context, "/child/tagList", new RequestParams(), callback, ChildGroup.class);
    }

    public static void queryChildList(Context context, long tagId, INetStdCallback<StdListResponse<Child>> callback) {
        // Passes projectId 0, which the full overload treats as no project filter.
        queryChildList(context, 0, tagId, callback);
    }

    public static void queryChildList(Context context, long projectId, long childGroupId, INetStdCallback<StdListResponse<Child>> callback) {
        RequestParams params = new RequestParams("tagId", childGroupId);
        // Only a positive projectId is sent; 0 or a negative value leaves the filter out.
        if (projectId > 0) {
            params.put("projectId", projectId);
        }

        XZNetClient.getInstance().toPostStdList(context, "/child/list", params, callback, Child.class);
    }

    public static void queryChildInfo(Context context, long childId, INetStdCallback<StdResponse<Child>> callback) {
        RequestParams params = new RequestParams("childId", childId);
        XZNetClient.getInstance().toPostStd(context, "/child/info", params, Child.class, callback);
    }

    public static void deleteChild(Context context, long childId, INetStdCallback<StdResponse<Child>> callback) {
        RequestParams params = new RequestParams("childId", childId);
        XZNetClient.getInstance().toPostStd(context, "/child/delete", params, Child.class, callback);
    }

    public static void addOrModifyChild(Context context, Child child, INetStdCallback<StdResponse<Child>> callback) {
        RequestParams params = new RequestParams();
        // These fields are sent on both add and edit, with the tag id list as JSON text.
        params.put("name", child.getName())
                .put("sex", child.getSex())
                .put("birthday", child.getBirthday())
                .put("remark", child.getRemark())
                .put("tagIds", new Gson().toJson(child.getTagIds()));
        // A positive childId marks an existing child, so the id is sent only when editing.
        if (child.getChildId() > 0) {
            params.put("childId", child.getChildId());
        }

        String url = "/child/add";
        // The same check picks the path: childId 0 posts to /child/add, while childId 5 posts to
        // /child/edit with childId=5.
        if (child.getChildId() > 0) {
            url = "/child/edit";
        }
        XZNetClient.getInstance().toPostStd(context, url, params, Child.class, callback);
    }

    public static void queryInterfereList(Context context, boolean thisWeek, String status, PageInfo pageInfo, String name, String sex, INetStdCallback<StdListResponse<InterfereItemBean>> callback) {
        RequestParams params = getPageInfoParam(pageInfo);
        // The boolean is always sent as the number 1 or 0 under ynWeek.
        params.put("ynWeek", thisWeek ? 1 : 0);

        // Each text filter is added only when it is non-null and non-empty, so empty strings do
        // not narrow the list.
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }

        if (!TextUtils.isEmpty(name)) {
            params.put("studentName", name);
        }

        if (!TextUtils.isEmpty(sex)) {
            params.put("studentSex", sex);
        }

        XZNetClient.getInstance().toPostStdList(context, "/classSchedule/list", params, callback, InterfereItemBean.class);
    }

    public static void queryStudentList(Context context, INetStdCallback<StdListResponse<LessonFilterPopupWindow.FilterBean>> callback) {
        RequestParams params = new RequestParams();
        // ynWeek is always 1 here, with no paging or other filters.
        params.put("ynWeek", 1);
        XZNetClient.getInstance().toPostStdList(context, "/classSchedule/studentList", params, callback, LessonFilterPopupWindow.FilterBean.class);
    }

    public static void signLesson(Context context, long id, INetStdCallback<StdResponse<Void>> callback) {
        RequestParams params = new RequestParams();
        params.put("classScheduleDetailId", id);
        // The result type is Void, so the response carries no payload object.
        XZNetClient.getInstance().toPostStd(context, "/classSchedule/editStatus", params, Void.class, callback);
    }

    public static void lessonDetails(Context context, long id, String dataId, INetStdCallback<StdResponse<LessonBean>> callback) {
        RequestParams params = new RequestParams();
        // The id parameter is sent under the key lessonId.
        params.put("lessonId", id);
        // dataId must not be null: isEmpty is called on it directly, unlike the TextUtils.isEmpty
        // checks elsewhere, so null throws NullPointerException; an empty string just leaves
        // dataId out.
        if (!dataId.isEmpty()) {
            params.put("dataId", dataId);
        }
        // The literal "ecelab" has the same value as ECELAB.
        XZNetClient.getInstance().toPostStd(context, "ecelab", "/third/intervene/lessonInfo", params, LessonBean.class, callback);
    }

    public static void authorizeToken(Context context, INetStdCallback<StdResponse<AuthorizeToken>> callback) {
        // Sends no parameters and uses the "common" overload, like getQiniuToken.
        XZNetClient.getInstance().toPostStd(context, "common", "/platform/fit/token", new RequestParams(), AuthorizeToken.class, callback);
    }
}

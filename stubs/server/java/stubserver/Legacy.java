/* Replacement for the app's backend server, which can't be had here: the older standalone test flow.
 * Children and their groups, projects (every mode) with their rounds, per-child round records and project
 * summaries, print-record QR codes and the force-plate calibration records per device name; a calibration run's
 * uploaded file is measured as the plate's mean net load per cell (static power: error of the total against the
 * weight; position: centre of pressure against the set start, as fractions of the plate's 326 x 226 size), and
 * an error of 5% or less passes. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Holds children, projects, rounds and results in memory, loaded from the Seed and changed by the
 * routes registered in the constructor. Each project's rounds get ids projectId * 100 + position,
 * so project 7 has rounds 701, 702, and so on. A child's result for a round is stored under
 * childId#roundId and replaces any earlier one. The child, project, round and summary responses
 * derive finish counts, the grip precondition and rule figures from those results on each call.
 * Calibration records sit in one list and are matched by device name and type. On edit, measure
 * reads the last uploaded file from the server storage: each line whose first separator is a comma
 * sets the tare, and each lettered line adds its four loads minus that tare.
 */
final class Legacy {
    private static final int MODE_GRIP = 101, MODE_GRIP_DURATION = 110, MODE_GRIP_DIFF = 111;
    private static final String[] UNITS = {"cm", "mm", "kg", "g", "s", "ms", "个", "次", "步", "圈", "bpm"};
    private static final String[] RULES = {"最大值", "最小值", "平均值"};
    private static final Pattern LOADS = Pattern.compile("S\\d+([,A])([-\\d.]+)[,B]([-\\d.]+)[,C]([-\\d.]+)[,D]([-\\d.]+)E");
    private static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        String[] labels = {"height", "身高", "weight", "体重", "leg", "腿长", "sitting", "坐高", "grip", "握力", "pressure", "压力",
                "front", "前方", "left", "左侧", "right", "右侧", "time", "用时", "circle", "圈数", "number", "次数", "numberTime", "计数用时",
                "ltHexagon", "六边形跳", "ltTime", "力台用时", "wlTime", "稳定用时", "wlDifference", "稳定差值", "startHeartRate", "初始心率",
                "endHeartRate", "结束心率", "differHeartRate", "心率差", "ltVertical", "纵跳", "ltVerticalTime", "纵跳用时"};
        for (int i = 0; i < labels.length; i += 2) LABELS.put(labels[i], labels[i + 1]);
    }

    static final class Round {
        long id;
        double rank;
        String name;
        Seed.Project project;
    }

    static final class Result {
        int success;
        long time;
        String url;
        JsonObject data;
    }

    static final class Calibration {
        long id;
        int type;
        long time;
        Integer weight;
        Float startX, startY, endX, endY, realityStartX, realityStartY;
        Double errorRate, errorRateX, errorRateY;
        Integer status;
        String device;
        String url;
        List<String> urls = new ArrayList<>();
    }

    private final Map<Long, Seed.Tag> tags = new LinkedHashMap<>();
    private final Map<Long, Seed.Child> children = new LinkedHashMap<>();
    private final List<Seed.Category> categories;
    private final Map<Long, Seed.Project> projects = new LinkedHashMap<>();
    private final Map<Long, Round> rounds = new LinkedHashMap<>();
    private final Map<String, Result> results = new HashMap<>();
    private final List<Seed.PrintRecord> printRecords;
    private final List<Integer> weights;
    private final List<Calibration> calibrations = new ArrayList<>();
    private long nextChildId = 1, nextCalibrationId = 1;
    private final StubServer server;

    Legacy(StubServer server, Seed seed) {
        this.server = server;
        for (Seed.Tag t : seed.childGroups) tags.put(t.tagId, t);
        for (Seed.Child c : seed.children) {
            c.birthday = StubServer.birthday(c.ageMonths, c.ageDays);
            c.entryday = StubServer.daysAgo(c.entryDaysAgo, 0);
            children.put(c.childId, c);
            nextChildId = Math.max(nextChildId, c.childId + 1);
        }
        categories = seed.projectCategories;
        for (Seed.Category cat : categories) {
            for (Seed.Project p : cat.projects) {
                p.category = cat.code;
                projects.put(p.projectId, p);
                for (int i = 0; i < p.rounds.size(); i++) {
                    Round round = new Round();
                    round.id = p.projectId * 100 + i + 1;
                    round.rank = i + 1;
                    round.name = p.rounds.get(i);
                    round.project = p;
                    rounds.put(round.id, round);
                }
            }
        }
        printRecords = seed.printRecords;
        weights = seed.calibrationWeights;
        server.route("/child/tagList", true, r -> StubServer.list(new ArrayList<>(tags.values())));
        server.route("/child/list", true, this::childList);
        server.route("/child/info", true, r -> childJson(child(r), 0));
        server.route("/child/add", true, r -> childJson(saveChild(r, new Seed.Child()), 0));
        server.route("/child/edit", true, r -> childJson(saveChild(r, child(r)), 0));
        server.route("/child/delete", true, r -> childJson(children.remove(child(r).childId), 0));
        server.route("/project/list", true, this::projectList);
        server.route("/project/qr", true, this::qr);
        server.route("/project/info", true, r -> projectJson(project(r), child(r).childId));
        server.route("/project/projectRoundList", true, this::roundList);
        server.route("/project/roundInfo", true, r -> roundJson(round(r), child(r).childId));
        server.route("/project/roundRecordAdd", true, this::roundRecordAdd);
        server.route("/project/projectRecordList", true, this::testedToday);
        server.route("/project/projectSummary", true, this::summary);
        server.route("/calibration/recordList", true, this::calibrationList);
        server.route("/calibration/recordAdd", true, r -> calibrationJson(newCalibration(r.need("calibrationName"), 101, null)));
        server.route("/calibration/recordEdit", true, this::calibrationEdit);
        server.route("/calibration/recordDelete", true, r -> {
            Calibration c = calibration(r);
            calibrations.remove(c);
            return calibrationJson(c);
        });
        server.route("/calibration/add", true, this::calibrationAdd);
    }

    private Seed.Child child(Req r) {
        Seed.Child c = children.get(r.l("childId"));
        if (c == null) throw new Fail(40400, "幼儿不存在");
        return c;
    }

    private Seed.Project project(Req r) {
        Seed.Project p = projects.get(r.l("projectId"));
        if (p == null) throw new Fail(40400, "项目不存在");
        return p;
    }

    private Round round(Req r) {
        Round round = rounds.get(r.l("projectRoundId"));
        if (round == null) throw new Fail(40400, "轮次不存在");
        return round;
    }

    private Result result(long childId, long roundId) {
        return results.get(childId + "#" + roundId);
    }

    private List<Round> roundsOf(Seed.Project p) {
        List<Round> out = new ArrayList<>();
        for (Round round : rounds.values()) if (round.project == p) out.add(round);
        return out;
    }

    private int finished(Seed.Project p, long childId) {
        int n = 0;
        for (Round round : roundsOf(p)) if (result(childId, round.id) != null) n++;
        return n;
    }

    private JsonObject childJson(Seed.Child c, long projectId) {
        List<Seed.Tag> own = new ArrayList<>();
        for (Long id : c.tagIds) if (tags.containsKey(id)) own.add(tags.get(id));
        Seed.Project p = projects.get(projectId);
        boolean finish = p != null && finished(p, c.childId) == roundsOf(p).size();
        return obj("childId", c.childId, "name", c.name, "sex", c.sex, "birthday", c.birthday, "remark", c.remark, "avatar", c.avatar,
                "monthAge", StubServer.ageText(c.birthday, StubServer.now()), "fatherName", c.fatherName, "motherName", c.motherName,
                "idcard", c.idcard, "entryday", c.entryday, "status", c.status, "tags", own, "tagIds", c.tagIds,
                "finish", finish, "isFinish", finish);
    }

    private Object childList(Req r) {
        long tagId = r.l("tagId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (Seed.Child c : children.values()) {
            if (tagId <= 0 || c.tagIds.contains(tagId)) out.add(childJson(c, r.l("projectId", 0)));
        }
        return StubServer.list(out);
    }

    private Seed.Child saveChild(Req r, Seed.Child c) {
        if (c.childId == 0) {
            c.childId = nextChildId++;
            c.entryday = StubServer.now();
            children.put(c.childId, c);
        }
        c.name = r.need("name");
        c.sex = r.i("sex");
        c.birthday = r.l("birthday");
        c.remark = r.s("remark");
        c.tagIds = new ArrayList<>();
        for (JsonElement e : StubServer.jsonArray(r.s("tagIds"))) c.tagIds.add(e.getAsLong());
        return c;
    }

    private JsonObject projectJson(Seed.Project p, long childId) {
        return obj("projectId", p.projectId, "name", p.name, "description", p.description, "image", p.image, "category", p.category,
                "mode", p.mode, "roundTotal", roundsOf(p).size(), "roundFinish", childId > 0 ? finished(p, childId) : 0,
                "bluetoothPrefix", p.bluetoothPrefix);
    }

    private Object projectList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.has("printRecordId")) {
            printRecord(r.l("printRecordId"), null);
            for (Seed.Project p : projects.values()) {
                if (!"Litai".equals(p.bluetoothPrefix)) continue;
                JsonArray list = new JsonArray();
                for (Round round : roundsOf(p)) list.add(obj("id", round.id, "name", round.name));
                out.add(obj("projectId", p.projectId, "projectName", p.name, "rounds", list));
            }
            return StubServer.list(out);
        }
        for (Seed.Category cat : categories) {
            JsonArray list = new JsonArray();
            for (Seed.Project p : cat.projects) list.add(projectJson(p, 0));
            out.add(obj("code", cat.code, "name", cat.name, "projects", list));
        }
        return StubServer.list(out);
    }

    private Seed.PrintRecord printRecord(long id, String qr) {
        for (Seed.PrintRecord p : printRecords) if (qr == null ? p.printRecordId == id : qr.equals(p.qrContent)) return p;
        throw new Fail(40400, "打印记录不存在");
    }

    private Object qr(Req r) {
        Seed.PrintRecord p = printRecord(0, r.need("qrContent").trim());
        long birthday = StubServer.birthday(p.ageMonths, 0);
        return obj("printRecordId", p.printRecordId,
                "medicalRecord", obj("name", p.name, "gender", p.gender, "monthAgeContent", StubServer.ageText(birthday, StubServer.now())));
    }

    /** The child's best grip (thousandths of a kg) from grip projects; the grip-stamina modes need it as precondition. */
    private String bestGrip(long childId) {
        long best = 0;
        for (Round round : rounds.values()) {
            Result res = result(childId, round.id);
            if (round.project.mode != MODE_GRIP || res == null || res.success != 1 || res.data == null || !res.data.has("grip")) continue;
            best = Math.max(best, res.data.get("grip").getAsLong());
        }
        return best > 0 ? String.valueOf(best) : null;
    }

    private JsonObject roundJson(Round round, long childId) {
        Seed.Project p = round.project;
        Result res = result(childId, round.id);
        return obj("projectRoundId", round.id, "name", round.name,
                "precondition", p.mode == MODE_GRIP_DURATION || p.mode == MODE_GRIP_DIFF ? bestGrip(childId) : null,
                "rank", round.rank, "configId", 0, "configName", "", "projectId", p.projectId, "projectName", p.name, "mode", p.mode,
                "configOption", 0, "bluetoothPrefix", p.bluetoothPrefix, "maxDuration", p.maxDuration * 1000, "rule", p.rule,
                "countdown", p.countdown * 1000, "unit", p.unit, "status", res != null ? 102 : 100, "roundRecord", summaryJson(res));
    }

    private static JsonObject summaryJson(Result res) {
        return res == null ? null : obj("success", res.success, "data", res.data, "url", res.url);
    }

    private Object roundList(Req r) {
        long childId = child(r).childId;
        List<JsonObject> out = new ArrayList<>();
        for (Round round : roundsOf(project(r))) out.add(roundJson(round, childId));
        return StubServer.list(out);
    }

    private Object roundRecordAdd(Req r) {
        Round round = round(r);
        long childId = child(r).childId;
        Result res = new Result();
        res.success = r.i("success") == 1 ? 1 : 0;
        res.time = StubServer.now();
        if (res.success == 1 && r.has("data")) {
            try {
                res.data = StubServer.GSON.fromJson(r.s("data"), JsonObject.class);
            } catch (RuntimeException e) {
                throw new Fail(40010, "参数错误: data");
            }
        }
        res.url = r.has("url") ? r.s("url") : null;
        results.put(childId + "#" + round.id, res);
        return summaryJson(res);
    }

    private Object testedToday(Req r) {
        long childId = child(r).childId;
        List<JsonObject> out = new ArrayList<>();
        for (Round round : rounds.values()) {
            Result res = result(childId, round.id);
            if (res != null && StubServer.date(res.time).equals(StubServer.date(StubServer.now()))) out.add(roundJson(round, childId));
        }
        return StubServer.list(out);
    }

    private static String valueText(String field, long v, int unit) {
        switch (field) {
            case "grip":
            case "pressure":
                return String.format("%.2fkg", v / 1000.0);
            case "weight":
                return String.format("%.1fkg", v / 1000.0);
            case "height":
            case "leg":
            case "sitting":
                return String.format("%.1fcm", v / 10.0);
            case "time":
            case "numberTime":
            case "ltTime":
            case "wlTime":
            case "ltVerticalTime":
                return String.format("%.2fs", v / 1000.0);
            case "startHeartRate":
            case "endHeartRate":
            case "differHeartRate":
                return v + "bpm";
            case "number":
            case "circle":
            case "ltHexagon":
            case "ltVertical":
                return v + "次";
            default:
                return v + (unit >= 100 && unit - 100 < UNITS.length ? UNITS[unit - 100] : "");
        }
    }

    /** Per measured quantity the figure of the project's rule over the successful rounds: 100 max, 101 min, 102 average (upList);
     *  per round with its quantities (downList). */
    private Object summary(Req r) {
        Seed.Project p = project(r);
        long childId = child(r).childId, time = 0;
        Map<String, JsonArray> up = new LinkedHashMap<>();
        JsonArray down = new JsonArray();
        for (Round round : roundsOf(p)) {
            Result res = result(childId, round.id);
            if (res == null) continue;
            time = Math.max(time, res.time);
            JsonArray items = new JsonArray();
            long max = 1;
            if (res.success != 1 || res.data == null) {
                items.add(obj("name", round.name, "value", 0, "valueStr", "未完成", "success", 0));
            } else {
                for (Map.Entry<String, JsonElement> e : res.data.entrySet()) {
                    if (!LABELS.containsKey(e.getKey()) || !e.getValue().isJsonPrimitive() || !((JsonPrimitive) e.getValue()).isNumber()) continue;
                    long v = e.getValue().getAsLong();
                    if (v == 0) continue;
                    String label = LABELS.get(e.getKey()), text = valueText(e.getKey(), v, p.unit);
                    max = Math.max(max, v);
                    items.add(obj("name", label, "value", v, "valueStr", text, "success", 1));
                    up.computeIfAbsent(e.getKey(), k -> new JsonArray()).add(obj("name", round.name, "value", v, "valueStr", text, "success", 1));
                }
            }
            down.add(obj("name", round.name, "max", max, "data", items));
        }
        JsonArray upList = new JsonArray();
        for (Map.Entry<String, JsonArray> e : up.entrySet()) {
            long max = Long.MIN_VALUE, min = Long.MAX_VALUE, sum = 0;
            for (JsonElement item : e.getValue()) {
                long v = item.getAsJsonObject().get("value").getAsLong();
                max = Math.max(max, v);
                min = Math.min(min, v);
                sum += v;
            }
            long v = p.rule == 101 ? min : p.rule == 102 ? Math.round(sum / (double) e.getValue().size()) : max;
            JsonArray figure = new JsonArray();
            figure.add(obj("name", RULES[p.rule - 100], "value", v, "valueStr", valueText(e.getKey(), v, p.unit), "success", 1));
            upList.add(obj("name", LABELS.get(e.getKey()), "max", v, "data", figure));
        }
        return obj("time", time, "mode", p.mode, "upList", upList, "downList", down);
    }

    private Calibration newCalibration(String device, int type, Integer weight) {
        Calibration c = new Calibration();
        c.id = nextCalibrationId++;
        c.device = device;
        c.type = type;
        c.weight = weight;
        c.time = StubServer.now();
        calibrations.add(c);
        return c;
    }

    private Calibration calibration(Req r) {
        long id = r.l("calibrationRecordId");
        for (Calibration c : calibrations) if (c.id == id) return c;
        throw new Fail(40400, "标定记录不存在");
    }

    /** Type 100 lists the device's static-power weights (opened from the standard weights on first use), 101 its position records. */
    private Object calibrationList(Req r) {
        String device = r.s("calibrationName");
        int type = r.i("type");
        List<JsonObject> out = new ArrayList<>();
        for (Calibration c : calibrations) if (c.device.equals(device) && c.type == type) out.add(calibrationJson(c));
        if (out.isEmpty() && type == 100) {
            for (Integer w : weights) out.add(calibrationJson(newCalibration(device, 100, w)));
        }
        return StubServer.list(out);
    }

    private Object calibrationEdit(Req r) {
        Calibration c = calibration(r);
        for (JsonElement e : StubServer.jsonArray(r.s("urls"))) c.urls.add(e.getAsString());
        if (r.has("startX")) {
            c.startX = r.f("startX");
            c.startY = r.f("startY");
        }
        if (r.has("endX")) {
            c.endX = r.f("endX");
            c.endY = r.f("endY");
        }
        measure(c, r.has("startX"));
        c.time = StubServer.now();
        return calibrationJson(c);
    }

    private void measure(Calibration c, boolean start) {
        String url = c.urls.isEmpty() ? "" : c.urls.get(c.urls.size() - 1);
        byte[] file = server.storage.file(url.substring(url.lastIndexOf('/') + 1));
        double[] tare = null, net = new double[4];
        int n = 0;
        for (Matcher m = LOADS.matcher(file == null ? "" : new String(file, java.nio.charset.StandardCharsets.US_ASCII)); m.find(); ) {
            double[] loads = new double[4];
            for (int i = 0; i < 4; i++) loads[i] = Double.parseDouble(m.group(i + 2));
            if (",".equals(m.group(1))) {
                tare = loads;
            } else if (tare != null) {
                for (int i = 0; i < 4; i++) net[i] += loads[i] - tare[i];
                n++;
            }
        }
        if (n == 0) return;
        double a = net[0] / n, b = net[1] / n, cc = net[2] / n, d = net[3] / n, total = a + b + cc + d;
        if (c.type == 100) {
            c.errorRate = Math.abs(total - c.weight) / c.weight;
        } else if (start) {
            c.realityStartX = (float) (163 * (b + d - a - cc) / total);
            c.realityStartY = (float) (113 * (a + b - cc - d) / total);
            c.errorRateX = Math.abs(c.realityStartX - c.startX) / 326.0;
            c.errorRateY = Math.abs(c.realityStartY - c.startY) / 226.0;
            c.errorRate = Math.max(c.errorRateX, c.errorRateY);
        } else {
            return;
        }
        c.status = 1;
    }

    private Object calibrationAdd(Req r) {
        String device = r.need("name");
        Integer weight = r.i("weight");
        Calibration found = null;
        for (Calibration c : calibrations) if (c.device.equals(device) && c.type == 100 && weight.equals(c.weight)) found = c;
        Calibration c = found != null ? found : newCalibration(device, 100, weight);
        c.url = r.s("url");
        c.time = StubServer.now();
        return null;
    }

    private static JsonObject calibrationJson(Calibration c) {
        return obj("calibrationRecordId", c.id, "calibrationName", c.device, "type", c.type, "weight", c.weight, "startX", c.startX,
                "startY", c.startY, "endX", c.endX, "endY", c.endY, "time", c.time, "url", c.url, "urls", c.urls,
                "realityStartX", c.realityStartX, "realityStartY", c.realityStartY, "errorRate", c.errorRate, "errorRateX", c.errorRateX,
                "errorRateY", c.errorRateY, "status", c.status, "pass", c.errorRate != null && c.errorRate <= 0.05);
    }
}

/* Replacement for the app's backend server, which can't be had here: the current flow's data. Assessment
 * records (platform record + evaluation-center form as a Round tree, status moved on by each submitted round),
 * orders and their check-off, the weekly class schedule with sign-in, lessons, and the upload tokens. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Extra;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

final class Platform {
    static final int WAIT = 100, FINISH = 101, PROGRESS = 102;
    static final int SIGNED = 102;

    static final class Rec {
        long id;
        long dataId;
        long studentId;
        long orderId;
        long createTime;
        long updateTime;
        long finishTime;
        int evaluationId;
        int status;
        String orderNo = "";
        Float score;
        JsonObject form;
    }

    static final class Detail {
        long id;
        int status;
        LocalDate week;
        Seed.Student student;
        Seed.Lesson lesson;
    }

    private final StubServer server;
    private final Map<Long, Seed.Student> students = new LinkedHashMap<>();
    private final Map<Integer, Seed.Plan> plans = new LinkedHashMap<>();
    private final List<Rec> records = new ArrayList<>();
    private final List<Seed.Order> orders;
    private final Map<Long, Seed.Lesson> lessons = new LinkedHashMap<>();
    private final List<Detail> details = new ArrayList<>();
    private long nextRecordId = 1, nextDataId = 1;

    Platform(StubServer server, Seed seed) {
        this.server = server;
        for (Seed.Student s : seed.students) {
            s.birthday = StubServer.birthday(s.ageMonths, s.ageDays);
            students.put(s.id, s);
        }
        for (Seed.Plan p : seed.plans) plans.put(p.evaluationId, p);
        for (Seed.RecordSeed rs : seed.records) {
            nextRecordId = Math.max(nextRecordId, rs.id + 1);
            nextDataId = Math.max(nextDataId, rs.dataId + 1);
            long created = StubServer.daysAgo(rs.daysAgo, 9);
            Rec rec = newRecord(rs.id, rs.dataId, rs.studentId, rs.evaluationId, created);
            if (rs.values != null) {
                for (JsonObject leaf : leaves(rec.form)) {
                    JsonArray v = rs.values.has(leaf.get("code").getAsString()) ? rs.values.getAsJsonArray(leaf.get("code").getAsString()) : null;
                    if (v == null) continue;
                    leaf.addProperty("value", v.get(0).getAsString());
                    leaf.addProperty("pass", v.get(1).getAsInt());
                    leaf.addProperty("lastTime", created + 15 * 60 * 1000L);
                }
                refresh(rec, created + 60 * 60 * 1000L);
            }
        }
        orders = seed.orders;
        for (Seed.Order o : orders) o.createTime = o.updateTime = StubServer.daysAgo(o.daysAgo, 10);
        for (Seed.Lesson l : seed.lessons) lessons.put(l.lessonId, l);
        long detailId = 7001;
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (Seed.Week w : seed.schedule) {
            for (long[] st : w.students) {
                Detail d = new Detail();
                d.id = detailId++;
                d.week = monday.plusWeeks(w.weekOffset);
                d.lesson = lessons.get(w.lessonId);
                d.student = students.get(st[0]);
                d.status = (int) st[1];
                details.add(d);
            }
        }
        server.route("/evaluation/record/list", true, this::recordList);
        server.route("/evaluation/record/info", true, this::recordInfo);
        server.route("/third/evaluation/record/form", true, this::recordForm);
        server.route("/third/evaluation/record/appsubmit", true, this::submit);
        server.route("/third/intervene/lessonInfo", true, this::lessonInfo);
        server.route("/order/info", true, this::orderInfo);
        server.route("/order/check", true, this::orderCheck);
        server.route("/classSchedule/list", true, this::scheduleList);
        server.route("/classSchedule/studentList", true, this::studentList);
        server.route("/classSchedule/editStatus", true, this::signIn);
        server.route("/oss/token", true, r -> obj("value", server.storage.token()));
        server.route("/qiniu/uptoken", true, r -> {
            JsonObject token = obj("uptoken", server.storage.token());
            return new Extra(token, obj("uptoken", token));
        });
    }

    private Rec newRecord(long id, long dataId, long studentId, int evaluationId, long created) {
        Seed.Plan plan = plans.get(evaluationId);
        Rec rec = new Rec();
        rec.id = id;
        rec.dataId = dataId;
        rec.studentId = studentId;
        rec.evaluationId = evaluationId;
        rec.createTime = rec.updateTime = created;
        rec.status = WAIT;
        JsonArray groups = new JsonArray();
        int n = 0;
        for (int g = 0; g < plan.groups.size(); g++) {
            JsonArray leaves = new JsonArray();
            for (List<String> round : plan.groups.get(g).rounds) {
                leaves.add(obj("dataId", dataId * 100 + ++n, "name", round.get(1), "value", "", "id", Long.parseLong(round.get(0)), "code", round.get(0)));
            }
            groups.add(obj("dataId", dataId * 100 + 50 + g, "name", plan.groups.get(g).name, "value", "", "id", g + 1, "code", "0", "array", leaves));
        }
        rec.form = obj("dataId", dataId, "name", plan.name, "value", "", "id", plan.evaluationId, "code", "0", "array", groups);
        records.add(rec);
        return rec;
    }

    private static List<JsonObject> leaves(JsonObject form) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : form.getAsJsonArray("array")) {
            for (JsonElement leaf : g.getAsJsonObject().getAsJsonArray("array")) out.add(leaf.getAsJsonObject());
        }
        return out;
    }

    /** Status from the tree: no round done = wait, some = in progress, all = finished (with score = share passed). */
    private static void refresh(Rec rec, long when) {
        int done = 0, passed = 0;
        List<JsonObject> leaves = leaves(rec.form);
        for (JsonObject leaf : leaves) {
            if (leaf.has("pass") && !leaf.get("pass").isJsonNull()) {
                done++;
                if (leaf.get("pass").getAsInt() == 1) passed++;
            }
        }
        int status = done == 0 ? WAIT : done < leaves.size() ? PROGRESS : FINISH;
        if (status == FINISH && rec.status != FINISH) rec.finishTime = when;
        if (status != FINISH) rec.finishTime = 0;
        rec.score = status == FINISH ? Math.round(1000f * passed / leaves.size()) / 10f : null;
        rec.status = status;
        rec.updateTime = when;
    }

    void openRecords(long studentId, int evaluationId, int count) {
        for (int i = 0; i < count; i++) newRecord(nextRecordId++, nextDataId++, studentId, evaluationId, StubServer.now());
    }

    JsonObject round(long dataId, String code) {
        for (Rec rec : records) {
            if (rec.dataId != dataId) continue;
            for (JsonObject leaf : leaves(rec.form)) if (leaf.get("code").getAsString().equals(code)) return leaf;
        }
        return null;
    }

    private Seed.Student student(long id) {
        return students.get(id);
    }

    private JsonObject recordJson(Rec rec, boolean center) {
        Seed.Student s = student(rec.studentId);
        Seed.Plan plan = plans.get(rec.evaluationId);
        Period age = StubServer.age(s.birthday, rec.createTime);
        return obj("id", rec.id, "babyBirthday", s.birthday, "babyGender", s.gender, "babyName", s.name, "babyAvatar", s.avatar,
                "babyNumber", s.number, "createTime", rec.createTime, "dataId", rec.dataId,
                "dayAge", ChronoUnit.DAYS.between(StubServer.date(s.birthday), StubServer.date(rec.createTime)),
                "evaluationId", plan.evaluationId, "evaluationName", plan.name, "evaluationRecordId", center ? rec.dataId : rec.id,
                "evaluationType", plan.evaluationType, "evaluationWayType", plan.evaluationWayType, "finishTime", rec.finishTime,
                "monthAge", age.getYears() * 12 + age.getMonths(), "monthAgeContent", StubServer.ageText(s.birthday, rec.createTime),
                "monthAgeDom", age.getDays(), "number", "PG" + rec.id, "orderId", rec.orderId, "orderNo", rec.orderNo,
                "organizeName", server.accounts.org(s.organizeId).name, "printTitle", plan.name + "报告", "sequence", rec.id,
                "status", rec.status, "studentId", s.id, "token", "", "updateTime", rec.updateTime, "validation", 0, "form", rec.form,
                "result", rec.score == null ? null : obj("dpaResult", obj("score", rec.score)));
    }

    private Object recordList(Req r) {
        long org = r.l("communityId", 0) > 0 ? r.l("communityId") : r.user.organizeId;
        Set<Integer> statuses = new HashSet<>();
        for (JsonElement e : StubServer.jsonArray(r.s("statuses"))) statuses.add(e.getAsInt());
        String name = r.s("babyName").trim();
        List<Rec> found = new ArrayList<>();
        for (Rec rec : records) {
            Seed.Student s = student(rec.studentId);
            if (s.organizeId == org && (statuses.isEmpty() || statuses.contains(rec.status)) && s.name.contains(name)) found.add(rec);
        }
        found.sort(Comparator.comparingLong((Rec x) -> x.createTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Rec rec : found) rows.add(recordJson(rec, false));
        return StubServer.page(rows, r);
    }

    private Rec record(Req r, boolean center) {
        long id = r.l("evaluationRecordId");
        for (Rec rec : records) {
            if ((center ? rec.dataId : rec.id) == id && student(rec.studentId).organizeId == r.user.organizeId) return rec;
        }
        throw new Fail(40400, "评估记录不存在");
    }

    private Object recordInfo(Req r) {
        return recordJson(record(r, false), false);
    }

    private Object recordForm(Req r) {
        return recordJson(record(r, true), true);
    }

    private Object submit(Req r) {
        Rec rec = record(r, true);
        JsonObject round;
        try {
            round = StubServer.GSON.fromJson(r.need("form"), JsonObject.class);
        } catch (RuntimeException e) {
            throw new Fail(40010, "参数错误: form");
        }
        long dataId = round.has("dataId") ? round.get("dataId").getAsLong() : 0;
        for (JsonObject leaf : leaves(rec.form)) {
            if (leaf.get("dataId").getAsLong() != dataId) continue;
            JsonElement value = round.get("value"), pass = round.get("pass");
            leaf.addProperty("value", value == null || value.isJsonNull() ? "" : value.getAsString());
            if (pass == null || pass.isJsonNull()) leaf.remove("pass");
            else leaf.addProperty("pass", pass.getAsInt());
            long now = StubServer.now();
            leaf.addProperty("lastTime", now);
            refresh(rec, now);
            return null;
        }
        throw new Fail(40400, "评估项目不存在");
    }

    private Object lessonInfo(Req r) {
        Seed.Lesson l = lessons.get(r.l("lessonId"));
        if (l == null) throw new Fail(40400, "课程不存在");
        JsonObject out = l.info.deepCopy();
        out.addProperty("name", l.name);
        if (out.has("materials")) {
            for (JsonElement m : out.getAsJsonArray("materials")) {
                JsonObject mo = m.getAsJsonObject();
                if (mo.has("MaterialTypeIntro")) mo.add("materialTypeIntro", mo.get("MaterialTypeIntro"));
            }
        }
        return out;
    }

    private Seed.Order order(Req r, boolean byNumber) {
        String no = byNumber ? r.need("orderNo").trim() : null;
        long id = byNumber ? 0 : r.l("orderId");
        for (Seed.Order o : orders) {
            if ((byNumber ? o.orderNo.equals(no) : o.orderId == id) && o.organizeId == r.user.organizeId) return o;
        }
        throw new Fail(40400, "未查询到本机构的订单");
    }

    private Object orderInfo(Req r) {
        Seed.Order o = order(r, true);
        Seed.Student s = student(o.studentId);
        return obj("category", o.category, "code", o.orderNo, "commodityInfoId", o.evaluationId, "communityId", o.organizeId,
                "createTime", o.createTime, "id", o.orderId, "image", "", "method", o.method, "name", o.name, "number", o.number,
                "orderId", o.orderId, "orderNo", o.orderNo, "payment", o.payment, "price", o.price, "sequence", o.orderId,
                "status", o.redeemed ? "102" : "101", "studentBirthday", s.birthday, "studentId", s.id, "studentName", s.name,
                "studentNumber", s.number, "studentPhone", s.phone, "studentSex", s.gender, "time", o.createTime,
                "total", o.price * o.number, "updateTime", o.updateTime, "validation", 0, "CommodityInfoMethodIntro", o.methodIntro,
                "AuthorizationCategoryIntro", o.categoryIntro, "authorizationCategoryIntro", o.categoryIntro,
                "studentAge", StubServer.ageText(s.birthday, StubServer.now()));
    }

    /** Redeems the order: it is marked used and a waiting assessment record is opened for its student. */
    private Object orderCheck(Req r) {
        Seed.Order o = order(r, false);
        if (o.redeemed) throw new Fail(40300, "该订单已核销");
        o.redeemed = true;
        o.updateTime = StubServer.now();
        Rec rec = newRecord(nextRecordId++, nextDataId++, o.studentId, o.evaluationId, o.updateTime);
        rec.orderId = o.orderId;
        rec.orderNo = o.orderNo;
        return null;
    }

    private List<Detail> week(Req r) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(r.l("ynWeek", 1) == 1 ? 0 : 1);
        List<Detail> out = new ArrayList<>();
        for (Detail d : details) if (d.week.equals(monday) && d.student.organizeId == r.user.organizeId) out.add(d);
        return out;
    }

    private Object scheduleList(Req r) {
        boolean filtered = r.has("status") || r.has("studentName") || r.has("studentSex");
        Map<Seed.Lesson, JsonArray> byLesson = new LinkedHashMap<>();
        for (Detail d : week(r)) {
            JsonArray list = byLesson.computeIfAbsent(d.lesson, l -> new JsonArray());
            if (r.has("status") && d.status != r.i("status")) continue;
            if (r.has("studentSex") && d.student.gender != r.i("studentSex")) continue;
            if (!d.student.name.contains(r.s("studentName").trim())) continue;
            list.add(obj("age", StubServer.ageText(d.student.birthday, StubServer.now()), "studentAvatar", d.student.avatar,
                    "studentName", d.student.name, "studentSex", d.student.gender, "status", d.status,
                    "classScheduleDetailId", d.id, "lessonName", d.lesson.name));
        }
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<Seed.Lesson, JsonArray> e : byLesson.entrySet()) {
            if (filtered && e.getValue().size() == 0) continue;
            Seed.Lesson l = e.getKey();
            items.add(obj("lessonId", l.lessonId, "lessonName", l.name, "url", l.url, "enName", l.enName, "detailList", e.getValue()));
        }
        return StubServer.page(items, r);
    }

    private Object studentList(Req r) {
        Map<Long, JsonObject> seen = new LinkedHashMap<>();
        for (Detail d : week(r)) seen.putIfAbsent(d.student.id, obj("name", d.student.name, "value", String.valueOf(d.student.id)));
        return StubServer.list(new ArrayList<>(seen.values()));
    }

    private Object signIn(Req r) {
        long id = r.l("classScheduleDetailId");
        for (Detail d : details) {
            if (d.id == id && d.student.organizeId == r.user.organizeId) {
                d.status = SIGNED;
                return null;
            }
        }
        throw new Fail(40400, "排课记录不存在");
    }
}

/* Replacement for the app's backend server, which can't be had here: the seed data (seed.json on the
 * classpath) that the server loads at start. Ages and dates are stored as offsets from the start day. */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Seed {
    List<Org> organizations;
    List<Accounts.User> users;
    List<Student> students;
    List<Plan> plans;
    List<RecordSeed> records;
    List<Order> orders;
    List<Lesson> lessons;
    List<Week> schedule;
    List<Tag> childGroups;
    List<Child> children;
    List<Category> projectCategories;
    List<PrintRecord> printRecords;
    List<Integer> calibrationWeights;
    Map<String, String> files;

    static final class Org {
        long id;
        long campusId;
        String name;
    }

    static final class Student {
        long id;
        long organizeId;
        String name;
        String number = "";
        String avatar = "";
        String phone = "";
        int gender;
        int ageMonths;
        int ageDays;
        transient long birthday;
    }

    static final class Plan {
        int evaluationId;
        int evaluationType;
        int evaluationWayType;
        String name;
        List<Group> groups;
    }

    static final class Group {
        String name;
        /** [code, name] per leaf round. */
        List<List<String>> rounds;
    }

    static final class RecordSeed {
        long id;
        long dataId;
        long studentId;
        int evaluationId;
        int daysAgo;
        /** code -> [value, pass] */
        JsonObject values;
    }

    static final class Order {
        long orderId;
        long organizeId;
        long studentId;
        int evaluationId;
        long number;
        long price;
        int daysAgo;
        Integer method;
        String orderNo;
        String name;
        String category;
        String categoryIntro;
        String methodIntro;
        String payment;
        transient long createTime;
        transient long updateTime;
        transient boolean redeemed;
    }

    static final class Lesson {
        long lessonId;
        String name;
        String enName;
        String url;
        JsonObject info;
    }

    static final class Week {
        int weekOffset;
        long lessonId;
        /** [studentId, status] per student. */
        List<long[]> students;
    }

    static final class Tag {
        long tagId;
        String name;
    }

    static final class Child {
        long childId;
        String name;
        String remark = "";
        String avatar = "";
        String fatherName = "";
        String motherName = "";
        String idcard = "";
        int sex;
        int status = 100;
        int ageMonths;
        int ageDays;
        int entryDaysAgo;
        List<Long> tagIds;
        transient long birthday;
        transient long entryday;
    }

    static final class Category {
        int code;
        String name;
        List<Project> projects;
    }

    static final class Project {
        long projectId;
        String name;
        String description = "";
        String image = "";
        String bluetoothPrefix = "";
        int mode;
        int unit;
        int rule;
        int countdown;
        int maxDuration;
        List<String> rounds;
        transient int category;
    }

    static final class PrintRecord {
        long printRecordId;
        String qrContent;
        String name;
        int gender;
        int ageMonths;
    }

    static Seed load() {
        InputStream in = Seed.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the classpath");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

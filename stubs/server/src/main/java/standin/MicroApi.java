package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's micro-lesson service. State: microLessons (the lessons) and microStudy (per user
 * and lesson: seconds watched, share watched in percent, grasp level). A lesson is new to a user
 * until it has a study record.
 */
final class MicroApi {
    private static final long DAY = 24L * 3600 * 1000;

    private MicroApi() {
    }

    static void register(StandInServer server) {
        server.on("GET", "micro/query/list", req -> {
            String userId = req.query.get("userId");
            String keyword = req.query.getOrDefault("keyword", "");
            String status = req.query.getOrDefault("status", "");
            String time = req.query.getOrDefault("time", "");
            String subject = req.query.getOrDefault("subject", "ALL");
            long now = System.currentTimeMillis();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("microLessons")) {
                JsonObject lesson = e.getAsJsonObject().deepCopy();
                JsonObject study = study(server, userId, lesson.get("id").getAsString(), false);
                int share = study == null ? 0 : study.get("studySeconds").getAsInt();
                long age = now - lesson.get("createTime").getAsLong();
                boolean match = lesson.get("microClassName").getAsString().contains(keyword)
                        && (subject.isEmpty() || "ALL".equals(subject) || subject.equals(lesson.get("subject").getAsString()))
                        && (!"finished".equals(status) || share >= 95) && (!"unfinished".equals(status) || share < 95)
                        && (!"week".equals(time) || age <= 7 * DAY) && (!"month".equals(time) || age <= 31 * DAY);
                if (match) {
                    lesson.addProperty("studySeconds", share);
                    lesson.addProperty("seconds", study == null ? 0 : study.get("seconds").getAsInt());
                    lesson.add("masterType", study == null ? null : study.get("masterType"));
                    lesson.addProperty("new", study == null);
                    found.add(lesson);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            int pageIndex = Integer.parseInt(req.query.get("pageIndex"));
            int pageSize = Integer.parseInt(req.query.get("pageSize"));
            JsonArray page = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(found.size(), pageIndex * pageSize); i++) {
                page.add(found.get(i));
            }
            return page;
        });
        server.on("POST", "micro/command/progress", req -> {
            JsonObject lesson = lesson(server, req.query.get("microId"));
            if (lesson == null) {
                return FoldersApi.fail(700, "微课不存在");
            }
            JsonObject study = study(server, req.query.get("userId"), req.query.get("microId"), true);
            int seconds = Integer.parseInt(req.query.get("progress"));
            int share = Math.min(100, seconds * 100 / Math.max(1, lesson.get("microTime").getAsInt()));
            study.addProperty("seconds", seconds);
            study.addProperty("studySeconds", Math.max(share, study.get("studySeconds").getAsInt()));
            study.addProperty("duration", study.get("duration").getAsInt() + Integer.parseInt(req.query.get("duration")));
            return FoldersApi.ok(null);
        });
        server.on("POST", "micro/command/feedback", req -> {
            if (lesson(server, req.query.get("microId")) == null) {
                return FoldersApi.fail(700, "微课不存在");
            }
            JsonObject study = study(server, req.query.get("userId"), req.query.get("microId"), true);
            study.addProperty("masterType", req.query.get("masterType"));
            if (req.query.containsKey("progress")) {
                study.addProperty("seconds", Math.max(study.get("seconds").getAsInt(), Integer.parseInt(req.query.get("progress"))));
            }
            return FoldersApi.ok(null);
        });
        server.on("GET", "micro/query/count-new", req -> newLessons(server, req.query.get("userId")).size());
        server.on("GET", "micro/query/new-subjects", req -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject lesson : newLessons(server, req.query.get("userId"))) {
                if (!subjects.contains(lesson.get("subject"))) {
                    subjects.add(lesson.get("subject"));
                }
            }
            return subjects;
        });
    }

    private static List<JsonObject> newLessons(StandInServer server, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list("microLessons")) {
            if (study(server, userId, e.getAsJsonObject().get("id").getAsString(), false) == null) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject lesson(StandInServer server, String id) {
        for (JsonElement e : server.list("microLessons")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's study record of the lesson; made when create is set and there is none. */
    private static JsonObject study(StandInServer server, String userId, String microId, boolean create) {
        for (JsonElement e : server.list("microStudy")) {
            JsonObject study = e.getAsJsonObject();
            if (study.get("userId").getAsString().equals(userId) && study.get("microId").getAsString().equals(microId)) {
                return study;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject study = new JsonObject();
        study.addProperty("userId", userId);
        study.addProperty("microId", microId);
        study.addProperty("seconds", 0);
        study.addProperty("studySeconds", 0);
        study.addProperty("duration", 0);
        server.list("microStudy").add(study);
        return study;
    }
}

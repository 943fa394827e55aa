package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's endpoints for the homework part (assignment-bff, file service, platform config,
 * COS and OSS storage). State: assignmentReceived (the student's received assignments),
 * assignmentMessages (reminders), assignmentMarks (peer reviews to do), assignmentSubmissions,
 * assignmentBehaviorLogs, assignmentFiles (file service records), assignmentPoints.
 */
final class AssignmentApi {
    /** Bytes stored through the COS and OSS stand-ins, by object key. */
    private static final Map<String, byte[]> OBJECTS = new HashMap<>();
    static final String COS_BUCKET = "assignment";
    static final String COS_REGION = "stand-in";

    private AssignmentApi() {
    }

    private static JsonObject page(JsonArray rows, StandInServer.Request req) {
        int offset = Integer.parseInt(req.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(req.query.getOrDefault("limit", "20"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            out.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("rows", out);
        return page;
    }

    private static boolean matches(JsonObject item, StandInServer.Request req) {
        // the student's own: the {receiver} or {marker} of the path is the item's
        for (String who : new String[] {"receiver", "marker"}) {
            if (req.vars.containsKey(who) && !(item.has(who) && item.get(who).getAsString().equals(req.vars.get(who)))) {
                return false;
            }
        }
        String classify = req.query.get("classify");
        if (classify != null && !classify.equals(item.getAsJsonObject("classify").get("code").getAsString())) {
            return false;
        }
        String subject = req.query.get("subject");
        return subject == null || subject.isEmpty()
                || subject.equals(item.getAsJsonObject("subject").get("code").getAsString());
    }

    private static JsonObject received(StandInServer server, String receivedId) {
        for (JsonElement e : server.list("assignmentReceived")) {
            if (e.getAsJsonObject().get("receivedId").getAsString().equals(receivedId)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no received assignment " + receivedId);
    }

    private static JsonObject state(String name, int code, String value) {
        JsonObject state = new JsonObject();
        state.addProperty("name", name);
        state.addProperty("code", code);
        state.addProperty("value", value);
        return state;
    }

    /** Points for a received assignment, granted the first time only. */
    static JsonObject grantOnce(JsonObject points, String receiveId, int score, String message) {
        boolean first = !points.has(receiveId);
        points.addProperty(receiveId, score);
        JsonObject out = new JsonObject();
        out.addProperty("finalScore", first ? score : 0);
        out.addProperty("hasGrant", first);
        out.addProperty("message", first ? message : "");
        return out;
    }

    private static StandInServer.Raw empty() {
        return new StandInServer.Raw(200, "application/json", new byte[0]);
    }

    static void register(StandInServer server) {
        // assignment list
        server.on("GET", "api/assignment/receiver/{receiver}/paging-list", req -> {
            JsonArray rows = new JsonArray();
            String state = req.query.get("state");
            for (JsonElement e : server.list("assignmentReceived")) {
                JsonObject item = e.getAsJsonObject();
                if (matches(item, req) && (state == null
                        || state.equals(item.getAsJsonObject("submitState").get("code").getAsString()))) {
                    rows.add(item);
                }
            }
            return page(rows, req);
        });
        server.on("GET", "api/assignment/receiver/{receiver}/subject-states", req -> {
            Map<String, JsonObject> subjects = new java.util.LinkedHashMap<>();
            for (JsonElement e : server.list("assignmentReceived")) {
                JsonObject item = e.getAsJsonObject();
                if (!matches(item, req)) {
                    continue;
                }
                JsonObject subject = item.getAsJsonObject("subject");
                JsonObject entry = subjects.computeIfAbsent(subject.get("code").getAsString(), k -> {
                    JsonObject s = new JsonObject();
                    s.add("subject", subject);
                    s.addProperty("unreadNumber", 0);
                    return s;
                });
                if (!item.get("read").getAsBoolean()) {
                    entry.addProperty("unreadNumber", entry.get("unreadNumber").getAsInt() + 1);
                }
            }
            JsonArray out = new JsonArray();
            subjects.values().forEach(out::add);
            return out;
        });
        server.on("GET", "api/assignment/message/receivers/{userId}", req -> {
            JsonArray out = new JsonArray();
            String read = req.query.get("read");
            for (JsonElement e : server.list("assignmentMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (req.vars.get("userId").equals(m.get("receiver").getAsString())
                        && req.query.getOrDefault("classify", "").equals(m.get("classify").getAsString())
                        && (read == null || read.equals(m.get("read").getAsString()))) {
                    out.add(m);
                }
            }
            return out;
        });
        server.on("PUT", "api/assignment/message/{messageId}/read", req -> {
            for (JsonElement e : server.list("assignmentMessages")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.vars.get("messageId"))) {
                    e.getAsJsonObject().addProperty("read", true);
                    return empty();
                }
            }
            return new StandInServer.Raw(404, "application/json", new byte[0]);
        });
        server.on("GET", "api/utils/now-time", req -> System.currentTimeMillis());
        server.on("GET", "api/assignment/marker/{marker}/paging-list", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.list("assignmentMarks")) {
                if (matches(e.getAsJsonObject(), req)) {
                    rows.add(e);
                }
            }
            return page(rows, req);
        });
        server.on("GET", "api/assignment/{publishId}/mark-state", req -> {
            for (JsonElement e : server.list("assignmentMarks")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("publishId").getAsString().equals(req.vars.get("publishId"))) {
                    // the classmates marked are the receivers of the marks posted for the assignment
                    java.util.Set<String> marked = new java.util.HashSet<>();
                    JsonObject peerMarks = server.state.has("uiPeerMarks") ? server.state.getAsJsonObject("uiPeerMarks") : new JsonObject();
                    if (peerMarks.has(req.vars.get("publishId"))) {
                        peerMarks.getAsJsonArray(req.vars.get("publishId")).forEach(p -> marked.add(p.getAsJsonObject().get("receiver").getAsString()));
                    }
                    JsonObject out = new JsonObject();
                    out.add("checkState", m.get("checkState"));
                    out.addProperty("headcount", m.get("headcount").getAsInt());
                    out.addProperty("markedNumber", marked.size());
                    out.addProperty("publishId", req.vars.get("publishId"));
                    out.addProperty("submittedNumber", m.get("submittedNumber").getAsInt());
                    out.addProperty("withdraw", m.has("withdraw") && m.get("withdraw").getAsBoolean());
                    return out;
                }
            }
            return new StandInServer.Raw(404, "application/json", new byte[0]);
        });

        // submit and withdraw
        server.on("POST", "api/assignment/{receiver}/{receiveId}/answers-and-logs", req -> {
            JsonObject item = received(server, req.vars.get("receiveId"));
            JsonObject submission = req.json();
            submission.addProperty("receiveId", req.vars.get("receiveId"));
            server.list("assignmentSubmissions").add(submission);
            item.add("submitState", state("已提交", 1, "SUBMITED_ANSWER"));
            return empty();
        });
        // whether the teacher has withdrawn the assignment (the flag "withdraw" of the received assignment)
        server.on("GET", "api/assignment/received/{receiveId}/withdraw", req -> {
            JsonObject item = received(server, req.vars.get("receiveId"));
            JsonObject out = new JsonObject();
            out.addProperty("read", item.get("read").getAsBoolean());
            out.addProperty("withdraw", item.has("withdraw") && item.get("withdraw").getAsBoolean());
            out.addProperty("hasAdditions", false);
            return out;
        });
        server.on("POST", "api/behavior-logs", req -> {
            server.list("assignmentBehaviorLogs").add(req.json());
            return empty();
        });
        server.on("POST", "api/excitation/answer/received/{receiveId}/submit", req -> {
            JsonObject points = server.state.has("assignmentPoints") ? server.state.getAsJsonObject("assignmentPoints") : new JsonObject();
            server.state.add("assignmentPoints", points);
            return grantOnce(points, req.vars.get("receiveId"), 5, "提交作业 +5");
        });

        // file service, platform config and the storages
        server.on("POST", "file-service/v3/cloud/signatures", req -> {
            JsonObject body = req.json();
            String md5 = body.get("md5").getAsString();
            JsonObject out = new JsonObject();
            for (JsonElement e : server.list("assignmentFiles")) {
                JsonObject f = e.getAsJsonObject();
                if (md5.equals(f.get("md5").getAsString()) && f.get("uploaded").getAsBoolean()) {
                    out.addProperty("fileId", f.get("fileId").getAsString());
                    out.addProperty("hasUploaded", true);
                    out.addProperty("path", f.get("url").getAsString());
                    return out;
                }
            }
            String fileId = UUID.randomUUID().toString();
            String path = "files/" + fileId + "." + body.get("extension").getAsString();
            JsonObject file = new JsonObject();
            file.addProperty("fileId", fileId);
            file.addProperty("md5", md5);
            file.addProperty("path", path);
            file.addProperty("url", "http://" + COS_BUCKET + ".cos." + COS_REGION + ".myqcloud.com/" + path);
            file.addProperty("uploaded", false);
            server.list("assignmentFiles").add(file);
            out.addProperty("fileId", fileId);
            out.addProperty("hasUploaded", false);
            out.addProperty("path", path);
            out.addProperty("region", COS_REGION);
            out.addProperty("bucket", COS_BUCKET);
            out.addProperty("tmpSecretId", "stand-in-id");
            out.addProperty("tmpSecretKey", "stand-in-key");
            out.addProperty("sessionToken", "stand-in-token-" + fileId);
            out.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 3600);
            return out;
        });
        server.on("PUT", "file-service/v3/files/{id}", req -> {
            for (JsonElement e : server.list("assignmentFiles")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("fileId").getAsString().equals(req.vars.get("id"))) {
                    if (!OBJECTS.containsKey(f.get("path").getAsString())) {
                        return new StandInServer.Raw(409, "application/json", "{\"message\":\"文件未上传\"}".getBytes(StandardCharsets.UTF_8));
                    }
                    f.addProperty("uploaded", true);
                    JsonObject out = new JsonObject();
                    out.addProperty("fileId", f.get("fileId").getAsString());
                    out.addProperty("path", f.get("url").getAsString());
                    return out;
                }
            }
            return new StandInServer.Raw(404, "application/json", new byte[0]);
        });
        // COS objects (files/...) and OSS objects (client/android/files/...)
        server.on("PUT", "files/{name}", req -> {
            OBJECTS.put("files/" + req.vars.get("name"), req.body);
            return empty();
        });
        server.on("PUT", "client/android/files/{name}", req -> {
            OBJECTS.put("client/android/files/" + req.vars.get("name"), req.body);
            return empty();
        });
        server.on("PUT", "handwriting/{receivedId}/{name}", req -> {
            OBJECTS.put("handwriting/" + req.vars.get("receivedId") + "/" + req.vars.get("name"), req.body);
            return empty();
        });
        server.on("GET", "handwriting/{receivedId}/{name}", req -> object("handwriting/" + req.vars.get("receivedId") + "/" + req.vars.get("name")));
        server.on("GET", "files/{name}", req -> object("files/" + req.vars.get("name")));
        server.on("GET", "client/android/files/{name}", req -> object("client/android/files/" + req.vars.get("name")));
        // the pictures the data files name on OSS: question stems and classmates' answers (resources standin/pictures)
        server.on("GET", "stems/{name}", req -> picture("stems/" + req.vars.get("name")));
        server.on("GET", "answers/{name}", req -> picture("answers/" + req.vars.get("name")));
        // assignment-ui: the questions and answers of the detail screens, marks, comments, reviews,
        // peer review, statistics and favourites. State (stubs/server/data/assignment-ui.json):
        // uiQuestions/uiOutlines/uiStems/uiStudyMaterials (by receivedId), uiMarks,
        // uiAdditions, uiRevisions, uiComments, uiCommentRequests, uiReviews, uiTypicalReviews,
        // uiReviewers, uiPeerMarks, uiVideoComments, uiStatistics, uiTeacherMarks, uiExam*, uiFavorites; the
        // submissions and received assignments are the ones above.
        class Ui {
            JsonObject map(String name) {
                if (!server.state.has(name)) {
                    server.state.add(name, new JsonObject());
                }
                return server.state.getAsJsonObject(name);
            }

            JsonArray listOf(String name, String key) {
                JsonObject m = map(name);
                if (!m.has(key)) {
                    m.add(key, new JsonArray());
                }
                return m.getAsJsonArray(key);
            }

            /** The assignment answer of the latest submission of a received assignment, or null. */
            JsonObject submitted(String receiveId) {
                JsonObject last = null;
                for (JsonElement e : server.list("assignmentSubmissions")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("receiveId").getAsString().equals(receiveId) && s.get("assignmentAnswer").isJsonObject()) {
                        last = s.getAsJsonObject("assignmentAnswer");
                    }
                }
                return last;
            }

            /** The question type (name, code, value) of the assignment's questions that has the value given. */
            JsonObject type(String receiveId, JsonElement value) {
                for (JsonElement e : listOf("uiQuestions", receiveId)) {
                    JsonObject type = e.getAsJsonObject().getAsJsonObject("property").getAsJsonObject("type");
                    if (type.get("value").equals(value)) {
                        return type;
                    }
                }
                JsonObject type = new JsonObject();
                type.add("value", value);
                return type;
            }

            /** The elements of list whose field is one of the ids in the request body (all when the body is empty). */
            JsonArray byIds(JsonArray list, String field, StandInServer.Request req) {
                String text = req.text();
                JsonArray ids = text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
                JsonArray out = new JsonArray();
                for (JsonElement e : list) {
                    if (ids.size() == 0 || ids.contains(e.getAsJsonObject().get(field))) {
                        out.add(e);
                    }
                }
                return out;
            }

        }
        Ui ui = new Ui();
        // the questions, stems, outlines and study materials of a received assignment, as the data file holds them
        server.on("*", "api/assignment/received/{receiveId}/questions", req -> {
            String ids = req.text();
            JsonArray out = new JsonArray();
            for (JsonElement e : ui.listOf("uiQuestions", req.vars.get("receiveId"))) {
                String id = e.getAsJsonObject().getAsJsonObject("property").get("id").getAsString();
                if (ids.isEmpty() || ids.contains("\"" + id + "\"")) {
                    out.add(e);
                }
            }
            return out;
        });
        // the outlines are the questions' ids, types and order
        server.on("GET", "api/assignment/received/{receiveId}/question/outlines", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ui.listOf("uiQuestions", req.vars.get("receiveId"))) {
                JsonObject property = e.getAsJsonObject().getAsJsonObject("property");
                JsonObject outline = new JsonObject();
                outline.add("questionId", property.get("id"));
                outline.add("questionType", property.get("type"));
                outline.add("sort", property.getAsJsonObject("infoInAssignment").get("sort"));
                out.add(outline);
            }
            return out;
        });
        server.on("GET", "api/study-material/received/{receiveId}", req -> ui.listOf("uiStudyMaterials", req.vars.get("receiveId")));
        server.on("GET", "api/assignment/received/{receiveId}/stem", req -> {
            JsonObject stems = ui.map("uiStems");
            return stems.has(req.vars.get("receiveId")) ? stems.get(req.vars.get("receiveId")) : new JsonObject();
        });
        // each asked question's stem and type, and whether it has additions or a comment request
        server.on("POST", "api/assignment/received/{receiveId}/questions/state", req -> {
            String receiveId = req.vars.get("receiveId");
            JsonArray out = new JsonArray();
            for (JsonElement e : ui.listOf("uiQuestions", receiveId)) {
                String id = e.getAsJsonObject().getAsJsonObject("property").get("id").getAsString();
                if (!req.text().contains("\"" + id + "\"")) {
                    continue;
                }
                JsonObject state = new JsonObject();
                state.addProperty("questionId", id);
                state.add("stemId", e.getAsJsonObject().getAsJsonObject("content").get("id"));
                state.add("questionType", e.getAsJsonObject().getAsJsonObject("property").get("type"));
                boolean additions = false;
                for (JsonElement a : ui.listOf("uiAdditions", receiveId)) {
                    additions |= new JsonPrimitive(id).equals(a.getAsJsonObject().get("questionId"));
                }
                state.addProperty("hasAnswerRegionAdditions", additions);
                state.addProperty("hasCommentRequest", ui.listOf("uiCommentRequests", receiveId).contains(new JsonPrimitive(id)));
                out.add(state);
            }
            return out;
        });
        // the answers of the latest submission (stored by the submit endpoint above), the question
        // type sent as its value answered as the question's type
        server.on("POST", "api/assignment/received/{receiveId}/answers", req -> {
            JsonObject sub = ui.submitted(req.vars.get("receiveId"));
            JsonArray answers = sub == null || !sub.has("questionAnswers") ? new JsonArray() : sub.getAsJsonArray("questionAnswers");
            JsonArray out = new JsonArray();
            for (JsonElement e : ui.byIds(answers, "questionId", req)) {
                JsonObject answer = e.getAsJsonObject().deepCopy();
                answer.add("questionType", ui.type(req.vars.get("receiveId"), answer.get("questionType")));
                out.add(answer);
            }
            return out;
        });
        server.on("GET", "api/assignment/received/{receiveId}/assignment-stem/answers", req -> {
            JsonObject sub = ui.submitted(req.vars.get("receiveId"));
            return sub != null && sub.has("assignmentStemAnswer") ? sub.get("assignmentStemAnswer") : new JsonObject();
        });
        server.on("GET", "api/assignment/received/{receiveId}/state", req -> {
            JsonObject a = received(server, req.vars.get("receiveId"));
            JsonObject o = new JsonObject();
            o.add("read", a.get("read"));
            o.addProperty("withdraw", a.has("withdraw") && a.get("withdraw").getAsBoolean());
            o.addProperty("hasAdditions", a.has("hasAdditions") && a.get("hasAdditions").getAsBoolean());
            return o;
        });
        // marks and teacher notes, corrections
        server.on("POST", "api/assignment/received/{receiveId}/mark-results", req -> ui.byIds(ui.listOf("uiMarks", req.vars.get("receiveId")), "questionId", req));
        server.on("POST", "api/assignment/addition/received/{receiveId}/additions", req -> {
            JsonElement body = req.text().isEmpty() ? new JsonArray() : JsonParser.parseString(req.text());
            if (body.isJsonArray() && body.getAsJsonArray().size() > 0 && body.getAsJsonArray().get(0).isJsonObject()) {
                ui.listOf("uiAdditions", req.vars.get("receiveId")).addAll(body.getAsJsonArray());
                return empty();
            }
            return ui.byIds(ui.listOf("uiAdditions", req.vars.get("receiveId")), "questionId", req);
        });
        server.on("POST", "api/assignment/addition/received/{receiveId}/additions-and-logs", req -> {
            JsonObject body = req.json();
            ui.map("uiRevisions").add(req.vars.get("receiveId"), body);
            server.list("assignmentBehaviorLogs").add(body);
            return empty();
        });
        // comments and asking the teacher to comment
        server.on("GET", "api/assignment/received/{receiveId}/question/{questionId}/comments", req ->
                ui.listOf("uiComments", req.vars.get("receiveId") + "/" + req.vars.get("questionId")));
        server.on("GET", "api/study-material/received/{receiveId}/comments", req -> ui.listOf("uiComments", req.vars.get("receiveId")));
        server.on("PUT", "api/assignment/{receiveId}/{questionId}/comment/request", req -> {
            JsonArray asked = ui.listOf("uiCommentRequests", req.vars.get("receiveId"));
            JsonPrimitive id = new JsonPrimitive(req.vars.get("questionId"));
            if (!asked.contains(id)) {
                asked.add(id);
            }
            return empty();
        });
        server.on("GET", "api/assignment/{receiveId}/comment/request/questions", req -> ui.listOf("uiCommentRequests", req.vars.get("receiveId")));
        // classmates' answers
        server.on("GET", "api/assignment/{publishId}/question/{questionId}/reviews", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ui.listOf("uiReviews", req.vars.get("publishId"))) {
                if (e.getAsJsonObject().get("questionId").getAsString().equals(req.vars.get("questionId"))) {
                    out.add(e);
                }
            }
            return out;
        });
        server.on("GET", "api/assignment/received/{receiveId}/question/{questionId}/video-comments", req ->
                ui.listOf("uiVideoComments", req.vars.get("receiveId") + "/" + req.vars.get("questionId")));
        server.on("GET", "api/assignment/{publishId}/review-questions", req -> {
            JsonObject typical = ui.map("uiTypicalReviews");
            return typical.has(req.vars.get("publishId")) ? typical.get(req.vars.get("publishId")) : JsonParser.parseString("{\"questionList\":[],\"studyMaterial\":false}");
        });
        // peer review: the marks a reviewer posts are what the reviewed student's answers show
        server.on("GET", "api/assignment/{publishId}/receivers", req -> ui.listOf("uiReviewers", req.vars.get("publishId")));
        server.on("POST", "api/assignment/{publishId}/mark/results", req -> {
            JsonArray marks = ui.listOf("uiPeerMarks", req.vars.get("publishId"));
            for (JsonElement e : JsonParser.parseString(req.text()).getAsJsonArray()) {
                e.getAsJsonObject().addProperty("marker", req.query.get("marker"));
                marks.add(e);
            }
            return empty();
        });
        server.on("POST", "api/assignment/{publishId}/receiver/{receiverId}/mark/results", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : ui.listOf("uiPeerMarks", req.vars.get("publishId"))) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("receiver") && m.get("receiver").getAsString().equals(req.vars.get("receiverId"))) {
                    out.add(m);
                }
            }
            return out;
        });
        // statistics
        server.on("GET", "api/assignment-statistics/received/{receivedId}/detail", req -> ui.map("uiStatistics").get(req.vars.get("receivedId")));
        server.on("GET", "api/assignment-receive-marks-student", req -> {
            JsonObject marks = ui.map("uiTeacherMarks");
            return marks.has(req.query.get("receiveId")) ? marks.get(req.query.get("receiveId")) : new JsonObject();
        });
        server.on("GET", "api/exam-statistics/received/{receiveId}/summary", req -> ui.map("uiExamSummary").get(req.vars.get("receiveId")));
        server.on("GET", "api/exam-statistics/received/{receiveId}/questions", req -> ui.map("uiExamDetail").get(req.vars.get("receiveId")));
        server.on("GET", "api/exam-statistics/received/{receiveId}/knowledge/grasping-state", req -> ui.listOf("uiExamGrasp", req.vars.get("receiveId")));
        server.on("GET", "api/assignment-statistics/receiver/{receiver}/history", req -> {
            JsonObject history = new JsonObject();
            history.addProperty("section", "GZ");
            JsonArray items = new JsonArray();
            java.time.LocalDate today = java.time.LocalDate.now();
            // the school year begins on 1 September, its second semester on 1 February
            java.time.LocalDate year = java.time.LocalDate.of(today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1, 9, 1);
            java.time.LocalDate start;
            switch (String.valueOf(req.query.get("dateRange"))) {
                case "SCHOOL_YEAR": start = year; break;
                case "SEMESTER": start = today.getMonthValue() >= 2 && today.getMonthValue() < 9 ? java.time.LocalDate.of(today.getYear(), 2, 1) : year; break;
                case "TWO_MONTH": start = today.minusMonths(2); break;
                default: start = today.minusMonths(1);
            }
            long since = start.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            for (JsonElement e : server.list("uiExamHistory")) {
                if (e.getAsJsonObject().get("publishTime").getAsLong() >= since) {
                    items.add(e);
                }
            }
            history.add("historyStatisticsList", items);
            return history;
        });
        // favourites (typical questions)
        server.on("GET", "api/typical-question/user-typical/receiver/{receiver}/receiveId/{receiveId}", req ->
                ui.listOf("uiFavorites", req.vars.get("receiveId")));
        server.on("POST", "api/typical-question/receiver/{receiver}/receiveId/{receiveId}", req -> {
            JsonObject item = req.json();
            item.addProperty("isTypical", true);
            ui.listOf("uiFavorites", req.vars.get("receiveId")).add(item);
            return empty();
        });
        server.on("POST", "api/typical-question/receiver/{receiver}", req -> {
            JsonArray ids = JsonParser.parseString(req.text()).getAsJsonArray();
            for (Map.Entry<String, JsonElement> entry : ui.map("uiFavorites").entrySet()) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : entry.getValue().getAsJsonArray()) {
                    if (!ids.contains(e.getAsJsonObject().get("questionId"))) {
                        kept.add(e);
                    }
                }
                entry.setValue(kept);
            }
            return empty();
        });
    }

    private static StandInServer.Raw object(String key) {
        byte[] bytes = OBJECTS.get(key);
        return bytes == null ? new StandInServer.Raw(404, "application/octet-stream", new byte[0])
                : new StandInServer.Raw(200, "application/octet-stream", bytes);
    }

    private static StandInServer.Raw picture(String name) throws java.io.IOException {
        try (java.io.InputStream in = AssignmentApi.class.getResourceAsStream("pictures/" + name)) {
            return in == null ? new StandInServer.Raw(404, "image/png", new byte[0])
                    : new StandInServer.Raw(200, "image/png", in.readAllBytes());
        }
    }

    /** The stored bytes of an object, for tests. */
    static byte[] storedObject(String key) {
        return OBJECTS.get(key);

    }
}

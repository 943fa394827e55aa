/*
 * Answers the app's school-book, notebook, handwriting, class-record and class-exercise requests
 * from JSON lists held in the server's state. Handlers are bound by method and path template
 * through register, read the path variables and query, and change those lists in place, so later
 * requests in the same test see earlier writes. An id that find cannot match throws
 * IllegalArgumentException rather than giving an error reply.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * The stand-in's endpoints for the school book (learning-book-api, wdhb-class-record).
 * State: bookSubjects, bookGrade, bookQuestions (question contents by resource id), bookPractices
 * (wrong and typical questions with their labels and answers), bookKnowledgeTrees, bookTimeFilters,
 * bookPlatformFilters, bookLabels, bookVideos, bookTrainings (smart trainings with their answers and
 * marks), bookExports; record counts come from the class records (bookRecords).
 */
final class BookApi {
    private static final String BOOK = "api/learning-book/";

    private BookApi() {
    }

    private static StandInServer.Raw empty() {
        return new StandInServer.Raw(200, "application/json", new byte[0]);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        throw new IllegalArgumentException("no " + key + " " + value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** One page of rows, as the app's paging beans read it; page counts from 1, a limit of 0 asks for the usual 20. */
    private static JsonObject page(JsonArray rows, StandInServer.Request req) {
        int limit = Integer.parseInt(req.query.getOrDefault("limit", "20"));
        limit = limit > 0 ? limit : 20;
        int page = Math.max(1, Integer.parseInt(req.query.getOrDefault("page", "1")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
            out.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("page", page);
        result.addProperty("pageLength", limit);
        result.addProperty("total", rows.size());
        result.addProperty("totalPage", (rows.size() + limit - 1) / limit);
        result.add("rows", out);
        return result;
    }

    /** Wrong or typical questions of the asked subject and state, newest first. */
    private static JsonArray practices(StandInServer server, String kind, StandInServer.Request req) {
        JsonArray rows = new JsonArray();
        String subject = req.query.get("subjectCode");
        String mastered = req.query.get("mastered");
        String platform = req.query.get("platform");
        String knowledge = req.query.get("knowledgeId");
        // WEEK and MONTH reach back 7 and 30 days from now; wrongCount is the least count asked for
        String time = req.query.getOrDefault("timeType", "");
        long since = "WEEK".equals(time) ? 7 : "MONTH".equals(time) ? 30 : -1;
        since = since < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - since * 24 * 3600 * 1000;
        int least = Integer.parseInt(req.query.getOrDefault("wrongCount", "0"));
        for (JsonElement e : server.list("bookPractices")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "kind").equals(kind)
                    || subject != null && !subject.isEmpty() && !subject.equals(str(p, "subjectCode"))
                    || mastered != null && !mastered.isEmpty() && !mastered.equals(str(p, "mastered"))
                    || platform != null && !platform.isEmpty() && !"ALL".equals(platform)
                    && !platform.equals(str(p.getAsJsonObject("platform"), "id"))
                    || knowledge != null && !knowledge.isEmpty() && !(p.has("knowledgeIds")
                    && p.getAsJsonArray("knowledgeIds").toString().contains("\"" + knowledge + "\""))
                    || Long.parseLong(str(p, "createTime")) < since || p.get("wrongCount").getAsInt() < least) {
                continue;
            }
            if (!p.has("updateTime")) {
                p.addProperty("updateTime", str(p, "createTime"));
            }
            if (!p.has("userId")) {
                p.addProperty("userId", req.query.getOrDefault("userId", ""));
            }
            rows.add(p);
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        // by wrong count, ASC or DESC, the newest first among equal counts
        String sort = req.query.getOrDefault("frequencySort", "");
        if (sort.isEmpty()) {
            return newest;
        }
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        newest.forEach(sorted::add);
        sorted.sort(java.util.Comparator.comparingInt(e -> ("DESC".equals(sort) ? -1 : 1) * e.getAsJsonObject().get("wrongCount").getAsInt()));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(n));
        return o;
    }

    /** The detail of a wrong or typical question, with its labels and answer history. */
    private static JsonObject detail(StandInServer server, JsonObject p) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(p, "id"));
        d.addProperty("questionId", str(p, "questionId"));
        d.addProperty("businessId", str(p, "resourceId"));
        d.addProperty("practiceType", str(p, "practiceType"));
        d.addProperty("mastered", p.get("mastered").getAsBoolean());
        d.addProperty("wrongCount", p.get("wrongCount").getAsInt());
        d.addProperty("answerCount", p.getAsJsonArray("answers").size());
        d.addProperty("createTime", str(p, "createTime"));
        d.addProperty("dataChangeTime", String.valueOf(p.getAsJsonArray("answers").size()));
        d.add("labelList", p.getAsJsonArray("labelList"));
        d.add("historyQuestionAnswerList", p.getAsJsonArray("answers"));
        d.addProperty("hasSimilarQuestion", similar(server, str(p, "questionId")).size() > 0);
        JsonObject videos = server.state.getAsJsonObject("bookVideos");
        d.addProperty("hasMicroCourse", videos.has(str(p, "questionId")) && videos.getAsJsonArray(str(p, "questionId")).size() > 0);
        return d;
    }

    /** The question contents of the stored resources, other than the given question. */
    private static JsonArray similar(StandInServer server, String questionId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.list("bookQuestions")) {
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("assignmentQuestionList")) {
                JsonObject content = q.getAsJsonObject().getAsJsonObject("questionContent");
                if (!str(content.getAsJsonObject("property"), "id").equals(questionId)) {
                    out.add(content);
                }
            }
        }
        return out;
    }

    /** A self-made question's content, from the item the app sends; its sub-questions likewise. */
    private static JsonObject content(JsonObject item, String id, int order) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("questionType", str(item, "questionType"));
        c.addProperty("order", order);
        c.addProperty("sort", order);
        c.addProperty("isChild", id.contains("-"));
        JsonObject none = new JsonObject();
        none.add("png", new JsonArray());
        c.add("stemImage", item.has("stemImage") ? item.get("stemImage") : none);
        c.add("answerImage", none);
        c.add("explanationImage", none);
        for (String key : new String[] {"objectiveOption", "objectiveAnswer"}) {
            JsonArray values = new JsonArray();
            for (String v : str(item, key).split(",")) {
                if (!v.isEmpty()) {
                    values.add(v);
                }
            }
            c.add("objectiveOption".equals(key) ? key : "objectiveAnswerTexts", values);
        }
        JsonArray subs = new JsonArray();
        if (item.has("subQuestionList")) {
            for (JsonElement sub : item.getAsJsonArray("subQuestionList")) {
                subs.add(content(sub.getAsJsonObject(), id + "-" + (subs.size() + 1), subs.size() + 1));
            }
        }
        c.add("subQuestions", subs);
        return c;
    }

    /** The trainings of the asked subject, each with its right and wrong numbers once marked (-1 before). */
    private static JsonArray trainings(StandInServer server, StandInServer.Request req) {
        String subject = req.query.get("subjectCode");
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.list("bookTrainings")) {
            JsonObject t = e.getAsJsonObject();
            if (subject != null && !subject.isEmpty() && !subject.equals(str(t, "subjectCode"))) {
                continue;
            }
            int right = 0;
            int wrong = 0;
            for (JsonElement q : t.getAsJsonArray("trainingQuestionList")) {
                if (q.getAsJsonObject().get("isChecked").getAsBoolean()) {
                    right += "ALL_CORRECT".equals(str(q.getAsJsonObject(), "markResult")) ? 1 : 0;
                    wrong += "ALL_CORRECT".equals(str(q.getAsJsonObject(), "markResult")) ? 0 : 1;
                }
            }
            boolean marked = "CHECKED".equals(str(t, "submitState"));
            t.addProperty("rightNumber", marked ? right : -1);
            t.addProperty("wrongNumber", marked ? wrong : -1);
            rows.add(t);
        }
        return rows;
    }

    private static JsonObject training(StandInServer server, String id) {
        return find(server.list("bookTrainings"), "id", id);
    }

    static void register(StandInServer server) {
        JsonObject state = server.state;
        // subjects
        server.on("GET", BOOK + "user-subjects/user/{userId}/summary/page", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.list("bookSubjects")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                String code = str(s, "subjectCode");
                int wrong = 0;
                int typical = 0;
                for (JsonElement p : server.list("bookPractices")) {
                    if (code.equals(str(p.getAsJsonObject(), "subjectCode"))) {
                        if ("WRONG".equals(str(p.getAsJsonObject(), "kind"))) {
                            wrong++;
                        } else {
                            typical++;
                        }
                    }
                }
                row.addProperty("id", Long.parseLong(str(s, "id")));
                row.addProperty("subjectCode", code);
                row.addProperty("subjectName", str(s, "subjectName"));
                row.addProperty("userId", Long.parseLong(req.vars.get("userId")));
                row.addProperty("wrongNumber", wrong);
                row.addProperty("typicalNumber", typical);
                int notebooks = 0;
                for (JsonElement n : server.list("bookNotebooks")) {
                    notebooks += code.equals(str(n.getAsJsonObject(), "subjectCode")) ? 1 : 0;
                }
                row.addProperty("notebookNumber", String.valueOf(notebooks));
                row.addProperty("isSystem", s.get("isSystem").getAsBoolean());
                rows.add(row);
            }
            return page(rows, req);
        });
        server.on("GET", BOOK + "user-subjects/user/{userId}", req -> server.list("bookSubjects"));
        server.on("POST", BOOK + "user-subjects/user/{userId}", req -> {
            JsonObject subject = new JsonObject();
            long id = 0;
            for (JsonElement e : server.list("bookSubjects")) {
                id = Math.max(id, Long.parseLong(str(e.getAsJsonObject(), "id")));
            }
            id++;
            subject.addProperty("id", String.valueOf(id));
            subject.addProperty("userId", Integer.parseInt(req.vars.get("userId")));
            subject.addProperty("subjectCode", "U" + id);
            subject.addProperty("subjectName", str(req.json(), "subjectName"));
            subject.addProperty("isSystem", false);
            server.list("bookSubjects").add(subject);
            return subject;
        });
        server.on("PUT", BOOK + "user-subjects/user/{userId}", req -> {
            JsonObject body = req.json();
            find(server.list("bookSubjects"), "id", str(body, "id")).addProperty("subjectName", str(body, "subjectName"));
            return empty();
        });
        server.on("GET", BOOK + "users/{userId}/grade", req -> state.get("bookGrade"));
        server.on("GET", "class-record/student/{studentUserId}/record-count", req -> {
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (JsonElement e : server.list("bookRecords")) {
                counts.merge(str(e.getAsJsonObject(), "subject"), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            counts.forEach((subject, n) -> {
                JsonObject count = new JsonObject();
                count.addProperty("subject", subject);
                count.addProperty("count", n);
                out.add(count);
            });
            return out;
        });

        // exercise book: lists, counts, details and filters
        server.on("GET", BOOK + "practice/{kind}/{id}", req -> {
            String kind = "typical-question".equals(req.vars.get("kind")) ? "TYPICAL" : "WRONG";
            String id = req.vars.get("id");
            if ("training".equals(req.vars.get("kind"))) {
                return "page".equals(id) ? page(trainings(server, req), req) : training(server, id);
            }
            if ("export".equals(req.vars.get("kind"))) {
                JsonObject export = find(server.list("bookExports"), "exportId", id).deepCopy();
                export.addProperty("exportUrl", "http://" + str(export, "host") + "/book-export/" + id + ".pdf");
                return export;
            }
            JsonArray rows = practices(server, kind, req);
            if ("count".equals(id)) {
                return count(rows.size());
            }
            if ("page".equals(id)) {
                return page(rows, req);
            }
            return detail(server, find(server.list("bookPractices"), "id", id));
        });
        server.on("DELETE", BOOK + "practice/{kind}/{id}", req -> {
            server.list("bookPractices").remove(find(server.list("bookPractices"), "id", req.vars.get("id")));
            return empty();
        });
        server.on("PUT", BOOK + "practice/wrong-question/{id}/mastered", req -> {
            find(server.list("bookPractices"), "id", req.vars.get("id"))
                    .addProperty("mastered", Boolean.parseBoolean(req.query.getOrDefault("mastered", "true")));
            return empty();
        });
        server.on("PUT", BOOK + "practice/{practiceId}/label", req -> {
            JsonArray chosen = new JsonArray();
            for (String id : req.query.getOrDefault("labelIdList", "").split(",")) {
                if (!id.isEmpty()) {
                    chosen.add(find(server.list("bookLabels"), "id", id));
                }
            }
            find(server.list("bookPractices"), "id", req.vars.get("practiceId")).add("labelList", chosen);
            return empty();
        });
        server.on("GET", BOOK + "knowledge-trees/practice/{practiceType}/user/{userId}", req -> server.list("bookKnowledgeTrees"));
        server.on("GET", BOOK + "dictionary/time", req -> server.list("bookTimeFilters"));
        server.on("GET", BOOK + "dictionary/platform", req -> server.list("bookPlatformFilters"));
        server.on("POST", BOOK + "resource/assignment/batch-query", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.text()).getAsJsonArray()) {
                for (JsonElement q : server.list("bookQuestions")) {
                    if (str(q.getAsJsonObject(), "id").equals(str(e.getAsJsonObject(), "resourceId"))) {
                        out.add(q);
                    }
                }
            }
            return out;
        });

        // labels
        server.on("GET", BOOK + "labels/user/{userId}", req -> server.list("bookLabels"));
        server.on("POST", BOOK + "labels/user/{userId}", req -> {
            JsonObject label = new JsonObject();
            label.addProperty("id", String.valueOf(System.nanoTime()));
            label.addProperty("name", str(req.json(), "name"));
            label.addProperty("code", "");
            label.addProperty("groupId", "");
            label.addProperty("isDefault", false);
            label.addProperty("use", false);
            server.list("bookLabels").add(label);
            return label;
        });
        server.on("PUT", BOOK + "labels/user/{userId}", req -> {
            for (JsonElement e : JsonParser.parseString(req.text()).getAsJsonArray()) {
                JsonObject edit = e.getAsJsonObject();
                find(server.list("bookLabels"), "id", str(edit, "id")).addProperty("name", str(edit, "name"));
            }
            return empty();
        });
        server.on("DELETE", BOOK + "labels/user/{userId}", req -> {
            for (String id : req.query.getOrDefault("labelIds", "").split(",")) {
                server.list("bookLabels").remove(find(server.list("bookLabels"), "id", id));
            }
            return empty();
        });

        // answers, reforms and self review of a wrong or typical question
        StandInServer.Handler answer = req -> {
            JsonObject history = new JsonObject();
            String answerId = String.valueOf(System.nanoTime());
            history.addProperty("time", String.valueOf(System.currentTimeMillis()));
            history.addProperty("businessId", answerId);
            history.add("questionAnswers", JsonParser.parseString(req.text()));
            history.addProperty("openAnswer", true);
            for (JsonElement e : server.list("bookPractices")) {
                if (str(e.getAsJsonObject(), "id").equals(req.vars.get("practiceId"))) {
                    e.getAsJsonObject().getAsJsonArray("answers").add(history);
                }
            }
            // one result a stem, under the new answer's id
            JsonArray results = new JsonArray();
            for (JsonElement e : history.getAsJsonArray("questionAnswers")) {
                JsonObject result = new JsonObject();
                result.addProperty("businessId", answerId);
                result.addProperty("stemId", str(e.getAsJsonObject(), "stemId"));
                result.addProperty("questionType", str(e.getAsJsonObject(), "questionType"));
                results.add(result);
            }
            return results;
        };
        server.on("POST", BOOK + "practice/{practiceType}/{practiceId}/user/{userId}/question/{questionId}/answer", answer);
        server.on("POST", BOOK + "practice/{practiceType}/{practiceId}/user/{userId}/similar-question/{originQuestionId}/answer", answer);
        server.on("POST", BOOK + "practice/{practiceType}/{practiceId}/user/{userId}/question/{questionId}/mark", req -> {
            find(server.list("bookPractices"), "id", req.vars.get("practiceId")).add("marks", JsonParser.parseString(req.text()));
            return empty();
        });
        server.on("POST", BOOK + "practice/{practiceType}/{practiceId}/user/{userId}/addition", req -> {
            find(server.list("bookPractices"), "id", req.vars.get("practiceId")).add("additions", JsonParser.parseString(req.text()));
            return empty();
        });
        server.on("POST", BOOK + "questions", req -> {
            JsonObject body = req.json();
            String id = String.valueOf(System.nanoTime());
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("kind", "WRONG");
            p.addProperty("questionId", id);
            p.addProperty("resourceId", id);
            p.addProperty("subjectCode", str(body, "subjectCode"));
            p.addProperty("mastered", false);
            p.addProperty("wrongCount", 1);
            p.addProperty("practiceType", "WRONG");
            JsonObject platform = new JsonObject();
            platform.addProperty("id", "SELF");
            platform.addProperty("name", "自建");
            p.add("platform", platform);
            p.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            p.add("knowledgeIds", body.get("knowledgeList"));
            JsonArray labels = new JsonArray();
            for (JsonElement label : body.getAsJsonArray("labelList")) {
                labels.add(find(server.list("bookLabels"), "id", label.getAsString()));
            }
            p.add("labelList", labels);
            p.add("answers", new JsonArray());
            // the question's resource, which the list asks for by resourceId
            JsonObject item = body.getAsJsonObject("questionItem");
            JsonObject property = new JsonObject();
            property.addProperty("id", id);
            property.addProperty("name", "");
            property.addProperty("subject", str(body, "subjectCode"));
            property.addProperty("type", str(item, "questionType"));
            property.add("knowledges", new JsonArray());
            JsonObject question = new JsonObject();
            question.add("property", property);
            question.add("content", content(item, "c" + id, 1));
            JsonObject entry = new JsonObject();
            entry.addProperty("sort", 1);
            entry.add("scores", new JsonArray());
            entry.add("questionContent", question);
            JsonObject resource = new JsonObject();
            resource.addProperty("id", id);
            resource.addProperty("name", "");
            resource.addProperty("subject", str(body, "subjectCode"));
            resource.addProperty("source", "SELF");
            resource.addProperty("classify", "SELF");
            resource.add("assignmentQuestionList", new JsonArray());
            resource.getAsJsonArray("assignmentQuestionList").add(entry);
            server.list("bookQuestions").add(resource);
            // the practice last, so that whoever sees it finds its resource too
            server.list("bookPractices").add(p);
            return new JsonObject();
        });
        server.on("GET", BOOK + "resource/question/{questionId}/micro-course", req -> {
            JsonObject videos = state.getAsJsonObject("bookVideos");
            return videos.has(req.vars.get("questionId")) ? videos.get(req.vars.get("questionId")) : new JsonArray();
        });
        server.on("GET", BOOK + "resource/question/{questionId}/similar", req -> similar(server, req.vars.get("questionId")));
        server.on("POST", BOOK + "practice/temp", req -> {
            JsonObject temp = new JsonObject();
            temp.addProperty("practiceId", "temp" + System.nanoTime());
            return temp;
        });

        // export of questions
        server.on("POST", BOOK + "practice/{practiceType}/question/export", req -> {
            String kind = req.vars.get("practiceType").startsWith("TYPICAL") ? "TYPICAL" : "WRONG";
            JsonObject export = new JsonObject();
            export.addProperty("success", true);
            export.addProperty("exportId", "e" + (server.list("bookExports").size() + 1));
            export.addProperty("questionNumber", practices(server, kind, req).size());
            export.addProperty("host", req.header("Host"));
            server.list("bookExports").add(export);
            return export;
        });
        server.on("GET", "book-export/{file}", req -> new StandInServer.Raw(200, "application/pdf",
                ("%PDF-1.4\n% " + req.vars.get("file") + "\n").getBytes(StandardCharsets.UTF_8)));

        // smart training
        server.on("POST", BOOK + "practice/training", req -> {
            JsonObject training = new JsonObject();
            JsonArray questions = new JsonArray();
            String id = "tr" + (server.list("bookTrainings").size() + 1);
            int limit = Integer.parseInt(req.query.getOrDefault("limit", "0"));
            for (JsonElement e : practices(server, "WRONG", req)) {
                if (limit > 0 && questions.size() == limit) {
                    break;
                }
                JsonObject q = new JsonObject();
                q.addProperty("questionId", str(e.getAsJsonObject(), "questionId"));
                q.addProperty("resourceId", str(e.getAsJsonObject(), "resourceId"));
                q.addProperty("trainingId", id);
                q.addProperty("isChecked", false);
                q.addProperty("markResult", "");
                q.add("stemAnswerList", new JsonArray());
                questions.add(q);
            }
            training.addProperty("id", id);
            training.addProperty("name", "智能训练" + id.substring(2));
            training.addProperty("subjectCode", req.query.getOrDefault("subjectCode", ""));
            training.addProperty("practiceType", "TRAINING");
            training.addProperty("submitState", "CREATED");
            training.addProperty("questionNumber", questions.size());
            training.addProperty("completeAnswerNumber", 0);
            training.addProperty("correctRate", -1);
            training.addProperty("costTime", "0");
            training.add("trainingQuestionList", questions);
            server.list("bookTrainings").add(training);
            return training;
        });
        server.on("POST", BOOK + "practice/training/{trainingId}/answer", req -> {
            JsonObject training = training(server, req.vars.get("trainingId"));
            JsonObject body = req.json();
            training.addProperty("submitState", "SUBMITTED");
            training.addProperty("costTime", str(body, "costTime"));
            for (JsonElement e : body.getAsJsonArray("practiceAnswerCreateList")) {
                JsonObject answered = e.getAsJsonObject();
                for (JsonElement q : training.getAsJsonArray("trainingQuestionList")) {
                    if (str(q.getAsJsonObject(), "questionId").equals(str(answered, "questionId"))) {
                        q.getAsJsonObject().add("stemAnswerList", answered.get("stemAnswerList"));
                    }
                }
            }
            training.addProperty("completeAnswerNumber", body.getAsJsonArray("practiceAnswerCreateList").size());
            return empty();
        });
        server.on("POST", BOOK + "practice/training/{trainingId}/question/{questionId}/mark", req -> {
            JsonObject training = training(server, req.vars.get("trainingId"));
            JsonArray marks = JsonParser.parseString(req.text()).getAsJsonArray();
            // a stem left unmarked is not right
            String result = marks.size() == 0 ? "" : "ALL_CORRECT";
            for (JsonElement m : marks) {
                String r = str(m.getAsJsonObject(), "markResult");
                if (!"ALL_CORRECT".equals(r)) {
                    result = "PARTIALLY_CORRECT".equals(r) ? "PARTIALLY_CORRECT" : "INCORRECT";
                }
            }
            JsonObject question = find(training.getAsJsonArray("trainingQuestionList"), "questionId", req.vars.get("questionId"));
            question.addProperty("isChecked", true);
            question.addProperty("markResult", result);
            JsonObject response = question.deepCopy();
            response.addProperty("trainingId", str(training, "id"));
            return response;
        });
        server.on("PUT", BOOK + "practice/training/{trainingId}/finish-mark", req -> {
            training(server, req.vars.get("trainingId")).addProperty("submitState", "CHECKED");
            return empty();
        });
        server.on("GET", BOOK + "practice/training/{trainingId}/statistics", req -> {
            JsonObject training = training(server, req.vars.get("trainingId"));
            int total = training.getAsJsonArray("trainingQuestionList").size();
            int right = 0;
            for (JsonElement q : training.getAsJsonArray("trainingQuestionList")) {
                if ("ALL_CORRECT".equals(str(q.getAsJsonObject(), "markResult"))) {
                    right++;
                }
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("completeQuestionNum", training.get("completeAnswerNumber").getAsInt());
            statistics.addProperty("totalQuestionNum", total);
            statistics.addProperty("masteredQuestionNum", right);
            statistics.addProperty("correctRate", total == 0 ? 0 : right * 100f / total);
            statistics.addProperty("costTime", Long.parseLong(str(training, "costTime").isEmpty() ? "0" : str(training, "costTime")));
            training.addProperty("correctRate", total == 0 ? 0 : right * 100f / total);
            statistics.add("trainingQuestionList", training.get("trainingQuestionList"));
            // the week's finished trainings (the stand-in keeps no dates: all finished ones)
            JsonObject week = new JsonObject();
            int number = 0;
            int mastered = 0;
            long weekTime = 0;
            for (JsonElement t : server.list("bookTrainings")) {
                if ("CHECKED".equals(str(t.getAsJsonObject(), "submitState"))) {
                    number++;
                    weekTime += Long.parseLong(str(t.getAsJsonObject(), "costTime").isEmpty() ? "0" : str(t.getAsJsonObject(), "costTime"));
                    for (JsonElement q : t.getAsJsonObject().getAsJsonArray("trainingQuestionList")) {
                        mastered += "ALL_CORRECT".equals(str(q.getAsJsonObject(), "markResult")) ? 1 : 0;
                    }
                }
            }
            week.addProperty("number", number);
            week.addProperty("costTime", weekTime);
            week.addProperty("masteredQuestionNum", mastered);
            statistics.add("trainingWeekStatistics", week);
            return statistics;
        });
        server.on("POST", BOOK + "practice/training/{trainingId}/question/{questionId}/addition", req -> {
            find(training(server, req.vars.get("trainingId")).getAsJsonArray("trainingQuestionList"), "questionId", req.vars.get("questionId"))
                    .add("stemAdditionList", JsonParser.parseString(req.text()));
            return empty();
        });
        // book-android: notebooks and their pages, handwriting, note labels, class records and
        // class exercises. State: bookNotebooks, bookNotePages, bookHandwriting, bookRecords,
        // bookRecordPictures, bookRecordVideos, bookClassExercises, bookClassExeAnswers, and
        // bookFiles (the pictures the records name, base64 by file name).
        java.util.function.BiFunction<JsonObject, String, Boolean> same = (o, v) -> v != null && v.equals(str(o, "id"));
        server.on("GET", BOOK + "notebooks", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.list("bookNotebooks")) {
                if (str(e.getAsJsonObject(), "subjectCode").equals(req.query.getOrDefault("subjectCode", ""))) {
                    rows.add(e);
                }
            }
            return page(rows, req);
        });
        server.on("POST", BOOK + "notebooks", req -> {
            JsonObject book = req.json();
            book.addProperty("id", "n" + System.nanoTime());
            book.addProperty("isDefault", false);
            book.addProperty("createTime", System.currentTimeMillis());
            book.addProperty("updateTime", System.currentTimeMillis());
            book.remove("studySectionCode");
            server.list("bookNotebooks").add(book);
            return book;
        });
        server.on("PUT", BOOK + "notebooks/{id}", req -> {
            JsonObject book = find(server.list("bookNotebooks"), "id", req.vars.get("id"));
            book.addProperty("name", str(req.json(), "name"));
            book.addProperty("updateTime", System.currentTimeMillis());
            return book;
        });
        server.on("DELETE", BOOK + "notebooks/{id}", req -> {
            JsonObject book = find(server.list("bookNotebooks"), "id", req.vars.get("id"));
            server.list("bookNotebooks").remove(book);
            for (int i = server.list("bookNotePages").size() - 1; i >= 0; i--) {
                if (str(server.list("bookNotePages").get(i).getAsJsonObject(), "notebookId").equals(req.vars.get("id"))) {
                    server.list("bookNotePages").remove(i);
                }
            }
            return book;
        });
        // pages, kept in noteSort order within a notebook
        server.on("GET", BOOK + "notebooks/{notebookId}/notes", req -> {
            String wanted = req.query.getOrDefault("knowledgeIdList", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : server.list("bookNotePages")) {
                JsonObject p = e.getAsJsonObject();
                boolean labelled = wanted.isEmpty();
                for (JsonElement k : p.getAsJsonArray("knowledgeList")) {
                    labelled |= java.util.Arrays.asList(wanted.split(",")).contains(str(k.getAsJsonObject(), "knowledgeId"));
                }
                if (str(p, "notebookId").equals(req.vars.get("notebookId")) && labelled) {
                    out.add(p);
                }
            }
            return out;
        });
        server.on("POST", BOOK + "notebooks/{notebookId}/notes", req -> {
            JsonObject p = req.json();
            int sort = p.has("noteSort") ? p.get("noteSort").getAsInt() : 0;
            for (JsonElement e : server.list("bookNotePages")) {
                JsonObject other = e.getAsJsonObject();
                if (str(other, "notebookId").equals(req.vars.get("notebookId")) && other.get("noteSort").getAsInt() >= sort) {
                    other.addProperty("noteSort", other.get("noteSort").getAsInt() + 1);
                }
            }
            p.addProperty("id", "np" + System.nanoTime());
            p.addProperty("notebookId", req.vars.get("notebookId"));
            p.addProperty("noteSort", sort);
            p.addProperty("createTime", System.currentTimeMillis());
            p.addProperty("updateTime", System.currentTimeMillis());
            p.add("knowledgeList", new JsonArray());
            server.list("bookNotePages").add(p);
            return p;
        });
        server.on("PUT", BOOK + "notebooks/{notebookId}/notes/{noteId}", req -> {
            JsonObject p = find(server.list("bookNotePages"), "id", req.vars.get("noteId"));
            p.add("notes", req.json().get("notes"));
            p.addProperty("updateTime", System.currentTimeMillis());
            return p;
        });
        server.on("DELETE", BOOK + "notebooks/{notebookId}/notes/{noteId}", req -> {
            JsonObject p = find(server.list("bookNotePages"), "id", req.vars.get("noteId"));
            server.list("bookNotePages").remove(p);
            return p;
        });
        // knowledge labels of a page
        server.on("GET", BOOK + "knowledge-trees", req -> server.list("bookKnowledgeTrees"));
        server.on("GET", BOOK + "notebooks/{notebookId}/notes/{noteId}/knowledge", req ->
                find(server.list("bookNotePages"), "id", req.vars.get("noteId")).get("knowledgeList"));
        server.on("PUT", BOOK + "notebooks/{notebookId}/notes/{noteId}/knowledge", req -> {
            JsonObject p = find(server.list("bookNotePages"), "id", req.vars.get("noteId"));
            JsonArray labels = new JsonArray();
            for (JsonElement id : JsonParser.parseString(req.text()).getAsJsonArray()) {
                JsonObject label = new JsonObject();
                label.addProperty("knowledgeId", id.getAsString());
                label.addProperty("knowledgeName", str(find(server.list("bookKnowledgeTrees"), "guid", id.getAsString()), "name"));
                labels.add(label);
            }
            p.add("knowledgeList", labels);
            return p;
        });
        server.on("GET", BOOK + "knowledge-trees/notebook/{notebookId}", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement tree : server.list("bookKnowledgeTrees")) {
                for (JsonElement e : server.list("bookNotePages")) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "notebookId").equals(req.vars.get("notebookId")) && !out.contains(tree)
                            && p.getAsJsonArray("knowledgeList").toString().contains("\"" + str(tree.getAsJsonObject(), "guid") + "\"")) {
                        out.add(tree);
                    }
                }
            }
            return out;
        });
        // handwriting: the body's content is the gzip of a JSON list of notes, one id per note
        server.on("POST", "api/handwriting/content", req -> {
            byte[] zipped = str(req.json(), "content").getBytes(StandardCharsets.ISO_8859_1);
            String notes = new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
            JsonArray ids = new JsonArray();
            for (JsonElement e : JsonParser.parseString(notes).getAsJsonArray()) {
                JsonObject note = e.getAsJsonObject();
                note.addProperty("id", "hw" + System.nanoTime());
                server.list("bookHandwriting").add(note);
                ids.add(str(note, "id"));
            }
            return ids;
        });
        server.on("GET", "book-files/handwriting/{id}", req -> new StandInServer.Raw(200, "application/json",
                str(find(server.list("bookHandwriting"), "id", req.vars.get("id")), "content").getBytes(StandardCharsets.UTF_8)));
        server.on("POST", "api/handwriting/s", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : JsonParser.parseString(req.text()).getAsJsonArray()) {
                // a homework answer's id is the handwriting JSON it uploaded: the answer is read from it
                if (!id.isJsonNull() && id.getAsString().startsWith("{")) {
                    JsonObject note = JsonParser.parseString(id.getAsString()).getAsJsonObject();
                    note.addProperty("id", id.getAsString());
                    if (!note.has("images")) {
                        note.add("images", new JsonArray());
                    }
                    out.add(note);
                }
                for (JsonElement e : server.list("bookHandwriting")) {
                    if (!id.isJsonNull() && same.apply(e.getAsJsonObject(), id.getAsString())) {
                        out.add(e);
                    }
                }
            }
            return out;
        });
        // class records
        server.on("GET", "class-record/student/{studentUserId}/list", req -> {
            JsonArray rows = new JsonArray();
            long start = Long.parseLong(req.query.getOrDefault("startTime", "0"));
            long end = Long.parseLong(req.query.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)));
            for (JsonElement e : server.list("bookRecords")) {
                JsonObject r = e.getAsJsonObject();
                long time = Long.parseLong(str(r, "classTime"));
                if (str(r, "subject").equals(req.query.getOrDefault("subject", str(r, "subject")))
                        && (!"true".equals(req.query.get("collected")) || r.get("collected").getAsBoolean())
                        && time >= start && time <= end) {
                    rows.add(r);
                }
            }
            int size = Integer.parseInt(req.query.getOrDefault("ps", "20"));
            int from = (Integer.parseInt(req.query.getOrDefault("pi", "1")) - 1) * size;
            JsonArray pageRows = new JsonArray();
            for (int i = Math.max(0, from); i < rows.size() && i < from + size; i++) {
                pageRows.add(rows.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", rows.size());
            result.add("rows", pageRows);
            return result;
        });
        server.on("PUT", "class-record/student/{studentUserId}/{id}/collect/{flag}", req -> {
            find(server.list("bookRecords"), "id", req.vars.get("id")).addProperty("collected", Boolean.parseBoolean(req.vars.get("flag")));
            return empty();
        });
        server.on("PUT", "class-record/student/{studentUserId}/{id}/custom_name", req -> {
            find(server.list("bookRecords"), "id", req.vars.get("id")).addProperty("customName", str(req.json(), "customName"));
            return true;
        });
        server.on("DELETE", "class-record/student/{studentUserId}/{id}", req -> {
            server.list("bookRecords").remove(find(server.list("bookRecords"), "id", req.vars.get("id")));
            return empty();
        });
        StandInServer.Handler pictures = req -> {
            String kind = req.path.substring(0, req.path.lastIndexOf('/'));
            JsonArray out = new JsonArray();
            for (JsonElement e : server.list("bookRecordPictures")) {
                JsonObject pic = e.getAsJsonObject();
                if (kind.endsWith(str(pic, "kind")) && str(pic, "classRecordId").equals(req.query.get("classRecordId"))) {
                    out.add(pic);
                }
            }
            return out;
        };
        server.on("GET", "book-files/{file}", req -> {
            JsonObject files = state.getAsJsonObject("bookFiles");
            return files.has(req.vars.get("file"))
                    ? new StandInServer.Raw(200, "image/png", java.util.Base64.getDecoder().decode(files.get(req.vars.get("file")).getAsString()))
                    : new StandInServer.Raw(404, "text/plain", new byte[0]);
        });
        server.on("GET", "blackboard/list", pictures);
        server.on("GET", "screen-push/list", pictures);
        server.on("GET", "broadcast/list", pictures);
        server.on("GET", "class-record/{classRecordId}/real-videos", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.list("bookRecordVideos")) {
                if (str(e.getAsJsonObject(), "classRecordId").equals(req.vars.get("classRecordId"))) {
                    out.add(e);
                }
            }
            return out;
        });
        // class exercises: answers, comments, handwriting, appraisal, and marking as typical
        server.on("GET", "interactive/student/{studentId}/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.list("bookClassExercises")) {
                if (str(e.getAsJsonObject(), "classRecordId").equals(req.query.get("classRecordId"))) {
                    out.add(e);
                }
            }
            return out;
        });
        java.util.function.BiFunction<String, String, JsonObject> exeAnswer = (interactive, stem) -> {
            for (JsonElement e : server.list("bookClassExeAnswers")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "interactiveId").equals(interactive) && str(a, "stemQuestionId").equals(stem)) {
                    return a;
                }
            }
            throw new IllegalArgumentException("no answer of " + interactive + "/" + stem);
        };
        server.on("GET", "interactive/{id}/student/{studentUserId}/stem-question/{stemQuestionId}/answer", req -> {
            JsonArray out = new JsonArray();
            out.add(exeAnswer.apply(req.vars.get("id"), req.vars.get("stemQuestionId")));
            return out;
        });
        server.on("GET", "interactive/{id}/student/{studentUserId}/question/{questionId}/answer", req -> {
            JsonObject stem = new JsonObject();
            stem.add("answerImage", exeAnswer.apply(req.vars.get("id"), req.vars.get("questionId")).get("answerImage"));
            return stem;
        });
        server.on("GET", "interactive/{interactiveId}/stem-question/{stemQuestionId}/comment", req -> {
            JsonObject a = exeAnswer.apply(req.vars.get("interactiveId"), req.vars.get("stemQuestionId"));
            JsonObject comment = new JsonObject();
            comment.addProperty("subQuestionType", a.get("subQuestionType").getAsInt());
            comment.addProperty("questionId", str(a, "subQuestionId"));
            comment.add("remarks", a.get("remarks"));
            JsonArray out = new JsonArray();
            out.add(comment);
            return out;
        });
        server.on("POST", "interactive/{id}/student/{studentUserId}/handwriting", req -> {
            JsonArray out = new JsonArray();
            JsonArray asked = JsonParser.parseString(req.text()).getAsJsonArray();
            for (JsonElement e : server.list("bookClassExeAnswers")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "interactiveId").equals(req.vars.get("id")) && asked.contains(a.get("stemQuestionId"))) {
                    out.addAll(a.getAsJsonArray("classroomRemarkList"));
                }
            }
            return out;
        });
        server.on("GET", BOOK + "blackboard/interactive/{interactiveId}/stem-question/{stemQuestionId}/appraise", req ->
                exeAnswer.apply(req.vars.get("interactiveId"), req.vars.get("stemQuestionId")).get("appraise"));
        server.on("POST", BOOK + "practice/typical-question", req -> {
            JsonObject dto = req.json();
            String question = str(dto, "questionId");
            JsonArray practices = server.list("bookPractices");
            for (int i = practices.size() - 1; i >= 0; i--) {
                JsonObject p = practices.get(i).getAsJsonObject();
                if ("TYPICAL".equals(str(p, "kind")) && question.equals(str(p, "questionId"))) {
                    practices.remove(i);
                }
            }
            if (dto.has("isTypical") && dto.get("isTypical").getAsBoolean()) {
                JsonObject p = new JsonObject();
                p.addProperty("id", "t" + System.nanoTime());
                p.addProperty("kind", "TYPICAL");
                p.addProperty("questionId", question);
                p.addProperty("resourceId", str(dto, "businessId"));
                p.addProperty("subjectCode", str(dto, "subjectCode"));
                p.addProperty("practiceType", "TYPICAL");
                p.addProperty("questionSource", str(dto, "questionSource"));
                p.addProperty("mastered", false);
                p.addProperty("wrongCount", 0);
                p.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
                p.add("labelList", new JsonArray());
                p.add("answers", new JsonArray());
                practices.add(p);
            }
            return empty();
        });
        server.on("POST", BOOK + "practice/typical-question/user/{userId}/batch-query", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : JsonParser.parseString(req.text()).getAsJsonArray()) {
                JsonObject check = new JsonObject();
                boolean typical = false;
                for (JsonElement e : server.list("bookPractices")) {
                    typical |= "TYPICAL".equals(str(e.getAsJsonObject(), "kind")) && id.getAsString().equals(str(e.getAsJsonObject(), "questionId"));
                }
                check.addProperty("isTypical", typical);
                check.addProperty("userId", Integer.parseInt(req.vars.get("userId")));
                check.addProperty("questionId", id.getAsString());
                out.add(check);
            }
            return out;
        });
    }
}

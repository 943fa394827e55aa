package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Study materials: the student's answers to the materials and the corrections added after marking
 * (as the submit and revise endpoints stored them), the teacher's marks on them, the points for
 * browsing every material, and the WOPI link service that hands out the viewer page of an office
 * file. State: materialsMarks (StudyMaterialReviewResponse by receivedId), materialsPoints,
 * materialsReceiverMarks (StudyMaterialMarkResponse by publishId/receiverId), materialsReviews (by publishId).
 */
final class MaterialsApi {
    private MaterialsApi() {
    }

    static void register(StandInServer server) {
        server.on("GET", "api/assignment/received/{receiveId}/study-material-answers", req -> {
            JsonObject answer = null;
            for (JsonElement e : server.list("assignmentSubmissions")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("receiveId").getAsString().equals(req.vars.get("receiveId")) && s.get("assignmentAnswer").isJsonObject()
                        && s.getAsJsonObject("assignmentAnswer").get("assignmentStudyMaterialAnswer") instanceof JsonObject) {
                    answer = s.getAsJsonObject("assignmentAnswer").getAsJsonObject("assignmentStudyMaterialAnswer");
                }
            }
            return answer != null ? answer : materials("answers");
        });
        server.on("GET", "api/assignment/addition/received/{receiveId}/study-material/additions", req -> {
            JsonObject revisions = server.state.has("uiRevisions") ? server.state.getAsJsonObject("uiRevisions") : new JsonObject();
            JsonElement revision = revisions.get(req.vars.get("receiveId"));
            if (revision instanceof JsonObject && ((JsonObject) revision).get("assignmentAddition") instanceof JsonObject) {
                JsonElement addition = ((JsonObject) revision).getAsJsonObject("assignmentAddition").get("assignmentStudyMaterialAdditions");
                if (addition instanceof JsonObject) {
                    return addition;
                }
            }
            return materials("notes");
        });
        server.on("GET", "api/study-material/received/{receiveId}/mark-result", req -> {
            JsonObject marks = map(server, "materialsMarks");
            if (marks.has(req.vars.get("receiveId"))) {
                return marks.get(req.vars.get("receiveId"));
            }
            JsonObject none = new JsonObject();
            none.addProperty("score", 0);
            none.add("markNotes", new JsonArray());
            return none;
        });
        // points for having opened every material of a received assignment, granted once
        server.on("POST", "api/excitation/study-material/received/{receiveId}/browse", req -> {
            return AssignmentApi.grantOnce(map(server, "materialsPoints"), req.vars.get("receiveId"), 2, "浏览学习材料 +2");
        });
        // the study materials of a published assignment: those of the received assignment of that publishId
        server.on("GET", "api/study-material/published/{publishId}", req -> {
            for (JsonElement e : server.list("assignmentReceived")) {
                JsonObject received = e.getAsJsonObject();
                JsonElement materials = map(server, "uiStudyMaterials").get(received.get("receivedId").getAsString());
                if (received.get("publishId").getAsString().equals(req.vars.get("publishId")) && materials != null) {
                    return materials;
                }
            }
            return new JsonArray();
        });
        // a receiver's material feedback as a classmate marks it (materialsReceiverMarks by publishId/receiverId),
        // with the mark the marker posts
        server.on("GET", "api/study-material/{publishId}/receiver/{receiverId}/mark/result", req -> {
            JsonObject marks = map(server, "materialsReceiverMarks");
            String key = req.vars.get("publishId") + "/" + req.vars.get("receiverId");
            JsonObject mark = marks.has(key) ? marks.getAsJsonObject(key).deepCopy() : new JsonObject();
            for (String name : new String[] {"answers", "studyMaterials", "additionStudyMaterials", "markNotes", "receiverNotes", "additionNotes", "review"}) {
                if (!mark.has(name)) {
                    mark.add(name, new JsonArray());
                }
            }
            return mark;
        });
        server.on("POST", "api/study-material/{publishId}/receiver/{receiverId}/mark/result", req -> {
            JsonObject marks = map(server, "materialsReceiverMarks");
            String key = req.vars.get("publishId") + "/" + req.vars.get("receiverId");
            if (!marks.has(key)) {
                marks.add(key, new JsonObject());
            }
            JsonObject posted = req.json();
            JsonObject result = new JsonObject();
            result.add("code", posted.get("markResult"));
            marks.getAsJsonObject(key).add("markResult", result);
            marks.getAsJsonObject(key).add("score", posted.get("score"));
            marks.getAsJsonObject(key).addProperty("marker", req.query.get("marker"));
            return new StandInServer.Raw(200, "application/json", new byte[0]);
        });
        // the teacher's reviews of the material feedback (materialsReviews by publishId)
        server.on("GET", "api/study-material/{publishId}/reviews", req -> {
            JsonElement reviews = map(server, "materialsReviews").get(req.vars.get("publishId"));
            return reviews != null ? reviews : new JsonArray();
        });
        // the app sends the file's url as one path segment; the stand-in's files live under <host>/files/;
        // the viewer page is on the link service the request came to
        server.on("GET", "api/wopi/link/mobile-view/{scheme}//{host}/files/{name}", req -> {
            String link = (req.secure ? "https://" : "http://") + req.header("Host") + "/wopi/view?src="
                    + req.vars.get("scheme") + "//" + req.vars.get("host") + "/files/" + req.vars.get("name");
            return new StandInServer.Raw(200, "text/plain", link.getBytes(StandardCharsets.UTF_8));
        });
        server.on("GET", "wopi/view", req -> new StandInServer.Raw(200, "text/html; charset=utf-8",
                ("<html><body><a href=\"" + req.query.get("src") + "\">" + req.query.get("src") + "</a></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject materials(String listName) {
        JsonObject none = new JsonObject();
        none.add(listName, new JsonArray());
        none.add("studyMaterials", new JsonArray());
        return none;
    }

    private static JsonObject map(StandInServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonObject());
        }
        return server.state.getAsJsonObject(name);
    }
}

/*
 * Checks the homework data layer on Robolectric against the StandInServer started in setUp. The
 * checks cover the subject list and its pages, reminders, submitting an answer with the stored
 * behaviour log, uploading a file twice, handwriting upload and the pad events the collector adds.
 * setUp configures the Assignment singleton with a gateway and a fixed user before any source or
 * repository is made, so every call below carries that user's token and authorization. Suspend
 * functions are driven from Java through await, Room work runs off the test thread through io, and
 * results are read back from the server's named JSON lists.
 */
package com.galrizo.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.galrizo.android.filemanager.upload.bean.UploadFileResult;
import com.galrizo.api.response.AssignmentSubjectStateDTO;
import com.galrizo.api.response.ExpediteBean;
import com.galrizo.api.response.HandwritingBodyWrapper;
import com.galrizo.api.response.PageListResponse;
import com.galrizo.api.response.ReceiveAssignmentDTO;
import com.galrizo.assignment.database.converters.DataPointContent;
import com.galrizo.assignment.database.entity.AssignmentQuestionBean;
import com.galrizo.assignment.database.entity.CollectBean;
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository;
import com.galrizo.assignment.datasource.AssignmentDetailRepository;
import com.galrizo.assignment.datasource.UserInfoSource;
import com.galrizo.assignment.datasource.local.CollectLocalSourceImpl;
import com.galrizo.assignment.datasource.net.AssignmentListNetSourceImpl;
import com.galrizo.assignment.datasource.net.RemarkDataNetSource;
import com.galrizo.assignment.upload.UploadsManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.blackboard.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Homework data jobs against the stand-in: the list, submitting with the behaviour log, uploads. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkDataTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // The handle is kept so the tests can read back what the calls stored in the server's
        // lists.
        server = StandIn.start();
        app = ApplicationProvider.getApplicationContext();
        // Assignment is built before update and before any test creates a source, so sources find
        // it configured.
        Assignment.INSTANCE.createBuilder(app, "http://gateway.example").build();
        // Every query gets a fixed answer; the upload test reads the token and authorization back
        // through userInfo(), so it sends exactly these values.
        Assignment.INSTANCE.update(new UserInfoSource() {
            @Override public String getRealName() { return "张小明"; }
            @Override public String getAppToken() { return "WDHB-Student-Android"; }
            @Override public String getTokenAddress() { return null; }
            @Override public String getAuthorization() { return "Bearer student-token"; }
            @Override public int getLoginUserId() { return 1001; }
        });
    }

    /**
     * Runs a suspend call from Java as the block of runBlocking on an empty context; the lambda
     * gets the scope and the continuation and must pass the continuation as the suspend function's
     * last argument. The cast is unchecked, so a wrong target type only fails with
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Function2<CoroutineScope, Continuation, Object> block) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) block);
    }

    /** Room refuses the main thread. */
    private static <T> T io(java.util.concurrent.Callable<T> call) throws Exception {
        // Blocks on get until the callable has run on a fresh single worker thread; an exception
        // thrown inside reaches the test wrapped in ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read reports end of stream; for the four-byte uploads the
        // first read returns 4 and the next -1, giving a four-byte array.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Linear search of the received rows, comparing receivedId as a long.
     */
    private JsonObject received(long id) {
        for (JsonElement e : server.list("assignmentReceived")) {
            if (e.getAsJsonObject().get("receivedId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        // A missing row fails the test here with the id as the message instead of returning null
        // to the caller.
        throw new AssertionError(id);
    }

    @Test
    public void theListPagesOneClassifyAndSubjectAndReadsReminders() throws Exception {
        AssignmentListNetSourceImpl source = new AssignmentListNetSourceImpl();
        // Unread counts are keyed by subject code, so the map check ignores the order the subjects
        // came back in; a repeated code would keep its last count.
        List<AssignmentSubjectStateDTO> subjects = await((s, c) -> source.syncSubjectList(1, c));
        Map<String, Integer> unread = new HashMap<>();
        for (AssignmentSubjectStateDTO subject : subjects) {
            unread.put(subject.getSubject().getCode(), subject.getUnreadNumber());
        }
        Map<String, Integer> expected = new HashMap<>();
        expected.put("MATH", 1);
        expected.put("CHINESE", 0);
        assertEquals(expected, unread);
        // First page, ten rows, MATH only, other filters null; comparing against a list also
        // checks that 101 comes before 103.
        PageListResponse<ReceiveAssignmentDTO> page = await((s, c) -> source.syncTeachingAssistant(1, null, "MATH", null, 0, 10, c));
        List<Long> ids = new ArrayList<>();
        for (ReceiveAssignmentDTO row : page.getRows()) {
            ids.add(row.getReceivedId());
        }
        assertEquals(java.util.Arrays.asList(101L, 103L), ids);
        List<ExpediteBean> reminders = await((s, c) -> source.getExpediteData("1", false, c));
        // get(0) throws if no reminder came back, so this also requires at least one; once it is
        // read, the same query returns nothing, so read reminders drop out of the list.
        assertTrue(await((s, c) -> source.readMessage(reminders.get(0).messageId, c)));
        List<ExpediteBean> left = await((s, c) -> source.getExpediteData("1", false, c));
        assertTrue(left.isEmpty());
    }

    @Test
    public void submittingSendsTheBehaviourLogAndMarksTheAssignmentSubmitted() throws Exception {
        CollectLocalSourceImpl collects = CollectLocalSourceImpl.Companion.getInstance();
        // One collected action for received id 102 is stored through Room before submitting; the
        // submission must carry it and the local store must be empty afterwards.
        io(() -> collects.save(Collections.singletonList(new CollectBean("entry_sheet", 1000L, "102", new DataPointContent(new HashMap<String, String>())))));
        // A subjective stem question for 102, the only question passed to submitAnswer.
        AssignmentQuestionBean question = new AssignmentQuestionBean();
        question.setReceivedId("102");
        question.setStem(true);
        question.setQuestionId("9001");
        question.setStemId("9101");
        question.setOrder(1);
        question.setSort(1);
        question.setQuestionType("SUBJECTIVE");
        assertTrue(await((s, c) -> AssignmentDetailRepository.Companion.getInstance()
                .submitAnswer("102", 0, 1, 2, null, Collections.singletonList(question), c)));
        // The server marks the received row 102 with submit state code 1 once the answer is
        // accepted.
        assertEquals(1, received(102).getAsJsonObject("submitState").get("code").getAsInt());
        // The last submission for 102 wins; if none is found the empty string makes the contains
        // check fail.
        String submitted = "";
        for (JsonElement e : server.list("assignmentSubmissions")) {
            if (e.getAsJsonObject().get("receiveId").getAsString().equals("102")) {
                submitted = e.toString();
            }
        }
        assertTrue(submitted.contains("entry_sheet"));
        // The log for 102 is gone locally after it was sent.
        assertTrue(io(() -> collects.query("102")).isEmpty());
    }

    @Test
    public void aFileGoesToCosOnceAndASecondUploadReusesIt() throws Exception {
        File file = new File(app.getCacheDir(), "answer.png");
        // A small known body, so the download below can be checked by length alone.
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        UserInfoSource user = Assignment.INSTANCE.userInfo();
        // Both calls upload the same unchanged file; equal file ids show the second call did not
        // make a new stored file.
        UploadFileResult first = await((s, c) -> UploadsManager.Companion.getInstance()
                .uploadSingleFile(app, user.getAppToken(), user.getAuthorization(), file.getPath(), null, c));
        UploadFileResult second = await((s, c) -> UploadsManager.Companion.getInstance()
                .uploadSingleFile(app, user.getAppToken(), user.getAuthorization(), file.getPath(), null, c));
        // The URL is the assertion message, so a failure shows where the file actually went.
        assertTrue(first.getAccessUrl(), first.getAccessUrl().startsWith("http://assignment.cos.stand-in.myqcloud.com/files/"));
        assertEquals(first.getFileId(), second.getFileId());
        // Fetching the access URL returns exactly the four bytes written.
        try (InputStream in = new URL(first.getAccessUrl()).openStream()) {
            assertEquals(4, read(in).length);
        }
    }

    @Test
    public void handwritingIsUploadedGzippedToOss() throws Exception {
        HandwritingBodyWrapper body = HandwritingBodyWrapper.createHandwritingBody("pad-1").withContent("{\"content\":[]}").build();
        // Returns a map from pad id to the stored address for received id 101.
        Map<String, String> urls = await((s, c) -> RemarkDataNetSource.Companion.create()
                .uploadHandwriting("101", Collections.singletonList(body), c));
        assertTrue(urls.get("pad-1"), urls.get("pad-1").contains("handwriting/101/pad-1.json"));
        // The stored object is gzip-compressed: unzipped and read as UTF-8 it gives back the
        // content string unchanged.
        try (InputStream in = new GZIPInputStream(new URL("http://oss.assignment.example/handwriting/101/pad-1.json").openStream())) {
            assertEquals("{\"content\":[]}", new String(read(in), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aPadEventIsClosedWhenTheStudentLeavesThePad() throws Exception {
        CollectLocalSourceImpl collects = CollectLocalSourceImpl.Companion.getInstance();
        DataBuriedPointRepository points = DataBuriedPointRepository.Companion.getInstance();
        Map<String, String> pad = new HashMap<>();
        pad.put("questionId", "1");
        pad.put("stemId", "2");
        // The repository stores collected points asynchronously, so the actions are only read back
        // by the polling loop below.
        points.collect("erase_writing_content", 5000L, "104", pad);
        points.collect("leave_sheet", 6000L, "104", new HashMap<String, String>());
        List<String> actions = new ArrayList<>();
        // Polls up to 50 times at 100 ms (about five seconds) until leave_sheet is stored,
        // rebuilding the list each round sorted by currentTime so the order checked is time order,
        // not insertion order.
        for (int i = 0; i < 50 && !actions.contains("leave_sheet"); i++) {
            Thread.sleep(100);
            List<CollectBean> saved = new ArrayList<>(io(() -> collects.query("104")));
            saved.sort((a, b) -> Long.compare(a.getCurrentTime(), b.getCurrentTime()));
            actions.clear();
            for (CollectBean bean : saved) {
                actions.add(bean.getAction());
            }
        }
        // start_writing_subjective was never collected by the test, so the repository opened a pad
        // event around the erase; if leave_sheet never arrives, get(0) or the index check fails.
        assertEquals("start_writing_subjective", actions.get(0));
        int end = actions.indexOf("end_writing_subjective");
        assertTrue(actions.toString(), end > 0 && end < actions.indexOf("leave_sheet"));
    }
}

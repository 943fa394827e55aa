/*
 * Drives the student app through a class session against the teacher's device and the server.
 * joinTheClass signs in, saves class 501's session and cache-info hosts from the server's class
 * list, clears the static send queue, asks for the teachers online, and runs the SocketService
 * that Robolectric only recorded. It then waits for a new login at the teacher and for class info
 * in the app. Each test has the teacher send JSON commands, some with binary buffers keyed by
 * buffer_id, and checks the page or dialog that opens, the reply the teacher gets, or what lands
 * in the server's state. leave then settles pending sends, stops the socket and client, and
 * destroys the protocol and connection singletons.
 */
package com.pelvalix.classing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvalix.blackboard.StandIn;
import com.pelvalix.blackboard.Start;
import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.classing.projection.helper.ScreenProjectionWindowManager;
import com.pelvalix.classing.projection.view.ScreenProjectionService;
import com.pelvalix.classing.projection.view.activity.ScreenProjectionPermissionActivity;
import com.pelvalix.classing.projection.widget.ScreenProjectionBtnView;
import com.pelvalix.classing.tbroadcast.page.TBroadCastActivity;
import com.pelvalix.classing.tbroadcast.page.TBroadCastScreenshotActivity;
import com.pelvalix.classing.ui.activity.BadgeDialogActivity;
import com.pelvalix.classing.ui.activity.ClassGroupActivity;
import com.pelvalix.classing.ui.activity.ClassingScreenShareActivity;
import com.pelvalix.classing.ui.activity.ClassingTestActivity;
import com.pelvalix.classing.ui.activity.RobAnswerActivity;
import com.pelvalix.classing.ui.activity.ScreenPushActivity;
import com.pelvalix.classing.view.dialog.LostConnDialog;
import com.pelvalix.classing.view.dialog.ScreenLockDialog;
import com.pelvalix.classing.view.dialog.VoteDialog;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.lib_common.socket.client.ClientImpl;
import com.pelvalix.main.MainDelegate;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.wdhb.personal.Student;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import standin.TeacherDevice;

/**
 * The student in the stand-in teacher's class over the app's socket, and what the teacher's
 * commands open.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    /**
     * The teacher's device from TeacherDevice.running(); its received messages are read by command
     * name through receivedWith, always counted from a baseline because earlier tests' messages
     * may still be in the list.
     */
    private TeacherDevice teacher;
    /** The class socket's service that this test's app runs. */
    private SocketService service;

    /**
     * Runs before every test. The class servers are saved and the send queue is cleared before the
     * inquiry, and the service is built only after the inquiry so the loop below finds the start
     * it caused.
     */
    @Before
    public void joinTheClass() throws Exception {
        StandInServer server = Student.signIn();
        teacher = TeacherDevice.running();
        server.state.getAsJsonObject("classroom").addProperty("online", true); // whatever an earlier test left
        Application app = RuntimeEnvironment.getApplication();
        // Makes Settings.canDrawOverlays report true, so windows over other apps, such as the
        // projection button, can be added.
        ShadowSettings.setCanDrawOverlays(true);
        // the class servers as the home page stores them from the platform's list
        for (JsonElement e : server.list("classServers")) {
            // Only entries for classroom 501 are used, the class the login is later checked
            // against; every other entry is skipped.
            if (e.getAsJsonObject().get("ClassId").getAsInt() != 501) {
                continue;
            }
            // IpAddress is "host:port". For example "h:9000" splits into host h and port 9000. A
            // value without a colon throws at address[1].
            String[] address = e.getAsJsonObject().get("IpAddress").getAsString().split(":");
            int type = e.getAsJsonObject().get("Type").getAsInt();
            // Type 1 is saved as the session host and type 2 as the cache-info host; entries of
            // any other type are read but not saved.
            if (type == 1) {
                MainRepository.getInstance().saveSessionHostPort(address[0], Integer.parseInt(address[1]));
            } else if (type == 2) {
                MainRepository.getInstance().saveCacheInfoHostPort(address[0], Integer.parseInt(address[1]));
            }
        }
        // The login count before this test's inquiry, so the wait below needs a login sent by this
        // app and not one already recorded.
        int logins = teacher.receivedWith("userlogin").size();
        // the queue to the teacher's device is the process's: what an earlier test's app still had to send (its lost-connection
        // dialog asks for the teachers again, and a second login answer would end the screen lock) died with that app
        ReflectionHelpers.setStaticField(SocketService.class, "sendQueue", null);
        // Asks for the teachers online. The wait at the end of this method checks the result: a
        // new login reaching the teacher and the class info being set.
        CommProtocolHelper.getInstance().sender.inquireTeachersOnline();
        // Robolectric records the service start; it is run here as the system would
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Every recorded start is drained, but only SocketService's intent is built and
            // started. If none was found, service stays null and leave's setField on it throws.
            if (SocketService.class.getName().equals(started.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and start id 1, as the first start of a
                // service.
                service = Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1).get();
            }
        }
        // Both are needed: the login shows the socket reached the teacher, and the class info
        // shows the app handled the teacher's answer.
        Student.await(() -> teacher.receivedWith("userlogin").size() > logins
                && CommProtocolHelper.getInstance().getCurrentClassInfo() != null);
    }

    @After
    public void leave() {
        // Runs after every test, even a failed one. The steps go in order: pending sends are
        // delivered, the socket closes, then the service's client is stopped.
        Student.settle(); // the sends on their way (SocketService.dealQueueData) reach the teacher before the socket closes
        if (SocketService.getInstance() != null) {
            SocketService.getInstance().closeSocket();
        }
        // the process ends with the test: its service, closed by now, starts no new client from a send still delayed
        // (dealQueueData), and one that such a send started after the app closed it stops
        ReflectionHelpers.setField(service, "isConnecting", true);
        // client is null when no client was started; otherwise onStop ends the one still left.
        ClientImpl left = ReflectionHelpers.getField(service, "client");
        if (left != null) {
            left.onStop();
        }
        // The protocol helper and the connection service are destroyed last, so the next
        // joinTheClass finds none of this class's state in them.
        Student.close();
        CommProtocolHelper.getInstance().destroy();
        ClassServerConnectionServiceImpl.getInstance().onDestroy();
    }

    /** The home page in front, as the student has it when the teacher's commands come. */
    private static void home() {
        // The token is set before initSth and the home page launch. Tests that need the home page
        // in front call this before the teacher sends.
        MainRepository.getInstance().setTokenAddress("token-1001");
        MainDelegate.getInstance().initSth();
        Student.launch(HomePageActivity.class);
    }

    /** Runs the main looper's tasks one at a time (a running decoder keeps it busy) until the condition holds. */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 20000 rounds. When the looper is idle each round sleeps 5 ms, so a condition
        // that never holds fails after about 100 s of sleeping. A looper kept busy by the decoder
        // is stepped one task per round, so the condition is checked again between tasks.
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        // Asserted here, so a timeout fails the calling test at this point.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Base64 image bytes. Decoded, they are the stem_image buffer in the screen-share and
     * screenshot tests. As text, they are the class file content that the pushed screenshot reads.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** Draws one stroke on a whiteboard. */
    static void draw(View pad) {
        // Down time 0 with event times 0, 20 and 40 ms make the three events one gesture, from
        // (10,10) through (60,40) to (90,80).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    private static JsonObject json(String text) {
        // Parses the JSON part for the send overload that also carries binary buffers. Gson throws
        // IllegalStateException if the text is not an object.
        return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void joinsTheOnlineTeachersClassAndLogsOut() {
        // The latest login is the one joinTheClass waited for: userlogin true, class 501 and this
        // student's ID.
        JsonObject login = teacher.receivedWith("userlogin").get(teacher.receivedWith("userlogin").size() - 1).json;
        assertTrue(login.get("userlogin").getAsBoolean());
        assertEquals(501, login.get("classroomid").getAsInt());
        assertEquals(Student.ID, login.get("userid").getAsInt());
        // MATH comes from the class info the app stored from the teacher's answer.
        assertEquals("MATH", CommProtocolHelper.getInstance().getCurrentClassInfo().getSubjectCode());
        assertEquals(501, MainRepository.getInstance().getLastInClass().getClassroomid());

        // sent is the index the logout message will have, so get(sent) reads exactly it.
        int sent = teacher.receivedWith("userlogin").size();
        CommProtocolHelper.getInstance().sender.logoutFromClass(501, "logout_teacher_class_over");
        Student.await(() -> teacher.receivedWith("userlogin").size() > sent);
        // userlogin false marks the logout.
        assertTrue(!teacher.receivedWith("userlogin").get(sent).json.get("userlogin").getAsBoolean());
    }

    @Test
    public void studentStaysInTheClassWhileTheTeacherIsSilent() throws Exception {
        // no command for 35 s: the app's keep-alives, which the teacher's device answers, keep the link alive
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(25));
        int answered = teacher.keepAlivesAnswered.get();
        // Waits for a keep-alive answered after the 25 s, counted from the baseline just taken.
        runUntil(() -> teacher.keepAlivesAnswered.get() > answered);
        Student.settle(); // the answer reached the app
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // The badge page opening after the silence shows the link is still up.
        teacher.send("{\"classroomp2p\":0,\"command\":\"send_badge\",\"data\":{\"user_ids\":[" + Student.ID
                + "],\"badge_reason\":\"积极发言\",\"badge_count\":1}}");
        assertEquals(BadgeDialogActivity.class.getName(), Start.nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void startExerciseOpensTheClassTest() throws Exception {
        // question_source 10 with a stem image in buffer 1. The buffer map's key matches
        // buffer_id, and its bytes travel beside the JSON.
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"start_exercise\",\"question_source\":10,"
                + "\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e01}\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"question_content\":{\"stem_image\":{\"buffer_id\":1,\"width\":4,\"height\":4,\"suffix\":\"png\"},\"questions\":[]}}"),
                Collections.singletonMap(1, new byte[]{1, 2, 3}));
        Intent opened = Start.nextStarted(10000);
        assertEquals(ClassingTestActivity.class.getName(), opened.getComponent().getClassName());
        // The interactive_id arrives unchanged as the testId extra, braces included.
        assertEquals("{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e01}", opened.getExtras().getString("testId"));

        // a question-bank free answer shows its answer page
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"start_exercise\",\"question_source\":20,"
                + "\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e02}\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"question_content\":{\"questions\":[{\"index\":0,\"question_id\":\"q1\",\"question_type\":\"FREE_RESPONSE\","
                + "\"sub_questions\":[{\"question_id\":\"q1-1\",\"question_type\":\"FREE_RESPONSE\",\"stem_image\":[]}]}]}}"),
                Collections.emptyMap());
        Intent bank;
        // Starts left over from the first command may still be queued, so intents are skipped
        // until the one with the second id.
        do {
            bank = Start.nextStarted(10000);
        } while (!"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e02}".equals(bank.getStringExtra("testId")));
        ClassingTestActivity test = Robolectric.buildActivity(ClassingTestActivity.class, bank).setup().get();
        androidx.recyclerview.widget.RecyclerView pages = test.findViewById(R.id.rcv_answers);
        // Waits until there are 2 items, so position 1 exists before the scroll.
        Student.await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2);
        pages.scrollToPosition(1);
        // Position 1 must bind the free-answer holder of ResourcePoolFreesNewAdapter.
        Student.await(() -> pages.findViewHolderForAdapterPosition(1) instanceof com.pelvalix.classing.ui.adapter.ResourcePoolFreesNewAdapter.ViewHolder);
    }

    @Test
    public void handsUpReachesTheTeacher() throws Exception {
        teacher.send("{\"classroomp2p\":0,\"command\":\"start_hands_up\",\"hands_up_id\":\"h-1\","
                + "\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\"}");
        Intent opened = Start.nextStarted(10000);
        assertEquals(RobAnswerActivity.class.getName(), opened.getComponent().getClassName());
        RobAnswerActivity page = Robolectric.buildActivity(RobAnswerActivity.class, opened).setup().get();
        // The click sends hands_up_response, which carries h-1, the hands_up_id from the command.
        page.findViewById(R.id.tv_hand_up).performClick();
        Student.await(() -> !teacher.receivedWith("hands_up_response").isEmpty());
        assertEquals("h-1", teacher.receivedWith("hands_up_response").get(0).json.get("hands_up_id").getAsString());
    }

    @Test
    public void badgeForThisStudentOpensTheBadge() throws Exception {
        // user_ids holds this student's ID. badge_reason arrives as the KEY_REASON extra and
        // badge_count 2 as KEY_POINT.
        teacher.send("{\"classroomp2p\":0,\"command\":\"send_badge\",\"data\":{\"user_ids\":[" + Student.ID
                + "],\"badge_reason\":\"积极发言\",\"badge_count\":2}}");
        Intent opened = Start.nextStarted(10000);
        assertEquals(BadgeDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("积极发言", opened.getStringExtra(BadgeDialogActivity.KEY_REASON));
        assertEquals(2, opened.getIntExtra(BadgeDialogActivity.KEY_POINT, 0));
    }

    @Test
    public void teamStartOpensTheGroupingAndJoinMovesTheStudent() throws Exception {
        teacher.send("{\"teammovement\":\"\",\"command\":\"start_team\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"data\":{\"team_type\":0,\"team_info\":[{\"team_index\":1,\"team_name\":\"第一组\",\"team_capacity\":4,\"team_user\":[]}]}}");
        Intent opened = Start.nextStarted(10000);
        assertEquals(ClassGroupActivity.class.getName(), opened.getComponent().getClassName());
        ClassGroupActivity page = Robolectric.buildActivity(ClassGroupActivity.class, opened).setup().get();
        androidx.recyclerview.widget.RecyclerView teams = page.findViewById(R.id.rcv_group_info);
        // Measuring and laying the list out at 800x600 creates the holder for position 0; without
        // a layout, findViewHolderForAdapterPosition returns null.
        teams.measure(0, 0);
        teams.layout(0, 0, 800, 600);
        teams.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_group_statue).performClick();
        // The server records the join under temporaryTeams, keyed by class_record_id with braces,
        // in team 1's team_user list.
        StandInServer server = StandIn.start();
        Student.await(() -> server.state.getAsJsonObject("temporaryTeams").getAsJsonObject("{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}")
                .getAsJsonArray("team_info").get(0).getAsJsonObject().getAsJsonArray("team_user").size() == 1);
        assertEquals(Student.ID, server.state.getAsJsonObject("temporaryTeams").getAsJsonObject("{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}")
                .getAsJsonArray("team_info").get(0).getAsJsonObject().getAsJsonArray("team_user").get(0).getAsJsonObject().get("user_id").getAsInt());
    }

    @Test
    public void teacherBroadcastFeedsTheDecoderUntilStopped() throws Exception {
        // a device with a hardware H.264 decoder (the fake codec hands each frame straight through)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("vendor.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        // The broadcast is started with the home page in front.
        home();
        teacher.send("{\"classroomp2p\":0,\"command\":\"start_screen_push\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"data\":{\"channel_id\":\"{9a9a9a9a-2222-4c2d-8e9f-0a1b2c3d4e5f}\",\"width\":1280,\"height\":720}}");
        Intent opened = Start.nextStarted(10000);
        assertEquals(TBroadCastActivity.class.getName(), opened.getComponent().getClassName());
        TBroadCastActivity page = Student.launch(TBroadCastActivity.class, opened);
        TextureView video = (TextureView) ((ViewGroup) page.findViewById(R.id.surface_frame)).getChildAt(0);
        // the view system hands the view its texture once it is drawn
        SurfaceTexture texture = new SurfaceTexture(false);
        video.setSurfaceTexture(texture);
        // Setting the texture and then calling the listener by hand gives the page the surface it
        // decodes onto.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1280, 720);
        // buffer_id 1 in the JSON names the bytes under key 1 of the map.
        teacher.send(json("{\"classroomp2p\":0,\"command\":\"screen_push_data\",\"data\":{\"width\":1280,\"height\":720,\"buffer_id\":1,\"frame_type\":1}}"),
                Collections.singletonMap(1, new byte[]{0, 0, 0, 1, 0x67, 0x42}));
        // runUntil is used instead of Student.await because the decoder keeps the looper busy; the
        // shadow view goes once a frame is shown.
        runUntil(() -> page.findViewById(R.id.shadow).getVisibility() == View.GONE);

        // the decoder stops as the texture goes (here before the looper is run again), then a screenshot to annotate
        video.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        Student.tap(page.findViewById(R.id.screen_shot));
        // The annotate page is read from the broadcast page's own shadow, not from Start.
        Intent shot = shadowOf(page).getNextStartedActivity();
        TBroadCastScreenshotActivity annotate = Student.launch(TBroadCastScreenshotActivity.class, shot);
        FrameLayout board = annotate.findViewById(R.id.frameLayout);
        // The board's first child gets its background from the screenshot before a stroke is drawn
        // on it.
        Student.await(() -> board.getChildAt(0).getBackground() != null);
        draw(board.getChildAt(0));
        Student.tap(annotate.findViewById(R.id.tv_post_answer));
        StandInServer server = StandIn.start();
        Student.await(annotate::isFinishing);
        // The upload path has class_record_id without braces, then this student's ID, under a
        // screenshot folder.
        assertTrue(server.state.getAsJsonObject("classFiles").keySet().stream().anyMatch(path -> path.startsWith(
                "/broadcast/classrecord/5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f/user/" + Student.ID + "/screenshot/")));

        teacher.send("{\"classroomp2p\":0,\"command\":\"stop_screen_push\"}");
        // stop_screen_push finishes the broadcast page.
        Student.await(page::isFinishing);
    }

    @Test
    public void tapOnTheBroadcastShowsTheBarUntilItHidesItself() throws Exception {
        home();
        teacher.send("{\"classroomp2p\":0,\"command\":\"start_screen_push\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"data\":{\"channel_id\":\"{9a9a9a9a-2222-4c2d-8e9f-0a1b2c3d4e5f}\",\"width\":1280,\"height\":720}}");
        TBroadCastActivity page = Student.launch(TBroadCastActivity.class, Start.nextStarted(10000));
        View bar = page.findViewById(R.id.bar_control);
        // what the app's background work throws (on a device it ends the app)
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            page.findViewById(R.id.sc_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // The bar shows as soon as the touch is dispatched; hiding comes later by itself.
            assertEquals(View.VISIBLE, bar.getVisibility());
            Student.await(() -> bar.getVisibility() == View.GONE);
            // Running what is still pending after the bar hides lets late background errors reach
            // thrown before it is checked.
            Student.settle();
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            // RxJavaPlugins is static, so resetting the handler keeps later tests' errors out of
            // this list.
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void pushedScreenshotShowsUntilTheTeacherEndsIt() throws Exception {
        // the picture the teacher's device put on the class server
        StandIn.start().state.getAsJsonObject("classFiles").addProperty("/screen-push/7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e01",
                PNG);
        // The file path uses interactive_id without braces, the form the page looks up on the
        // server.
        teacher.send("{\"classroomp2p\":0,\"command\":\"start_view_screenpush\",\"data\":{\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e01}\"}}");
        Intent opened = Start.nextStarted(10000);
        assertEquals(ScreenPushActivity.class.getName(), opened.getComponent().getClassName());
        ScreenPushActivity page = Student.launch(ScreenPushActivity.class, opened);
        ImageView picture = (ImageView) ((FrameLayout) page.findViewById(R.id.frame_layout)).getChildAt(0);
        Student.await(() -> picture.getDrawable() != null);
        teacher.send("{\"classroomp2p\":0,\"command\":\"end_view_screenpush\"}");
        // end_view_screenpush finishes the page.
        Student.await(page::isFinishing);
    }

    @Test
    public void voteSendsTheChosenOption() throws Exception {
        teacher.send("{\"classroomp2p\":0,\"command\":\"start_vote\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"data\":{\"vote_id\":\"v-1\",\"vote_options\":[\"懂了\",\"没懂\"]}}");
        // Both type and isShowing are checked because the latest dialog could be one shown before
        // the vote.
        Student.await(() -> ShadowDialog.getLatestDialog() instanceof VoteDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog vote = ShadowDialog.getLatestDialog();
        ((RadioGroup) vote.findViewById(R.id.radio_group)).check(1);
        vote.findViewById(R.id.sure).performClick();
        Student.await(() -> !teacher.receivedWith("vote_response").isEmpty());
        JsonObject data = teacher.receivedWith("vote_response").get(0).json.getAsJsonObject("data");
        assertEquals("v-1", data.get("vote_id").getAsString());
        assertEquals(1 << 1, data.get("vote_result").getAsInt());
        // Sending the vote also closes the dialog.
        assertTrue(!vote.isShowing());
    }

    @Test
    public void screenLockHoldsUntilTheTeacherDropsOut() throws Exception {
        // the lock takes the MDM provider's branch: Robolectric answers a call to an unknown provider with null, where a device without one throws
        teacher.send("{\"classroomp2p\":0,\"command\":\"screen_lock\",\"data\":{\"locked\":true}}");
        Student.await(() -> ShadowDialog.getLatestDialog() instanceof ScreenLockDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog lock = ShadowDialog.getLatestDialog();
        // With the teacher passive, the lock dialog closes.
        teacher.setTeacherStatus("passive");
        Student.await(() -> !lock.isShowing());
        // The server's state outlives this test, so the online flag is set back, as joinTheClass
        // also does.
        StandIn.start().state.getAsJsonObject("classroom").addProperty("online", true);
    }

    @Test
    public void pushedOutByAnotherLoginShowsTheLostConnection() throws Exception {
        // responselogin 1 with this class and student tells the app that its login was taken over
        // elsewhere.
        teacher.send("{\"responselogin\":1,\"classroomid\":501,\"userid\":\"" + Student.ID + "\"}");
        Student.await(() -> ShadowDialog.getLatestDialog() instanceof LostConnDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // Compared with the string resource, not a literal, so the check holds whatever text the
        // resource has.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mc_login_in_other_device), message.getText().toString());
    }

    @Test
    public void projectionButtonComesWithTheTeachersChannelAndAsksForTheScreen() throws Exception {
        home();
        Application app = RuntimeEnvironment.getApplication();
        // Started services are drained until ScreenProjectionService; if none is left, service
        // becomes null and getComponent throws.
        Intent service = shadowOf(app).getNextStartedService();
        while (!ScreenProjectionService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(ScreenProjectionService.class, service).create().startCommand(0, 1);
        String channel = "\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\",\"data\":{\"channel_id\":\"{9a9a9a9a-3333-4c2d-8e9f-0a1b2c3d4e5f}\"}}";
        teacher.send("{\"classroomp2p\":0,\"command\":\"open_push_channel\"," + channel);
        Student.await(() -> ScreenProjectionWindowManager.getInstance().isScreenProjectionBtnInWindow());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last ScreenProjectionBtnView is taken, since earlier windows may still be listed;
        // get throws if there is none.
        View button = windows.stream().filter(v -> v instanceof ScreenProjectionBtnView).reduce((a, b) -> b).get();
        // Down then up at the same point 50 ms apart is a tap, not a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // no screen capture yet: the system's consent is asked for first
        assertEquals(ScreenProjectionPermissionActivity.class.getName(), Start.nextStarted(5000).getComponent().getClassName());

        teacher.send("{\"classroomp2p\":0,\"command\":\"close_push_channel\"," + channel);
        Student.await(() -> !teacher.receivedWith("unregister_screen_push").isEmpty());
        // After close_push_channel the app unregisters with the teacher and the window manager's
        // state reads -1.
        assertEquals(-1, ScreenProjectionWindowManager.getInstance().getScreenState());
    }

    @Test
    public void sharedScreenIsAnnotatedAndTheNoteUploaded() throws Exception {
        home();
        // finish_exercise with question_source 30 and a stem image opens the screen-share page,
        // not the test page.
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"finish_exercise\",\"question_source\":30,"
                + "\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e03}\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"question_content\":{\"stem_image\":{\"buffer_id\":1,\"width\":1,\"height\":1,\"suffix\":\"png\"}}}"),
                Collections.singletonMap(1, java.util.Base64.getDecoder().decode(PNG)));
        Intent opened = Start.nextStarted(10000);
        assertEquals(ClassingScreenShareActivity.class.getName(), opened.getComponent().getClassName());
        ClassingScreenShareActivity page = Student.launch(ClassingScreenShareActivity.class, opened);
        FrameLayout board = page.findViewById(R.id.frameLayout);
        // The board must have a child with the shared picture as its background before the stroke.
        Student.await(() -> board.getChildCount() > 0 && board.getChildAt(0).getBackground() != null);
        draw(board.getChildAt(0));
        Student.tap(page.findViewById(R.id.tv_post_answer));
        StandInServer server = StandIn.start();
        Student.await(page::isFinishing);
        // The newest handwriting entry carries the class record id without braces.
        assertEquals("5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f", server.list("handwriting").get(server.list("handwriting").size() - 1)
                .getAsJsonObject().get("class_record_id").getAsString());
        JsonObject remark = server.list("screenPushRemarks").get(server.list("screenPushRemarks").size() - 1).getAsJsonObject();
        // The newest remark's uid is the student's ID as a string.
        assertEquals(String.valueOf(Student.ID), remark.get("uid").getAsString());
    }

    /** The class test page that the teacher's start_exercise opens. */
    private ClassingTestActivity startExercise(String interactiveId, int source, String content, java.util.Map<Integer, byte[]> buffers) throws Exception {
        // The command is built from the arguments; intents from earlier commands are skipped until
        // one's testId equals interactiveId.
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"start_exercise\",\"question_source\":" + source + ",\"interactive_id\":\""
                + interactiveId + "\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\",\"question_content\":" + content + "}"), buffers);
        Intent opened;
        do {
            opened = Start.nextStarted(10000);
        } while (!interactiveId.equals(opened.getStringExtra("testId")));
        return Student.launch(ClassingTestActivity.class, opened);
    }

    /**
     * One free-response question q1 with a single sub question q1-1 and no stem images, used by
     * the tests of question-bank pages.
     */
    private static final String FREE_RESPONSE = "{\"questions\":[{\"index\":0,\"question_id\":\"q1\",\"question_type\":\"FREE_RESPONSE\","
            + "\"sub_questions\":[{\"question_id\":\"q1-1\",\"question_type\":\"FREE_RESPONSE\",\"stem_image\":[]}]}]}";

    /** The answer page's item once it is laid out. */
    private static View item(ClassingTestActivity test, int position) {
        // Waits for enough items, scrolls to the position, then waits for its holder, since a
        // holder exists only after layout binds it.
        androidx.recyclerview.widget.RecyclerView pages = test.findViewById(R.id.rcv_answers);
        Student.await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > position);
        pages.scrollToPosition(position);
        Student.await(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void screenshotTestIsAnsweredAndSubmitted() throws Exception {
        ClassingTestActivity test = startExercise("{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e04}", 10,
                "{\"stem_image\":{\"buffer_id\":1,\"width\":1,\"height\":1,\"suffix\":\"png\"},\"questions\":[{\"index\":0,"
                + "\"question_id\":\"s1\",\"question_type\":\"SINGLE_CHOICE\",\"options\":[\"A\",\"B\"]}]}",
                Collections.singletonMap(1, java.util.Base64.getDecoder().decode(PNG)));
        // Item 0 shows the screenshot on a whiteboard; item 1 holds the single-choice options.
        draw(item(test, 0).findViewById(R.id.wbiv_question));
        ((ViewGroup) item(test, 1).findViewById(R.id.cov_option)).getChildAt(1).performClick();
        StandInServer server = StandIn.start();
        // The count before posting, so get(papers) below is the newly sent paper.
        int papers = server.list("papers").size();
        Student.tap(test.findViewById(R.id.tv_post_answer));
        // Posting opens a confirm dialog; the paper is sent only after tv_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Student.await(() -> server.list("papers").size() > papers);
        JsonObject answers = server.list("papers").get(papers).getAsJsonObject().getAsJsonObject("body").getAsJsonObject("answer_content");
        // Option child 1, B, comes back as objective 1 << 1 = 2.
        assertEquals(1 << 1, answers.getAsJsonArray("answers").get(0).getAsJsonObject().get("objective").getAsInt());
        // the stroke on the screenshot went up as the note the paper names
        String note = answers.getAsJsonObject("stem_remark").get("remark_id").getAsString();
        assertTrue(server.list("handwriting").asList().stream().anyMatch(e -> note.equals(e.getAsJsonObject().get("name").getAsString())));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void photoAnswerIsShownAndSentWithThePaper() throws Exception {
        ClassingTestActivity test = startExercise("{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e05}", 20, FREE_RESPONSE, Collections.emptyMap());
        item(test, 1).findViewById(R.id.tv_take_picture_answer).performClick();
        Intent picker = Start.nextStarted(5000);
        // The take-picture button opens the picker's camera activity.
        assertEquals(com.luck.picture.lib.PictureSelectorCameraEmptyActivity.class.getName(), picker.getComponent().getClassName());
        // the camera's picture as the picker hands it back, cropped and compressed
        java.io.File photo = new java.io.File(test.getCacheDir(), "photo.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            // A 320x240 bitmap, so the shown picture's size can be checked against it.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCutPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        StandInServer server = StandIn.start();
        String folder = "/classrecord/7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e05/file/";
        // The result goes to the test page under the picker's own intent, holding one media item
        // whose cut and compress paths are the photo.
        shadowOf(test).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ImageView shown = item(test, 1).findViewById(R.id.iv_picture_one);
        // The image's layout size of 320x240 shows the picture was placed at its pixel size.
        Student.await(() -> shown.getLayoutParams().width == 320 && shown.getLayoutParams().height == 240);
        String uploaded = server.state.getAsJsonObject("classFiles").keySet().stream().filter(path -> path.startsWith(folder)).findFirst().get();
        // The server keeps file content as base64, so the bytes are compared in that form.
        assertEquals(java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(photo.toPath())),
                server.state.getAsJsonObject("classFiles").get(uploaded).getAsString());
        Student.tap(shown);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.pelvalix.classing.view.dialog.ShowBigPictureDialog);
        ShadowDialog.getLatestDialog().dismiss();

        int papers = server.list("papers").size();
        Student.tap(test.findViewById(R.id.tv_post_answer));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Student.await(() -> server.list("papers").size() > papers);
        JsonObject answer = server.list("papers").get(papers).getAsJsonObject().getAsJsonObject("body").getAsJsonObject("answer_content")
                .getAsJsonArray("answers").get(0).getAsJsonObject();
        // The attached image id is the uploaded path after the record's folder.
        assertEquals(uploaded.substring(folder.length()), answer.getAsJsonObject("answer_remark").getAsJsonArray("attached_image_ids").get(0).getAsString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void leavingAfterTheExplanationClosesTheTest() throws Exception {
        ClassingTestActivity test = startExercise("{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e06}", 20, FREE_RESPONSE, Collections.emptyMap());
        // The answer page is laid out before the explanation ends.
        item(test, 1);
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"finish_explain\",\"question_source\":20,"
                + "\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e06}\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\"}"),
                Collections.emptyMap());
        // Back becomes clickable once finish_explain arrives.
        Student.await(() -> test.findViewById(R.id.iv_back).isClickable());
        Student.tap(test.findViewById(R.id.iv_back));
        Student.await(test::isFinishing);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void eachSubQuestionOfABankItemHasItsOwnAnswerId() throws Exception {
        ClassingTestActivity test = startExercise("{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e07}", 20, "{\"questions\":[{\"index\":0,\"question_id\":\"q2\","
                + "\"question_type\":\"FREE_RESPONSE\",\"sub_questions\":[{\"question_id\":\"q2-1\",\"question_type\":\"FREE_RESPONSE\",\"stem_image\":[]},"
                + "{\"question_id\":\"q2-2\",\"question_type\":\"FREE_RESPONSE\",\"stem_image\":[]}]}]}", Collections.emptyMap());
        item(test, 1);
        StandInServer server = StandIn.start();
        int papers = server.list("papers").size();
        Student.tap(test.findViewById(R.id.tv_post_answer));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Student.await(() -> server.list("papers").size() > papers);
        com.google.gson.JsonArray answers = server.list("papers").get(papers).getAsJsonObject().getAsJsonObject("body")
                .getAsJsonObject("answer_content").getAsJsonArray("answers");
        // Two sub questions give two answers, and their answer_ids differ.
        assertEquals(2, answers.size());
        assertTrue(!answers.get(0).getAsJsonObject().get("answer_id").equals(answers.get(1).getAsJsonObject().get("answer_id")));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
    public void aNewTestsCommandReachesTheTestPageLeftInTheBackground() throws Exception {
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"start_exercise\",\"question_source\":20,\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e07}\","
                + "\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\",\"question_content\":" + FREE_RESPONSE + "}"), Collections.emptyMap());
        Intent opened;
        do {
            opened = Start.nextStarted(10000);
        } while (!"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e07}".equals(opened.getStringExtra("testId")));
        // Built by hand, not through Student.launch, so the test can pause, stop and destroy this
        // page itself.
        org.robolectric.android.controller.ActivityController<ClassingTestActivity> first =
                Robolectric.buildActivity(ClassingTestActivity.class, opened).setup();
        try {
            item(first.get(), 1);
            // the teacher's next test opens a new page over this one, which stays behind, stopped
            first.pause().stop();
            teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"start_exercise\",\"question_source\":20,\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e08}\","
                    + "\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\",\"question_content\":" + FREE_RESPONSE + "}"), Collections.emptyMap());
            // The second page's intent is taken from the queue but never launched; only the first
            // page is checked below.
            do {
                opened = Start.nextStarted(10000);
            } while (!"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e08}".equals(opened.getStringExtra("testId")));
            teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"finish_explain\",\"question_source\":20,"
                    + "\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e08}\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\"}"),
                    Collections.emptyMap());
            // the page behind takes up the new test instead of crashing on its stopped state
            Student.await(() -> {
                androidx.fragment.app.Fragment shown = first.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout_question);
                // The fragment shown in frame_layout_question must carry the new test's id in its
                // arguments.
                return shown != null && "{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e08}".equals(shown.getArguments().getString("testId"));
            });
        } finally {
            // Destroyed in finally, so a failed wait does not leave the page running into the next
            // test.
            first.destroy();
        }
    }
}

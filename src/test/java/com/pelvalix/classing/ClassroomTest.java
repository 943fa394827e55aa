package com.pelvalix.classing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvalix.blackboard.StandIn;
import com.pelvalix.blackboard.Start;
import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.classing.tbroadcast.page.TBroadCastActivity;
import com.pelvalix.classing.ui.activity.BadgeDialogActivity;
import com.pelvalix.classing.ui.activity.ClassGroupActivity;
import com.pelvalix.classing.ui.activity.ClassingTestActivity;
import com.pelvalix.classing.ui.activity.RobAnswerActivity;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.wdhb.personal.Student;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import standin.StandInServer;
import standin.TeacherDevice;

/**
 * The student in the stand-in teacher's class over the app's socket, and what the teacher's
 * commands open.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    private TeacherDevice teacher;

    @Before
    public void joinTheClass() throws Exception {
        StandInServer server = Student.signIn();
        teacher = TeacherDevice.running();
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // the class servers as the home page stores them from the platform's list
        for (JsonElement e : server.list("classServers")) {
            String[] address = e.getAsJsonObject().get("IpAddress").getAsString().split(":");
            int type = e.getAsJsonObject().get("Type").getAsInt();
            if (type == 1) {
                MainRepository.getInstance().saveSessionHostPort(address[0], Integer.parseInt(address[1]));
            } else if (type == 2) {
                MainRepository.getInstance().saveCacheInfoHostPort(address[0], Integer.parseInt(address[1]));
            }
        }
        int logins = teacher.receivedWith("userlogin").size();
        CommProtocolHelper.getInstance().sender.inquireTeachersOnline();
        // Robolectric records the service start; it is run here as the system would
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SocketService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1);
            }
        }
        Student.await(() -> teacher.receivedWith("userlogin").size() > logins
                && CommProtocolHelper.getInstance().getCurrentClassInfo() != null);
    }

    @After
    public void leave() {
        if (SocketService.getInstance() != null) {
            SocketService.getInstance().closeSocket();
        }
        CommProtocolHelper.getInstance().destroy();
        ClassServerConnectionServiceImpl.getInstance().onDestroy();
    }

    private static JsonObject json(String text) {
        return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void joinsTheOnlineTeachersClassAndLogsOut() {
        JsonObject login = teacher.receivedWith("userlogin").get(teacher.receivedWith("userlogin").size() - 1).json;
        assertTrue(login.get("userlogin").getAsBoolean());
        assertEquals(501, login.get("classroomid").getAsInt());
        assertEquals(Student.ID, login.get("userid").getAsInt());
        assertEquals("MATH", CommProtocolHelper.getInstance().getCurrentClassInfo().getSubjectCode());
        assertEquals(501, MainRepository.getInstance().getLastInClass().getClassroomid());

        int sent = teacher.receivedWith("userlogin").size();
        CommProtocolHelper.getInstance().sender.logoutFromClass(501, "logout_teacher_class_over");
        Student.await(() -> teacher.receivedWith("userlogin").size() > sent);
        assertTrue(!teacher.receivedWith("userlogin").get(sent).json.get("userlogin").getAsBoolean());
    }

    @Test
    public void startExerciseOpensTheClassTest() throws Exception {
        teacher.send(json("{\"teachercontrol\":\"\",\"command\":\"start_exercise\",\"question_source\":10,"
                + "\"interactive_id\":\"{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e01}\",\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\","
                + "\"question_content\":{\"stem_image\":{\"buffer_id\":1,\"width\":4,\"height\":4,\"suffix\":\"png\"},\"questions\":[]}}"),
                Collections.singletonMap(1, new byte[]{1, 2, 3}));
        Intent opened = Start.nextStarted(10000);
        assertEquals(ClassingTestActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{7d1c2c64-0d0e-4f7c-9d55-2f1b0c7a1e01}", opened.getExtras().getString("testId"));
    }

    @Test
    public void handsUpReachesTheTeacher() throws Exception {
        teacher.send("{\"classroomp2p\":0,\"command\":\"start_hands_up\",\"hands_up_id\":\"h-1\","
                + "\"class_record_id\":\"{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}\"}");
        Intent opened = Start.nextStarted(10000);
        assertEquals(RobAnswerActivity.class.getName(), opened.getComponent().getClassName());
        RobAnswerActivity page = Robolectric.buildActivity(RobAnswerActivity.class, opened).setup().get();
        page.findViewById(R.id.tv_hand_up).performClick();
        Student.await(() -> !teacher.receivedWith("hands_up_response").isEmpty());
        assertEquals("h-1", teacher.receivedWith("hands_up_response").get(0).json.get("hands_up_id").getAsString());
    }

    @Test
    public void badgeForThisStudentOpensTheBadge() throws Exception {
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
        teams.measure(0, 0);
        teams.layout(0, 0, 800, 600);
        teams.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_group_statue).performClick();
        StandInServer server = StandIn.start();
        Student.await(() -> server.state.getAsJsonObject("temporaryTeams").getAsJsonObject("{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}")
                .getAsJsonArray("team_info").get(0).getAsJsonObject().getAsJsonArray("team_user").size() == 1);
        assertEquals(Student.ID, server.state.getAsJsonObject("temporaryTeams").getAsJsonObject("{5b0c2a3e-1111-4c2d-8e9f-0a1b2c3d4e5f}")
                .getAsJsonArray("team_info").get(0).getAsJsonObject().getAsJsonArray("team_user").get(0).getAsJsonObject().get("user_id").getAsInt());
    }

}

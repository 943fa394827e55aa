package com.pelvalix.wdhb.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.pelvalix.blackboard.StandIn;
import com.pelvalix.lib_common.MainRepository;
import org.robolectric.RuntimeEnvironment;

import com.pelvalix.wdhb.personal.page.points.PointRankActivity;
import com.pelvalix.wdhb.personal.page.points.PointsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points: the student's score, class ranking and details, and the class's ranking list. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @After
    public void tearDown() {
        Student.close();
    }

    @Before
    public void setUp() {
        Student.signIn();
    }

    @Test
    public void showsScoreRankingAndDetails() {
        PointsDetailActivity activity = Student.launch(PointsDetailActivity.class);
        TextView total = activity.findViewById(R.id.totalPointTv);
        // The test waits on the total, which is filled once the reply has been handled. Once it
        // reads 10, the ranking and the detail list are read without a further wait.
        Student.await(() -> "10".contentEquals(total.getText()));
        // The expected text is built with the app's own cur_ranking string, so only the ranking
        // value 2 is checked, not the wording around it.
        assertEquals(activity.getString(R.string.cur_ranking, "2"), ((TextView) activity.findViewById(R.id.rankingTv)).getText().toString());
        RecyclerView details = activity.findViewById(R.id.pointDetailRcv);
        // The adapter is read directly, so it must already be set by the time the total shows;
        // three detail rows are expected for student 1001.
        assertEquals(3, details.getAdapter().getItemCount());
    }

    @Test
    public void aClassmateWithoutRecordsHasNoPointsAndRanksLast() {
        JsonObject newcomer = new JsonObject();
        newcomer.addProperty("Id", 1004);
        newcomer.addProperty("RealName", "刘洋");
        newcomer.addProperty("HeadPic", "");
        newcomer.addProperty("Identity", 2);
        newcomer.addProperty("ClassIds", "501");
        // The user goes into the same users list that signIn searches. The finally takes the user
        // out again even when an assertion fails, so the user is not left in the list for later
        // tests.
        StandIn.start().list("users").add(newcomer);
        // Only the user id is switched after signIn, so the screen asks for the points of 1004.
        // The rest of the signed-in state, such as current class 501, stays as signIn left it.
        MainRepository.getInstance().setUserId(1004);
        try {
            PointsDetailActivity activity = Student.launch(PointsDetailActivity.class);
            TextView name = activity.findViewById(R.id.nameTv);
            // The test waits until the name is filled; the total and the ranking are then read
            // without a further wait.
            Student.await(() -> name.getText().length() > 0);
            assertEquals("刘洋", name.getText().toString());
            assertEquals("0", ((TextView) activity.findViewById(R.id.totalPointTv)).getText().toString());
            // after the three classmates who have points
            assertEquals(activity.getString(R.string.cur_ranking, "4"), ((TextView) activity.findViewById(R.id.rankingTv)).getText().toString());
        } finally {
            StandIn.start().list("users").remove(newcomer);
        }
    }

    @Test
    public void ranksTheClass() {
        // The screen takes the class from these extras. The title check below expects the class
        // name given here followed by 排名.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointRankActivity.class)
                .putExtra(PointRankActivity.CLASS_ID_KEY, "501").putExtra(PointRankActivity.CLASS_NAME_KEY, "七年级一班");
        PointRankActivity activity = Student.launch(PointRankActivity.class, intent);
        RecyclerView ranking = activity.findViewById(R.id.rankRcv);
        // The test waits for the adapter to be set, not for a count, and then checks the count of
        // three once.
        Student.await(() -> ranking.getAdapter() != null);
        assertEquals(3, ranking.getAdapter().getItemCount());
        assertEquals("七年级一班排名", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}

/*
 * Robolectric tests of the questions screen. They check one pager page per category from the data
 * answer, and that answers are kept across pages and through recycled rows. They also check that
 * only the last page has the finish button and that the paging switch works. open starts the
 * screen with login's extras and waits for the data request.
 */
package com.torretix.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torretix.feedback.activities.RatingActivity;
import com.torretix.feedback.activities.SwipingActivity;
import com.torretix.feedback.views.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SwipingTest {

    private SwipingActivity activity;
    private CustomViewPager pager;

    @Before
    public void setUp() throws Exception {
        FakeService.start();
    }

    private void open() throws Exception {
        Intent intent = new Intent().putExtra("name", "Asha").putExtra("mobile", "9876543210")
                .putExtra("email", "asha@example.com");
        activity = Robolectric.buildActivity(SwipingActivity.class, intent).setup().get();
        // Waits for the data request, so the pager adapter is set (or the alert is showing) before
        // any check.
        FakeService.awaitResponses();
        pager = activity.findViewById(R.id.viewPager);
    }

    private View page(int page) {
        // instantiateItem returns the fragment for that position, and the question rows live in
        // its view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    /** The row of the given question on the given page. */
    private View row(int page, int question) {
        // Children are the rows currently laid out, so index 1 here is the page's second question.
        return ((RecyclerView) page(page).findViewById(R.id.recyclerView)).getChildAt(question);
    }

    private View finish(int page) {
        return page(page).findViewById(R.id.txtFinish);
    }

    @Test
    public void showsOnePageOfDecodedQuestionsPerCategory() throws Exception {
        open();
        // FakeService's data answer has two categories, which gives two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Service", pager.getAdapter().getPageTitle(0));
        assertEquals("Food", pager.getAdapter().getPageTitle(1));
        assertEquals("Was it quick?", ((TextView) row(0, 1).findViewById(R.id.txtQuestion)).getText().toString());
        assertEquals("Was it warm?", ((TextView) row(1, 0).findViewById(R.id.txtQuestion)).getText().toString());
    }

    @Test
    public void nonOkStatusShowsTheServerMessage() throws Exception {
        // The JSON status decides, not the HTTP code: HTTP 200 with status 404 shows the server's
        // message and leaves the pager without an adapter.
        FakeService.answers.put("data", "{\"status\":\"404\",\"message\":\"No survey today\"}");
        open();
        assertEquals("No survey today", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(pager.getAdapter());
    }

    @Test
    public void answersOfEveryPageLandInOneListOneEntryPerQuestion() throws Exception {
        open();
        // Every answer button is expected to use the Lato regular font.
        for (int id : new int[] {R.id.rbPoor, R.id.rbAverage, R.id.rbGood, R.id.rbBest}) {
            Typeface font = ((RadioButton) row(0, 0).findViewById(id)).getTypeface();
            assertEquals("Lato-Regular.ttf", shadowOf(font).getFontDescription().getFamilyName());
        }
        // Question 3 is answered Average and later Good, and question 7 Poor. Only the last choice
        // for each question counts, so each question appears once.
        row(0, 0).findViewById(R.id.rbAverage).performClick();
        row(1, 0).findViewById(R.id.rbPoor).performClick();
        row(0, 0).findViewById(R.id.rbGood).performClick();
        finish(1).performClick();

        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals("[3, 7]", rating.getStringExtra("Questions"));
        // Answers are indexes: Poor 0, Average 1, Good 2, Best 3. So Good for question 3 and Poor
        // for question 7 give [2, 0].
        assertEquals("[2, 0]", rating.getStringExtra("Answers"));
    }

    @Test
    public void aRecycledRowShowsAndKeepsOnlyItsOwnQuestionsAnswer() throws Exception {
        open();
        RecyclerView list = page(0).findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(0, 0));
        RadioGroup group = holder.itemView.findViewById(R.id.rgAnswers);
        group.findViewById(R.id.rbAverage).performClick();
        // Rebinding the same holder to question 5 must clear the check that question 3 left on the
        // group.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(-1, group.getCheckedRadioButtonId());
        group.findViewById(R.id.rbBest).performClick();
        // Binding back to question 3 must restore its Average answer, not the Best just given to
        // question 5.
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(R.id.rbAverage, group.getCheckedRadioButtonId());
        finish(1).performClick();

        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals("[3, 5]", rating.getStringExtra("Questions"));
        // Question 3 has Average (1) and question 5 has Best (3). The holder's reuse must not have
        // mixed them.
        assertEquals("[1, 3]", rating.getStringExtra("Answers"));
    }

    @Test
    public void onlyTheLastPageFinishesAndOpensRating() throws Exception {
        open();
        // The first page hides finish, so its view is GONE, while the last page shows it.
        assertEquals(View.GONE, finish(0).getVisibility());
        assertEquals(View.VISIBLE, finish(1).getVisibility());
        finish(1).performClick();

        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("Asha", rating.getStringExtra("User_Name"));
        assertEquals("9876543210", rating.getStringExtra("User_Mobile"));
        assertEquals("asha@example.com", rating.getStringExtra("User_Email"));
        // With nothing answered, the answer list text is empty brackets.
        assertEquals("[]", rating.getStringExtra("Answers"));
    }

    private void swipeLeft() {
        // All events share one down time, and each move is 10 ms later than the one before.
        // Together they drag 350 px leftward, from x 400 to x 50.
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int x = 350; x >= 50; x -= 50) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    @Test
    public void pagingSwitchStopsAndAllowsSwipes() throws Exception {
        open();
        activity.setPagingEnabled(false);
        swipeLeft();
        // With paging off, the same drag leaves the pager on the first page.
        assertEquals(0, pager.getCurrentItem());
        activity.setPagingEnabled(true);
        swipeLeft();
        // Once paging is back on, the identical drag moves to the second page.
        assertEquals(1, pager.getCurrentItem());
    }
}

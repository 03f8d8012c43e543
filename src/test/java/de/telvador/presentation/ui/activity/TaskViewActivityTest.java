package de.telvador.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import de.telvador.R;
import de.telvador.TestServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskViewActivityTest {

    /**
     * Seed task 1 (Anna's cleaning task), opened signed out: it is not cached, so it comes from
     * task/get and fills the header, the task and reviews pages and the respond button.
     */
    @Test
    public void j15_viewATask() throws Exception {
        TestServer.get();
        ActivityController<TaskViewActivity> controller = Robolectric.buildActivity(TaskViewActivity.class,
                new Intent().putExtra("task_id", 1L)).setup();
        TaskViewActivity activity = controller.get();

        await(() -> activity.categoryTitle.getText().length() > 0);

        assertEquals(activity.getString(R.string.cat_cleaning), activity.categoryTitle.getText().toString());
        assertEquals(activity.getString(R.string.subcat_house_cleaning), activity.subcategoryTitle.getText().toString());
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.btnSuggest.getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Runs the main looper until the condition holds; the requests answer on other threads.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}

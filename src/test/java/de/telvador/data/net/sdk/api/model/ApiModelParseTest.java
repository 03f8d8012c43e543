package de.telvador.data.net.sdk.api.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J15 and J24: a user, a task or a calendar job whose optional objects the server sends as null.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiModelParseTest {

    @Test
    public void nullOptionalObjectsParseAsAbsent() throws Exception {
        YMApiUser user = new YMApiUser(new JSONObject("{\"id\":5,\"name\":\"Ben\",\"location\":null,"
                + "\"images\":null,\"language\":null,\"passport\":null,\"progress\":null}"));
        assertEquals("Ben", user.name);
        YMApiTask task = new YMApiTask(new JSONObject("{\"id\":7,\"description\":\"Walk the dog.\","
                + "\"location\":null,\"images\":null}"));
        assertEquals("Walk the dog.", task.description);
        YMApiCalendar job = new YMApiCalendar(new JSONObject("{\"id\":9,\"user\":null,\"category\":null,"
                + "\"subcategory\":null,\"location\":null}"));
        assertEquals(9, job.job_id);
    }
}

/*
 * Parses model objects from JSON whose nested objects are explicit nulls and checks that plain
 * fields still come through. It also writes an education entry to a Parcel and reads it back
 * through CREATOR.
 */
package de.telvador.data.net.sdk.api.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J15 and J24: a user, a task or a calendar job whose optional objects the server sends as null;
 * an education entry through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiModelParseTest {

    @Test
    public void nullOptionalObjectsParseAsAbsent() throws Exception {
        // Every nested object is JSON null; the constructors must treat these as absent instead of
        // throwing.
        YMApiUser user = new YMApiUser(new JSONObject("{\"id\":5,\"name\":\"Ben\",\"location\":null,"
                + "\"images\":null,\"language\":null,\"passport\":null,\"progress\":null}"));
        assertEquals("Ben", user.name);
        YMApiTask task = new YMApiTask(new JSONObject("{\"id\":7,\"description\":\"Walk the dog.\","
                + "\"location\":null,\"images\":null}"));
        assertEquals("Walk the dog.", task.description);
        YMApiCalendar job = new YMApiCalendar(new JSONObject("{\"id\":9,\"user\":null,\"category\":null,"
                + "\"subcategory\":null,\"location\":null}"));
        // The JSON id is read into job_id.
        assertEquals(9, job.job_id);
    }

    @Test
    public void educationComesBackWholeFromAParcel() {
        YMApiEducation education = new YMApiEducation(3);
        education.name = "TU Berlin";
        education.degree = "MSc";
        education.description = "Computer science";
        education.dateFrom = 1262304000;
        education.dateTo = 1325376000;
        // The constructor must already have created the photos list for add to work.
        education.photos.add(new YMApiPhoto());
        Parcel parcel = Parcel.obtain();
        education.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets the reader start where writing began; otherwise reading
        // starts after the written data.
        parcel.setDataPosition(0);
        YMApiEducation back = YMApiEducation.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.id);
        assertEquals("TU Berlin", back.name);
        assertEquals("MSc", back.degree);
        assertEquals("Computer science", back.description);
        assertEquals(1, back.photos.size());
        assertEquals(1325376000, back.dateTo);
    }
}

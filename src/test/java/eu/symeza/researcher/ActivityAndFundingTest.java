/*
 * Exercises the activity and funding endpoints under the base class's setup, where no prod profile
 * is active and no caller needs to sign in. Activities and fundings are created for fresh
 * profiles, then read, updated, filtered by activity configuration and by years, and deleted.
 * Refused requests are unwrapped by refused, so the tests can check the exception type and
 * message. The year endpoints are checked on small sets whose expected lists are worked out case
 * by case.
 */
package eu.symeza.researcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class ActivityAndFundingTest extends ApiTest {

    /** The epoch milliseconds of 1 June of the year, as the date fields take them; null for none. */
    private static Long year(Integer year) {
        return year == null ? null : LocalDate.of(year, 6, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private long activity(long researcherId, long configuration, Integer from, Integer to) throws Exception {
        // Concatenating a null Long writes the JSON literal null, so an open range is sent as
        // "toDate":null.
        return call(post("/activities/create"), "{'researcherId':" + researcherId + ",'activityConfiguration':" + configuration
                + ",'fromDate':" + year(from) + ",'toDate':" + year(to) + "}").get("id").asLong();
    }

    private long funding(long researcherId, Integer from, Integer to) throws Exception {
        return call(post("/fundings/create"), "{'researcherId':" + researcherId
                + ",'fromDate':" + year(from) + ",'toDate':" + year(to) + "}").get("id").asLong();
    }

    @Test
    void activitiesAreCreatedReadUpdatedAndDeletedByTheirOwnerOnly() throws Exception {
        long owner = createProfile("0000-0001-0001-0001");
        long other = createProfile("0000-0001-0001-0002");

        JsonNode created = call(post("/activities/create"),
                "{'researcherId':" + owner + ",'title':'Teaching','activityConfiguration':5,'fromDate':" + year(2019) + "}");
        long id = created.get("id").asLong();
        JsonNode read = call(get("/activities/" + id));
        assertThat(read.get("title").asText()).isEqualTo("Teaching");
        assertThat(read.get("fromDate").asLong()).isEqualTo(year(2019));

        call(put("/activities/" + id), "{'id':" + id + ",'researcherId':" + owner + ",'title':'Lecturing'}");
        assertThat(call(get("/activities/" + id)).get("title").asText()).isEqualTo("Lecturing");
        // An update whose researcherId differs from the stored owner is refused with
        // IllegalArgumentException, and so is one without an id.
        assertThat(refused(put("/activities/" + id), "{'id':" + id + ",'researcherId':" + other + ",'title':'x'}"))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("does not match the researcher id");
        assertThat(refused(put("/activities/" + id), "{'researcherId':" + owner + ",'title':'x'}"))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("null id");

        call(delete("/activities/" + id));
        // After deletion a read fails with the message "Activity not found".
        assertThat(refused(get("/activities/" + id), null)).hasMessage("Activity not found");
    }

    @Test
    void activitiesAreFilteredByActivityConfigurationAndYears() throws Exception {
        long researcher = createProfile("0000-0001-0002-0001");
        // Two activities under different configurations: one from 2010 to 2012, and one from 2020
        // with no end.
        long early = activity(researcher, 5, 2010, 2012);
        long late = activity(researcher, 6, 2020, null);

        assertThat(call(get("/researchers/" + researcher + "/activities")).findValuesAsText("id"))
                .containsExactlyInAnyOrder("" + early, "" + late);
        assertThat(call(get("/researchers/" + researcher + "/activities").param("activityConfiguration", "5"))
                .findValuesAsText("id")).containsExactly("" + early);
        // A range of 2011 to 2011 picks the 2010 to 2012 activity, so a range matches when it
        // overlaps the activity's years; 2019 to 2021 picks the one open from 2020.
        assertThat(call(get("/researchers/" + researcher + "/activities").param("fromYear", "2011").param("toYear", "2011"))
                .findValuesAsText("id")).containsExactly("" + early);
        assertThat(call(get("/researchers/" + researcher + "/activities").param("fromYear", "2019").param("toYear", "2021"))
                .findValuesAsText("id")).containsExactly("" + late);
        // Filters combine: configuration 5 holds only the 2010 to 2012 activity, which lies
        // outside 2019 to 2021, so nothing remains.
        assertThat(call(get("/researchers/" + researcher + "/activities")
                .param("activityConfiguration", "5").param("fromYear", "2019").param("toYear", "2021"))).isEmpty();
        // A two-digit year is refused with IllegalArgumentException.
        assertThat(refused(get("/researchers/" + researcher + "/activities").param("fromYear", "19").param("toYear", "2021"), null))
                .isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void earliestActivityYearAndActivityYears() throws Exception {
        long researcher = createProfile("0000-0001-0003-0001");
        // With no activity the endpoint answers an empty body, which call turns into null.
        assertThat(call(get("/activities/earliest-year").param("researcherId", "" + researcher))).isNull();
        activity(researcher, 5, 2015, 2016);
        activity(researcher, 5, 2012, null);
        activity(researcher, 5, 2015, null);

        assertThat(call(get("/activities/earliest-year").param("researcherId", "" + researcher)).asInt()).isEqualTo(2012);
        // Only start years are listed, without repeats and in ascending order: the starts 2015,
        // 2012 and 2015 give [2012,2015], and the end year 2016 is left out.
        assertThat(call(get("/activities/years").param("researcherId", "" + researcher)).toString()).isEqualTo("[2012,2015]");
    }

    @Test
    void fundingsAreCreatedReadUpdatedAndDeletedByTheirOwnerOnly() throws Exception {
        long owner = createProfile("0000-0001-0004-0001");
        long other = createProfile("0000-0001-0004-0002");

        long id = call(post("/fundings/create"), "{'researcherId':" + owner + ",'title':'Grant'}").get("id").asLong();
        assertThat(call(get("/fundings/" + id)).get("title").asText()).isEqualTo("Grant");
        call(put("/fundings/" + id), "{'id':" + id + ",'researcherId':" + owner + ",'title':'Bigger grant'}");
        assertThat(call(get("/fundings/" + id)).get("title").asText()).isEqualTo("Bigger grant");
        assertThat(refused(put("/fundings/" + id), "{'id':" + id + ",'researcherId':" + other + "}"))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("does not match the researcher id");
        assertThat(refused(put("/fundings/" + id), "{'researcherId':" + owner + "}"))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("null id");

        call(delete("/fundings/" + id));
        assertThat(refused(get("/fundings/" + id), null)).hasMessageContaining("not found");
        long second = funding(owner, null, null);
        // The second funding is deleted through the path under /researchers, with the same result
        // as the first delete.
        call(delete("/researchers/fundings/" + second));
        assertThat(refused(get("/fundings/" + second), null)).hasMessageContaining("not found");
    }

    @Test
    void fundingsAreFilteredByYears() throws Exception {
        long researcher = createProfile("0000-0001-0005-0001");
        long inRange = funding(researcher, 2014, 2018);
        long outOfRange = funding(researcher, 2001, 2003);

        // 2016 falls inside 2014 to 2018 but not inside 2001 to 2003, so only the first funding
        // matches; without years, both are listed.
        assertThat(call(get("/researchers/" + researcher + "/fundings").param("fromYear", "2016").param("toYear", "2016"))
                .findValuesAsText("id")).containsExactly("" + inRange);
        assertThat(call(get("/researchers/" + researcher + "/fundings")).findValuesAsText("id"))
                .containsExactlyInAnyOrder("" + inRange, "" + outOfRange);
    }

    @Test
    void allYearsJoinActivitiesAndFundingsWithoutRepeatsInOrder() throws Exception {
        long researcher = createProfile("0000-0001-0006-0001");
        activity(researcher, 5, 2018, 2020);
        funding(researcher, 2015, 2018);
        funding(researcher, null, 2022);
        // This activity belongs to another profile, so its 1999 must not appear.
        activity(createProfile("0000-0001-0006-0002"), 5, 1999, null);

        // Start and end years of both activities and fundings are joined: 2018, 2020, 2015, 2018
        // and 2022. The null start is dropped, 2018 is kept once, and the result is sorted to
        // [2015,2018,2020,2022].
        assertThat(call(get("/researchers/years").param("researcherId", "" + researcher)).toString())
                .isEqualTo("[2015,2018,2020,2022]");
    }

    @Test
    void withoutTheProdProfileAccessIsNotChecked() throws Exception {
        long researcher = createProfile("0000-0001-0007-0001");
        // Without prod the auth-test endpoint answers an anonymous caller, and an activity is
        // created with no login either.
        assertThat(text(get("/activities/auth-test").param("researcherId", "" + researcher))).isEqualTo("You are authorized!");
        activity(researcher, 5, null, null);
    }
}

/*
 * Runs featured articles and time periods through create, read, update, list and delete over HTTP,
 * with no caller signed in, and checks the year rules that time periods must keep. Lists sent in
 * the JSON, such as authors, PIDs, results and activities, are read back to confirm their order
 * and content survive storage.
 */
package eu.symeza.researcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class FeaturedArticleAndTimelineTest extends ApiTest {

    @Test
    void featuredArticlesAreCreatedReadUpdatedListedAndDeleted() throws Exception {
        long researcher = createProfile("0000-0002-0001-0001");
        long id = call(post("/featured-articles/create"), "{'researcherId':" + researcher
                + ",'title':'Paper','authors':['A. One','B. Two'],'pids':['doi:10.1/a','pmid:2'],'impact_order':1}").get("id").asLong();

        JsonNode read = call(get("/featured-articles/" + id));
        // Authors and PIDs come back as JSON arrays in the order they were sent.
        assertThat(read.get("authors").toString()).isEqualTo("[\"A. One\",\"B. Two\"]");
        assertThat(read.get("pids").toString()).isEqualTo("[\"doi:10.1/a\",\"pmid:2\"]");

        // The update sends only one author, and the listing then shows the author list replaced
        // rather than extended.
        call(put("/featured-articles/" + id), "{'id':" + id + ",'researcherId':" + researcher + ",'title':'Paper 2','authors':['C. Three']}");
        JsonNode listed = call(get("/researchers/" + researcher + "/featuredArticles"));
        assertThat(listed).hasSize(1);
        assertThat(listed.at("/0/title").asText()).isEqualTo("Paper 2");
        assertThat(listed.at("/0/authors").toString()).isEqualTo("[\"C. Three\"]");

        call(delete("/featured-articles/" + id));
        assertThat(call(get("/researchers/" + researcher + "/featuredArticles"))).isEmpty();
    }

    @Test
    void timePeriodsAreCreatedReadUpdatedListedAndDeleted() throws Exception {
        long researcher = createProfile("0000-0002-0002-0001");
        // Time-period dates are four-digit year strings, unlike the epoch milliseconds that
        // activities use.
        JsonNode created = call(post("/timePeriods/create"), "{'researcherId':" + researcher
                + ",'fromDate':'2010','toDate':'2014','title':'PhD','activities':['a'],'results':['r'],'projects':['p'],'fundings':['f']}");
        long id = created.get("id").asLong();
        assertThat(call(get("/timePeriods/" + id)).get("results").toString()).isEqualTo("[\"r\"]");

        call(put("/timePeriods/" + id), "{'id':" + id + ",'researcherId':" + researcher + ",'fromDate':'2010','toDate':'2015','title':'PhD'}");
        assertThat(call(get("/timePeriods/" + id)).get("toDate").asText()).isEqualTo("2015");
        long second = call(post("/timePeriods/create"), "{'researcherId':" + researcher + ",'fromDate':'2016','toDate':'2020'}").get("id").asLong();
        // The researcher's timeline lists both periods.
        assertThat(call(get("/researchers/" + researcher + "/timeline")).findValuesAsText("id")).containsExactlyInAnyOrder("" + id, "" + second);

        call(delete("/timePeriods/" + id));
        assertThat(call(get("/researchers/" + researcher + "/timeline")).findValuesAsText("id")).containsExactly("" + second);
        call(post("/timePeriods/create"), "{'researcherId':" + researcher + ",'fromDate':'2021','toDate':'2022'}");
        // Deleting the timeline removes every remaining period, including the one just created.
        call(delete("/researchers/" + researcher + "/timeline"));
        assertThat(call(get("/researchers/" + researcher + "/timeline"))).isEmpty();
    }

    @Test
    void timePeriodYearsMustBeFourDigitsGivenAndInOrder() throws Exception {
        long researcher = createProfile("0000-0002-0003-0001");
        assertThat(refused(post("/timePeriods/create"), "{'researcherId':" + researcher + ",'fromDate':'10','toDate':'2014'}"))
                .hasMessageContaining("Expected format: yyyy");
        assertThat(refused(post("/timePeriods/create"), "{'researcherId':" + researcher + "}"))
                .hasMessageContaining("cannot be null");
        // Equal years are refused too: 2014 to 2014 fails the from-before-to rule, so a period
        // must span two different years.
        assertThat(refused(post("/timePeriods/create"), "{'researcherId':" + researcher + ",'fromDate':'2014','toDate':'2014'}"))
                .hasMessageContaining("from cannot be greater than to");
        // The body has no id, so the update is refused even though the path names one.
        assertThat(refused(put("/timePeriods/1"), "{'researcherId':" + researcher + ",'fromDate':'2014','toDate':'2015'}"))
                .hasMessageContaining("null id");
        // None of the refused requests left a period behind.
        assertThat(call(get("/researchers/" + researcher + "/timeline"))).isEmpty();
    }
}

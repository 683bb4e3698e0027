/*
 * Drives the narrative endpoints, which answer asynchronously, against the test-side model
 * service. Each test queues canned answers on the shared MockWebServer, performs the request, and
 * then takes the recorded request to check what was sent. Taking exactly one recorded request per
 * call keeps the server's record queue in step for the next test, since the server is static and
 * shared.
 */
package eu.symeza.researcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class NarrativeCvControllerTest extends ApiTest {

    private MockHttpServletResponse perform(MockHttpServletRequestBuilder request) throws Exception {
        // The first perform only starts the asynchronous handling; asyncDispatch completes it and
        // returns the final response.
        MvcResult pending = mockMvc.perform(request).andReturn();
        return mockMvc.perform(asyncDispatch(pending)).andReturn().getResponse();
    }

    private static MockResponse modelServiceAnswer(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }

    private String resource(String id, String answer) throws Exception {
        // The payload is itself JSON text nested inside the resource, with ownerId as a string.
        String payload = objectMapper.writeValueAsString(Map.of("ownerId", "7", "modelId", "m1", "answer", answer));
        // modificationDate is an extra member, which ModelServiceResponse ignores as unknown.
        return objectMapper.writeValueAsString(Map.of("id", id, "resourceTypeName", "researcher_template_1", "version", "1",
                "modificationDate", "2026-01-01", "payload", payload));
    }

    @Test
    void modelIsReadAndAnErrorStatusOfTheModelServiceIsPassedThrough() throws Exception {
        modelService.enqueue(modelServiceAnswer(200, "{\"id\":\"m1\",\"sections\":[]}"));
        MockHttpServletResponse found = perform(get("/narratives/models/m1"));
        assertThat(found.getStatus()).isEqualTo(200);
        assertThat(found.getContentAsString()).isEqualTo("{\"id\":\"m1\",\"sections\":[]}");
        // A model read is forwarded to /forms/models/{id}, and the status and body come back
        // unchanged, including a 404 and its text.
        assertThat(modelService.takeRequest().getPath()).isEqualTo("/forms/models/m1");

        modelService.enqueue(modelServiceAnswer(404, "no model m2"));
        MockHttpServletResponse missing = perform(get("/narratives/models/m2"));
        assertThat(missing.getStatus()).isEqualTo(404);
        assertThat(missing.getContentAsString()).isEqualTo("no model m2");
        modelService.takeRequest();

        // An error status with no body still reaches the caller.
        modelService.enqueue(new MockResponse().setResponseCode(503));
        assertThat(perform(get("/narratives/models/m3")).getStatus()).isEqualTo(503);
        modelService.takeRequest();
    }

    @Test
    void savedNarrativeIsReadBackAsTheLatestOfItsOwnerAndModel() throws Exception {
        modelService.enqueue(modelServiceAnswer(200, resource("r1", "first")));
        // ownerId is sent as a number but reaches the model service as the string "7" inside the
        // payload.
        MockHttpServletResponse saved = perform(post("/narratives").contentType(MediaType.APPLICATION_JSON)
                .content("{\"ownerId\":7,\"modelId\":\"m1\",\"answer\":\"first\"}"));
        assertThat(saved.getStatus()).isEqualTo(200);
        assertThat(objectMapper.readTree(saved.getContentAsString()).get("id").asText()).isEqualTo("r1");
        RecordedRequest posted = modelService.takeRequest();
        assertThat(posted.getPath()).isEqualTo("/resources");
        JsonNode sent = objectMapper.readTree(posted.getBody().readUtf8());
        assertThat(sent.get("resourceTypeName").asText()).isEqualTo("researcher_template_1");
        // The payload is reparsed and compared as text, so this check fixes both the member order
        // and the string form of ownerId.
        assertThat(objectMapper.readTree(sent.get("payload").asText()).toString())
                .isEqualTo("{\"answer\":\"first\",\"modelId\":\"m1\",\"ownerId\":\"7\"}");

        // The search answers r2 before r1 and r2 is expected back, so the first result is taken as
        // the latest.
        modelService.enqueue(modelServiceAnswer(200, "{\"results\":[" + resource("r2", "second") + "," + resource("r1", "first") + "]}"));
        JsonNode latest = objectMapper.readTree(perform(get("/narratives").param("id", "7").param("modelId", "m1")).getContentAsString());
        assertThat(latest.get("id").asText()).isEqualTo("r2");
        assertThat(latest.get("ownerId").asLong()).isEqualTo(7);
        assertThat(latest.get("answer").asText()).isEqualTo("second");
        // The search asks for researcher_template_1 resources of this owner and model, in
        // descending order.
        assertThat(modelService.takeRequest().getRequestUrl().toString())
                .contains("/search/researcher_template_1?").contains("ownerId=7").contains("modelId=m1").contains("order=desc");
    }

    @Test
    void noNarrativeOfTheOwnerAndModelIsNotFound() throws Exception {
        // An empty result list makes the endpoint answer 404 with "Resource not found".
        modelService.enqueue(modelServiceAnswer(200, "{\"results\":[]}"));
        MockHttpServletResponse response = perform(get("/narratives").param("id", "8").param("modelId", "m1"));
        assertThat(response.getStatus()).isEqualTo(404);
        assertThat(response.getContentAsString()).contains("Resource not found");
        modelService.takeRequest();
    }
}

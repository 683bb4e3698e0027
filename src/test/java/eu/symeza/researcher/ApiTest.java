package eu.symeza.researcher;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.ServletException;

import java.io.IOException;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs the application against the PostgreSQL test database, with test-side servers
 * in the places of the search service and the model service.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:postgresql://localhost:5432/researcher_profile_test",
        "spring.jpa.hibernate.ddl-auto=create"})
@AutoConfigureMockMvc
public abstract class ApiTest {

    // Started once, when the class loads, so their ports exist before the context reads the
    // properties below; every test shares them.
    protected static final MockWebServer searchService = server();
    protected static final MockWebServer modelService = server();

    @Autowired
    protected MockMvc mockMvc;

    protected final ObjectMapper objectMapper = new ObjectMapper();

    private static MockWebServer server() {
        MockWebServer server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        try {
            server.start();
        } catch (IOException e) {
            // Unchecked, because a static field initialiser cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
        return server;
    }

    @DynamicPropertySource
    static void outsideServices(DynamicPropertyRegistry registry) {
        // The search service is reached under /search, the model service at its root.
        registry.add("services.search.url", () -> searchService.url("/search").toString());
        registry.add("services.model.url", () -> "http://localhost:" + modelService.getPort());
    }

    /** Performs the request with the JSON body (single quotes stand for double), expects success, answers the JSON. */
    protected JsonNode call(MockHttpServletRequestBuilder request, String body) throws Exception {
        String answer = text(withBody(request, body));
        // An empty body answers null rather than failing to parse.
        return answer.isEmpty() ? null : objectMapper.readTree(answer);
    }

    /** Gives the request the JSON body (single quotes stand for double), if there is one. */
    protected MockHttpServletRequestBuilder withBody(MockHttpServletRequestBuilder request, String body) {
        // Every single quote becomes double, so no test value may contain an apostrophe.
        return body == null ? request : request.contentType(MediaType.APPLICATION_JSON).content(body.replace('\'', '"'));
    }

    /** Performs the request, expects success, answers the body as text. */
    protected String text(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request).andExpect(status().is2xxSuccessful()).andReturn().getResponse().getContentAsString();
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return call(request, null);
    }

    /** Performs the request, expects the application to refuse it with an exception, and answers that exception. */
    protected Throwable refused(MockHttpServletRequestBuilder request, String body) {
        // MockMvc rethrows what the application threw wrapped in a ServletException; the cause is
        // the original exception.
        return assertThrows(ServletException.class, () -> call(request, body)).getCause();
    }

    protected long createProfile(String orcid) throws Exception {
        // Posts without a signed-in caller, so it serves only where access is not checked.
        return call(post("/researchers/create"), "{'fullname':'Test Researcher','orcid':'" + orcid + "'}").get("id").asLong();
    }
}

/*
 * Exercises the researcher profile HTTP API end to end through helpers inherited from ApiTest:
 * call sends a request, optionally with a JSON body written with single quotes, and returns the
 * parsed JSON reply, while refused yields the exception a request raised so its type or message
 * can be asserted. One test queues a canned reply on an OkHttp mock web server so the co-author
 * import done by init can be checked, including the request it sent. Every test uses its own
 * ORCIDs, so profiles left by one test do not match lookups in another.
 */
package eu.symeza.researcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityNotFoundException;

import okhttp3.mockwebserver.MockResponse;

import org.junit.jupiter.api.Test;

class ResearcherProfileControllerTest extends ApiTest {

    @Test
    void startsAndServesTheProfiles() throws Exception {
        // Only the array shape is checked, so this passes whether or not any profiles exist yet.
        assertThat(call(get("/researchers/")).isArray()).isTrue();
    }

    @Test
    void initSavesTheProfileWithItsChildrenAndImportsCoAuthors() throws Exception {
        // Two publications with three authors each. The ORCID pid type is written both as "orcid"
        // and "ORCID", and the expected counts below need both to be matched. "No Orcid" has only
        // a doi pid and never appears among the co-authors.
        searchService.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("""
                {"header": {}, "body": {"results": [
                  {"header": {"id": "pub-1"}, "result": {"maintitle": "One", "author": [
                    {"fullname": "Init Author", "pid": [{"typeCode": "orcid", "value": "0000-0000-0000-0001"}]},
                    {"fullname": "Co Author", "pid": [{"typeCode": "ORCID", "value": "0000-0000-0000-0002"}]},
                    {"fullname": "No Orcid", "pid": [{"typeCode": "doi", "value": "10.1/x"}]}]}},
                  {"header": {"id": "pub-2"}, "result": {"maintitle": "Two", "author": [
                    {"fullname": "Init Author", "pid": [{"typeCode": "orcid", "value": "0000-0000-0000-0001"}]},
                    {"fullname": "Co Author", "pid": [{"typeCode": "orcid", "value": "0000-0000-0000-0002"}]},
                    {"fullname": "Other Author", "pid": [{"typeCode": "orcid", "value": "0000-0000-0000-0003"}]}]}}]}}"""));

        // Activities and fundings take fromDate as epoch milliseconds, while timeline entries take
        // plain year strings.
        JsonNode profile = call(post("/researchers/init"), """
                {'fullname':'Init Author','orcid':'0000-0000-0000-0001','emails':[{'email':'init@example.org','isPrimary':true}],
                 'pids':[{'type':'scopus','value':'42'}],'activities':[{'title':'Teaching','fromDate':1577880000000}],
                 'fundings':[{'title':'Grant','fromDate':1577880000000}],
                 'timeline':[{'fromDate':'2015','toDate':'2019','title':'PhD'},{'fromDate':'2019','toDate':'2024','title':'Postdoc'}]}""");

        long id = profile.get("id").asLong();
        JsonNode stored = call(get("/researchers/" + id));
        assertThat(stored.at("/emails/0/email").asText()).isEqualTo("init@example.org");
        assertThat(stored.at("/pids/0/value").asText()).isEqualTo("42");
        // Each child carries a researcherId pointing back at the saved profile, showing that init
        // links the children to their parent.
        assertThat(stored.at("/activities/0/researcherId").asLong()).isEqualTo(id);
        assertThat(stored.at("/fundings/0/title").asText()).isEqualTo("Grant");
        assertThat(stored.get("timeline").findValuesAsText("title")).containsExactlyInAnyOrder("PhD", "Postdoc");
        // The impact endpoint must answer for the new profile with exactly eight entries.
        assertThat(call(get("/impact/21/" + id))).hasSize(8);
        // takeRequest returns the request the mock server recorded, proving that init queried the
        // search service with the researcher's own ORCID.
        assertThat(searchService.takeRequest().getRequestUrl().queryParameter("orcid")).isEqualTo("0000-0000-0000-0001");

        JsonNode coAuthors = call(get("/researchers/coauthors").param("orcid", "0000-0000-0000-0001"));
        // Traced from the canned reply: 0002 is in pub-1 and pub-2, giving 2, and 0003 is only in
        // pub-2, giving 1. The queried ORCID 0001 is left out even though it is an author of both.
        assertThat(coAuthors).extracting(coAuthor -> coAuthor.get("orcid").asText() + " " + coAuthor.get("coAuthoredPublications").asLong())
                .containsExactlyInAnyOrder("0000-0000-0000-0002 2", "0000-0000-0000-0003 1");
        // Init is refused when the body carries the id of a profile that already exists.
        assertThat(refused(post("/researchers/init"), "{'id':" + id + "}")).isInstanceOf(EntityExistsException.class);
    }

    @Test
    void createSavesTheProfileWithItsNonBlankEmailsAndPids() throws Exception {
        JsonNode profile = call(post("/researchers/create"), """
                {'fullname':'Created','orcid':'0000-0000-0001-0001','emails':[{'email':'a@example.org'},{'email':'  '}],
                 'pids':[{'type':'scopus','value':'7'}],'activities':[{'title':'Board'}]}""");

        JsonNode stored = call(get("/researchers/" + profile.get("id").asLong()));
        // The email holding only spaces is dropped, so exactly one address is stored.
        assertThat(stored.get("emails").findValuesAsText("email")).containsExactly("a@example.org");
        assertThat(stored.at("/pids/0/value").asText()).isEqualTo("7");
        assertThat(stored.at("/activities/0/title").asText()).isEqualTo("Board");
        // A create body naming id 1 is refused as an existing entity.
        assertThat(refused(post("/researchers/create"), "{'id':1}")).isInstanceOf(EntityExistsException.class);
    }

    @Test
    void partialUpdateChangesBasicFieldsAndKeepsEmailsAndPidsThatItDoesNotSend() throws Exception {
        long id = call(post("/researchers/create"),
                "{'orcid':'0000-0000-0002-0001','emails':[{'email':'old@example.org'}],'pids':[{'value':'1'}]}").get("id").asLong();

        JsonNode updated = call(put("/researchers"), "{'id':" + id + ",'fullname':'Renamed','emails':[{'email':'new@example.org'}]}");
        assertThat(updated.get("fullname").asText()).isEqualTo("Renamed");
        assertThat(updated.get("emails").findValuesAsText("email")).containsExactly("new@example.org");

        // Emails are left out here, and pids are sent in neither update. The checks below show
        // that omitted lists keep their stored contents.
        call(put("/researchers"), "{'id':" + id + ",'fullname':'Renamed again'}");
        JsonNode stored = call(get("/researchers/" + id));
        assertThat(stored.get("fullname").asText()).isEqualTo("Renamed again");
        assertThat(stored.get("emails").findValuesAsText("email")).containsExactly("new@example.org");
        assertThat(stored.get("pids").findValuesAsText("value")).containsExactly("1");
        // An update body without an id is rejected before anything is changed.
        assertThat(refused(put("/researchers"), "{'fullname':'x'}")).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void readsProfilesByIdOrcidAndOpenaireId() throws Exception {
        long id = call(post("/researchers/create"), "{'orcid':'0000-0000-0003-0001','openaireId':'openaire::read'}").get("id").asLong();
        // createProfile receives an ORCID in the other tests. Here the openaireId text is passed
        // to it, and the lookup by openaireId must still return the first profile.
        createProfile("openaire::read");

        assertThat(call(get("/researchers/" + id)).get("orcid").asText()).isEqualTo("0000-0000-0003-0001");
        assertThat(call(get("/researchers/orcid/0000-0000-0003-0001")).get("id").asLong()).isEqualTo(id);
        assertThat(call(get("/researchers/openaireId/openaire::read")).get("id").asLong()).isEqualTo(id);
        assertThat(call(get("/researchers/")).findValuesAsText("orcid")).contains("0000-0000-0003-0001");
        // An ORCID that no profile has gives EntityNotFoundException rather than an empty reply.
        assertThat(refused(get("/researchers/orcid/0000-0000-0003-0009"), null)).isInstanceOf(EntityNotFoundException.class);
    }

    @Test
    void deleteRemovesTheProfileWithItsChildren() throws Exception {
        JsonNode profile = call(post("/researchers/create"),
                "{'orcid':'0000-0000-0004-0001','emails':[{'email':'d@example.org'}],'activities':[{'title':'Gone'}]}");
        long id = profile.get("id").asLong();

        call(delete("/researchers/" + id));

        assertThat(refused(get("/researchers/" + id), null)).isInstanceOf(EntityNotFoundException.class);
        // The activity created with the profile must no longer be found through its own endpoint
        // after the profile is deleted.
        assertThat(refused(get("/activities/" + profile.at("/activities/0/id").asLong()), null)).hasMessage("Activity not found");
    }

    @Test
    void emailsAreAddedUpdatedAndDeletedByTheirOwnerOnly() throws Exception {
        long owner = createProfile("0000-0000-0005-0001");
        long other = createProfile("0000-0000-0005-0002");

        // Saving without an id adds a new email and returns its generated id.
        long emailId = call(put("/researchers/" + owner + "/emails/save"), "{'email':'first@example.org'}").get("id").asLong();
        // Saving with an existing id changes that email in place, so the owner still has only one
        // address.
        call(put("/researchers/" + owner + "/emails/save"), "{'id':" + emailId + ",'email':'second@example.org'}");
        assertThat(call(get("/researchers/" + owner)).get("emails").findValuesAsText("email")).containsExactly("second@example.org");
        // The email id belongs to owner, so saving it under other is refused even though the id
        // exists.
        assertThat(refused(put("/researchers/" + other + "/emails/save"), "{'id':" + emailId + ",'email':'x@example.org'}"))
                .isInstanceOf(IllegalArgumentException.class);
        assertThat(refused(put("/researchers/" + owner + "/emails/save"), "{'id':999999,'email':'x@example.org'}"))
                .isInstanceOf(EntityNotFoundException.class);

        // Deletion takes only the email id; no owner appears in the path.
        call(delete("/researchers/emails/" + emailId));
        assertThat(call(get("/researchers/" + owner)).get("emails")).isEmpty();
    }

    @Test
    void pidsAreAddedUpdatedAndDeletedByTheirOwnerOnly() throws Exception {
        long owner = createProfile("0000-0000-0006-0001");
        long other = createProfile("0000-0000-0006-0002");

        long pidId = call(put("/researchers/" + owner + "/pids/save"), "{'type':'scopus','value':'1'}").get("id").asLong();
        // As with emails, passing the pid's id updates it in place rather than adding a second
        // pid.
        call(put("/researchers/" + owner + "/pids/save"), "{'id':" + pidId + ",'type':'scopus','value':'2'}");
        assertThat(call(get("/researchers/" + owner)).get("pids").findValuesAsText("value")).containsExactly("2");
        assertThat(refused(put("/researchers/" + other + "/pids/save"), "{'id':" + pidId + ",'value':'3'}"))
                .isInstanceOf(IllegalArgumentException.class);

        // After the delete, the owner's pids come back as an empty array.
        call(delete("/researchers/pids/" + pidId));
        assertThat(call(get("/researchers/" + owner)).get("pids")).isEmpty();
    }
}

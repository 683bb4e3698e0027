/*
 * Checks who may call the researcher endpoints once the prod profile is active. Each request goes
 * through MockMvc in one of three ways: with no login, with an OIDC login whose id token carries
 * an "orcid" claim, or as a plain user holding the portal-admin authority. Each case expects
 * either 403 or success. Profiles, impact works and impact categories are saved straight through
 * their repositories, so setup needs no caller; each HTTP step then checks both the refused
 * anonymous call and the owner's allowed one.
 */
package eu.symeza.researcher;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.oidcLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import eu.dnetlib.authentication.configuration.AuthenticationConfiguration.AuthorizationService;
import eu.symeza.researcher.postgresql.ImpactCategory;
import eu.symeza.researcher.postgresql.ImpactWork;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.repositories.ImpactCategoryRepository;
import eu.symeza.researcher.repositories.ImpactWorkRepository;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;
import eu.symeza.researcher.utils.ImpactHelper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * These properties activate the prod profile, under which access is checked, and have Hibernate
 * update the test schema instead of recreating it.
 */
@SpringBootTest(properties = {
        "spring.profiles.active=prod",
        "spring.datasource.url=jdbc:postgresql://localhost:5432/researcher_profile_test",
        "spring.jpa.hibernate.ddl-auto=update"})
class AccessControlTest extends ApiTest {

    @Autowired
    private ResearcherProfileRepository researcherProfileRepository;

    @Autowired
    private ImpactWorkRepository impactWorkRepository;

    @Autowired
    private ImpactCategoryRepository impactCategoryRepository;

    // Supplies the PORTAL_ADMIN authority name given to the admin caller below.
    @Autowired
    private AuthorizationService authorizationService;

    // Stores a bare profile holding only the ORCID and answers its generated id, without going
    // through /researchers/create, which under prod is shown to succeed for a portal admin.
    private long profile(String orcid) {
        ResearcherProfile profile = new ResearcherProfile();
        profile.setOrcid(orcid);
        return researcherProfileRepository.save(profile).getId();
    }

    /** Expects the request refused to a caller who is not signed in, then done for the signed-in ORCID; answers the JSON. */
    private JsonNode onlyFor(String orcid, MockHttpServletRequestBuilder request, String body) throws Exception {
        // The first perform sets the body on the builder itself, because
        // MockHttpServletRequestBuilder setters change and return the same instance. The second
        // call therefore passes no body yet still sends it, now with the owner signed in and
        // expected to succeed.
        mockMvc.perform(withBody(request, body)).andExpect(status().isForbidden());
        return call(request.with(signedIn(orcid)));
    }

    private static RequestPostProcessor signedIn(String orcid) {
        // The id token carries only the "orcid" claim; the tests vary its value, or leave it out,
        // to see which callers match the profile.
        return oidcLogin().idToken(token -> token.claim("orcid", orcid));
    }

    private MockHttpServletRequestBuilder authTest(long researcherId) {
        return get("/activities/auth-test").param("researcherId", "" + researcherId);
    }

    @Test
    void withTheProdProfileOnlyTheProfilesOwnerOrAPortalAdminIsAllowed() throws Exception {
        long id = profile("0000-0009-0001-0001");

        // Anonymous calls are refused both for a read and for a create naming the profile.
        mockMvc.perform(authTest(id)).andExpect(status().isForbidden());
        mockMvc.perform(post("/activities/create").contentType(MediaType.APPLICATION_JSON)
                .content("{\"researcherId\":" + id + ",\"title\":\"x\"}")).andExpect(status().isForbidden());

        // The owner is recognised from the bare ORCID and from the same ORCID prefixed with the
        // orcid.org URL. Another ORCID is refused, and so is a login with no orcid claim.
        mockMvc.perform(authTest(id).with(oidcLogin().idToken(token -> token.claim("orcid", "0000-0009-0001-0001"))))
                .andExpect(status().isOk());
        mockMvc.perform(authTest(id).with(oidcLogin().idToken(token -> token.claim("orcid", "https://orcid.org/0000-0009-0001-0001"))))
                .andExpect(status().isOk());
        mockMvc.perform(authTest(id).with(oidcLogin().idToken(token -> token.claim("orcid", "0000-0009-0001-0002"))))
                .andExpect(status().isForbidden());
        mockMvc.perform(authTest(id).with(oidcLogin())).andExpect(status().isForbidden());

        // A portal admin passes without any ORCID, and may create a researcher, which answers 201
        // Created.
        mockMvc.perform(authTest(id).with(user("admin").authorities(() -> authorizationService.PORTAL_ADMIN)))
                .andExpect(status().isOk());
        mockMvc.perform(post("/researchers/create").with(user("admin").authorities(() -> authorizationService.PORTAL_ADMIN))
                .contentType(MediaType.APPLICATION_JSON).content("{\"orcid\":\"0000-0009-0001-0003\"}"))
                .andExpect(status().isCreated());
    }

    @Test
    void withTheProdProfileOnlyTheOwnerChangesOrDeletesTheProfileAndItsParts() throws Exception {
        String orcid = "0000-0009-0002-0001";
        long id = profile(orcid);
        // Left without its closing brace so each step can close it, or append an "id" member
        // first; withBody turns the single quotes into double.
        String owned = "{'researcherId':" + id + ",'fromDate':'2010','toDate':'2014','title':'x'";
        // Each onlyFor step proves the anonymous call is refused and also yields the id from the
        // owner's answer, which the later update and delete steps use.
        long period = onlyFor(orcid, post("/timePeriods/create"), owned + "}").get("id").asLong();
        onlyFor(orcid, put("/timePeriods/" + period), owned + ",'id':" + period + "}");
        onlyFor(orcid, delete("/timePeriods/" + period), null);
        onlyFor(orcid, delete("/researchers/" + id + "/timeline"), null);

        long article = onlyFor(orcid, post("/featured-articles/create"), owned + "}").get("id").asLong();
        onlyFor(orcid, put("/featured-articles/" + article), owned + ",'id':" + article + "}");
        String stranger = "0000-0009-0002-0002";
        // The stranger is refused even though the body names the stranger's own profile as the
        // article's owner.
        mockMvc.perform(withBody(put("/featured-articles/" + article).with(signedIn(stranger)),
                "{'id':" + article + ",'researcherId':" + profile(stranger) + "}")).andExpect(status().isForbidden());
        onlyFor(orcid, delete("/featured-articles/" + article), null);

        String child = "{'researcherId':" + id + "}";
        // Creates here are only done signed in, since the first test already covers an anonymous
        // create being refused.
        long activity = call(post("/activities/create").with(signedIn(orcid)), child).get("id").asLong();
        onlyFor(orcid, delete("/activities/" + activity), null);
        long funding = call(post("/fundings/create").with(signedIn(orcid)), child).get("id").asLong();
        onlyFor(orcid, delete("/fundings/" + funding), null);
        // A second funding is needed because the first was deleted; it checks the other delete
        // path, under /researchers/fundings.
        funding = call(post("/fundings/create").with(signedIn(orcid)), child).get("id").asLong();
        onlyFor(orcid, delete("/researchers/fundings/" + funding), null);

        // Emails and PIDs are added with PUT to the profile's save path, and the answer carries
        // the new row's id used for deletion.
        long email = onlyFor(orcid, put("/researchers/" + id + "/emails/save"), "{'email':'a@example.org'}").get("id").asLong();
        onlyFor(orcid, delete("/researchers/emails/" + email), null);
        long pid = onlyFor(orcid, put("/researchers/" + id + "/pids/save"), "{'type':'scopus','value':'1'}").get("id").asLong();
        onlyFor(orcid, delete("/researchers/pids/" + pid), null);

        // The work and category get a null id so one is generated; only their deletion goes over
        // HTTP.
        ImpactWork work = impactWorkRepository.save(new ImpactWork(null, id, ImpactHelper.ECONOMICAL, "Innovation outputs", "Patents"));
        onlyFor(orcid, delete("/impact/" + work.getId()), null);
        ImpactCategory category = impactCategoryRepository.save(new ImpactCategory(null, id, ImpactHelper.ECONOMICAL, "Innovation outputs", null, null, null));
        onlyFor(orcid, delete("/impact/category/" + category.getId()), null);

        // The profile is deleted last, after its parts, and the repository then holds no row for
        // it.
        onlyFor(orcid, delete("/researchers/" + id), null);
        assertThat(researcherProfileRepository.findById(id)).isEmpty();
    }
}

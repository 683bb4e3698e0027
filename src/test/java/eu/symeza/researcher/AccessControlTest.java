package eu.symeza.researcher;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.oidcLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import eu.dnetlib.authentication.configuration.AuthenticationConfiguration.AuthorizationService;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(properties = {
        "spring.profiles.active=prod",
        "spring.datasource.url=jdbc:postgresql://localhost:5432/researcher_profile_test",
        "spring.jpa.hibernate.ddl-auto=update"})
class AccessControlTest extends ApiTest {

    @Autowired
    private ResearcherProfileRepository researcherProfileRepository;

    @Autowired
    private AuthorizationService authorizationService;

    private MockHttpServletRequestBuilder authTest(long researcherId) {
        return get("/activities/auth-test").param("researcherId", "" + researcherId);
    }

    @Test
    void withTheProdProfileOnlyTheProfilesOwnerOrAPortalAdminIsAllowed() throws Exception {
        ResearcherProfile profile = new ResearcherProfile();
        profile.setOrcid("0000-0009-0001-0001");
        long id = researcherProfileRepository.save(profile).getId();

        mockMvc.perform(authTest(id)).andExpect(status().isForbidden());
        mockMvc.perform(post("/activities/create").contentType(MediaType.APPLICATION_JSON)
                .content("{\"researcherId\":" + id + ",\"title\":\"x\"}")).andExpect(status().isForbidden());

        mockMvc.perform(authTest(id).with(oidcLogin().idToken(token -> token.claim("orcid", "0000-0009-0001-0001"))))
                .andExpect(status().isOk());
        mockMvc.perform(authTest(id).with(oidcLogin().idToken(token -> token.claim("orcid", "https://orcid.org/0000-0009-0001-0001"))))
                .andExpect(status().isOk());
        mockMvc.perform(authTest(id).with(oidcLogin().idToken(token -> token.claim("orcid", "0000-0009-0001-0002"))))
                .andExpect(status().isForbidden());
        mockMvc.perform(authTest(id).with(oidcLogin())).andExpect(status().isForbidden());

        mockMvc.perform(authTest(id).with(user("admin").authorities(() -> authorizationService.PORTAL_ADMIN)))
                .andExpect(status().isOk());
        mockMvc.perform(post("/researchers/create").with(user("admin").authorities(() -> authorizationService.PORTAL_ADMIN))
                .contentType(MediaType.APPLICATION_JSON).content("{\"orcid\":\"0000-0009-0001-0003\"}"))
                .andExpect(status().isCreated());
    }
}

/*
 * Spring bean named ORCID that decides whether the signed-in user owns a given ORCID, either
 * directly or through a researcher profile id. checkORCID reads the current Authentication from
 * the security context and compares it with the OIDC orcid claim. checkOrcidByResearcherId first
 * loads the profile's ORCID from the repository, then delegates to checkORCID.
 */
package eu.symeza.researcher.security;

import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;

import jakarta.persistence.EntityNotFoundException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser;
import org.springframework.stereotype.Service;

@Service("ORCID")
public class CheckORCIDService {

    private static final String ORCID_LINK = "https://orcid.org/";

    @Autowired
    ResearcherProfileRepository researcherProfileRepository;

    public boolean checkORCID(String orcid) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A missing or unauthenticated Authentication is denied.
        if (authentication == null || !authentication.isAuthenticated())
            return false;
        if (authentication instanceof OAuth2AuthenticationToken) {
            OAuth2AuthenticationToken oAuth2AuthenticationToken = (OAuth2AuthenticationToken) authentication;
            DefaultOidcUser defaultOidcUser = (DefaultOidcUser) oAuth2AuthenticationToken.getPrincipal();
            // The claim may carry the ORCID_LINK prefix; stripping it lets a prefixed claim equal
            // a bare ORCID. A missing claim yields false.
            return defaultOidcUser.getClaim("orcid")!=null &&  defaultOidcUser.getClaim("orcid").toString().replace(ORCID_LINK, "").equals(orcid);
        }

        // Any authentication type other than an OAuth2 token is denied.
        return false;
    }

    public boolean checkOrcidByResearcherId(Long researcherId) {
        // An unknown id throws EntityNotFoundException rather than returning false.
        ResearcherProfile profile = researcherProfileRepository.findById(researcherId)
                .orElseThrow(() -> new EntityNotFoundException("Profile with id " + researcherId + " not found"));
        return checkORCID(profile.getOrcid());
    }
}

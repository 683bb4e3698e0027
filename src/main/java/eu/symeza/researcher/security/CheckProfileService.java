/*
 * Bean named ProfileCheck that reports security as enabled only when spring.profiles.active is
 * exactly prod; an unset property falls back to default.
 */
package eu.symeza.researcher.security;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("ProfileCheck")
public class CheckProfileService {

    @Value("${spring.profiles.active:default}")
    private String activeProfile;

    public boolean isSecurityEnabled() {
        return "prod".equals(activeProfile);
    }

}

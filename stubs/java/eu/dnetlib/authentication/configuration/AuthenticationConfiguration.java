/*
 * STAND-IN for the sign-in library's configuration (eu.dnetlib authentication), which no registry serves.
 * It signs no one in. It keeps the project's access rules in force: method security is on, so every
 * @PreAuthorize is evaluated; requests otherwise reach the controllers without a login form or CSRF token;
 * and the bean "AuthorizationService" names the PORTAL_ADMIN authority that the rules read.
 */
package eu.dnetlib.authentication.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
@EnableMethodSecurity
public class AuthenticationConfiguration {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        return http.csrf(AbstractHttpConfigurer::disable)
                .authorizeHttpRequests(requests -> requests.anyRequest().permitAll())
                .build();
    }

    @Bean(name = "AuthorizationService")
    public AuthorizationService authorizationService() {
        return new AuthorizationService();
    }

    /** Names the authorities that the @PreAuthorize expressions read. */
    public static class AuthorizationService {
        public final String PORTAL_ADMIN = "PORTAL_ADMINISTRATOR";
    }
}

/*
 * Registers a WebClient bean whose requests resolve relative paths against the URL in the
 * services.model.url property.
 */
package eu.symeza.researcher.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.reactive.function.client.WebClient;

@Configuration
public class NarrativeCvClientConfiguration {

    @Bean
    public WebClient narrativeCvClient(WebClient.Builder builder, @Value("${services.model.url}") String baseUrl) {
        // Starts from the builder Spring injects, so codecs configured on that builder apply to
        // this client too.
        return builder.baseUrl(baseUrl).build();
    }
}

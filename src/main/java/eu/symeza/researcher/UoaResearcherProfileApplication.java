/*
 * Starts the Spring Boot application and scans eu.symeza.researcher for components. It loads
 * authentication and authorization settings from classpath property files and imports
 * AuthenticationConfiguration.
 */
package eu.symeza.researcher;

import eu.dnetlib.authentication.configuration.AuthenticationConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

@SpringBootApplication(scanBasePackages = {"eu.symeza.researcher"})
@PropertySources(
	{
		// These first two files must be on the classpath. The override file may be missing, and
		// because it is declared last, its keys take precedence over the earlier ones.
		@PropertySource("classpath:authentication.properties"),
		@PropertySource("classpath:authorization.properties"),
		@PropertySource(value = "classpath:dnet-override.properties", ignoreResourceNotFound = true)
	}
)
@Import(AuthenticationConfiguration.class)
public class UoaResearcherProfileApplication {
	public static void main(String[] args) {
		SpringApplication.run(UoaResearcherProfileApplication.class, args);
	}
}

package eu.symeza.researcher.postgresql;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * A resource as the model service answers it; its payload is the JSON text of a {@link NarrativeCv}'s payload.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceResponse {
    String id;
    String resourceTypeName;
    String version;
    /**
     * Held as the JSON text itself, not bound as a nested object.
     */
    String payload;
}

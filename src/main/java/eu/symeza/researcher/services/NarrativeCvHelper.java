package eu.symeza.researcher.services;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The payload of a narrative CV, as {@code NarrativeCvMapper.escapeJson} writes it.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NarrativeCvHelper {
    private String ownerId;
    private String modelId;
    private Object answer;
}

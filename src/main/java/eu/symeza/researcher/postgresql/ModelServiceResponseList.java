package eu.symeza.researcher.postgresql;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The model service's answer to a search: its results, most recently modified first.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelServiceResponseList {
    ModelServiceResponse[] results;
}

/*
 * Plain data holder for a narrative CV payload, its format and resource type.
 */
package eu.symeza.researcher.postgresql;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;

@Data
public class NarrativeCv {
    @Value("${narrativeCv.resourceType}")
    String resourceTypeName;
    String payload;
    String payloadFormat;
}

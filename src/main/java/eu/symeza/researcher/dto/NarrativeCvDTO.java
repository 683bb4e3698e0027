/*
 * Holds a narrative CV record; answer is typed Object, so it can carry any JSON shape, such as a
 * map or a list.
 */
package eu.symeza.researcher.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class NarrativeCvDTO {

    private String id;

    private String modelId;

    private String version;

    private Long ownerId;

    private Object answer;
}

/*
 * Carries an activity across the API boundary with flat values: the owning researcher as a plain
 * id and the dates as Long numbers, where the Activity entity holds a ResearcherProfile reference
 * and LocalDate fields.
 */
package eu.symeza.researcher.dto;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ActivityDTO {

    private Long id;

    private Long researcherId;

    private Long activityConfiguration;

    /**
     * Date bounds are Long here but LocalDate in Activity, so any mapping between the two must
     * convert them.
     */
    private Long fromDate;

    private Long toDate;

    private String type;

    private String department;

    private String role;

    private String title;

    private String url;

    private String source;

    private Boolean synced;

    private Instant createdAt;

    private Instant updatedAt;

    private Boolean visibility;

    private String organizationName;

    private String organizationCity;

    private String organizationCountry;

    private String organizationUrl;

    private String organizationDisId;

    private String organizationDisSource;

    private String orcidPutCode;
}

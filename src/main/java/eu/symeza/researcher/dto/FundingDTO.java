/*
 * Flat carrier for one funding record of a researcher, holding its period, identifiers,
 * organisation details and sync and visibility flags. Lombok @Data supplies accessors, equality
 * and a no-argument constructor.
 */
package eu.symeza.researcher.dto;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class FundingDTO {

    private Long id;

    private Long researcherId;

    private Long activityConfiguration;

    private Long fromDate;

    private Long toDate;

    private String title;

    private String fundingType;

    private String fundingIdType;

    private String fundingIdValue;

    private String fundingRelationship;

    private String source;

    /**
     * A Boolean wrapper, like visibility, so it can hold null as a third state besides true and
     * false.
     */
    private Boolean synced;

    private String organizationName;

    private String organizationCity;

    private String organizationCountry;

    private String organizationUrl;

    private String organizationDisId;

    private String organizationDisSource;

    private Boolean visibility;

    private String orcidPutCode;
}

/*
 * JPA entity for a row of the funding table, owned by a ResearcherProfile via researcher_id,
 * holding a funding's title, type, identifier and organization details. Unlike Activity it has no
 * creation or update timestamps.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "funding")
public class Funding {

    /**
     * The database assigns the key on insert, so id stays null before the entity is saved.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;

    /**
     * Left out of equals, hashCode and toString, so two fundings compare by their own fields only
     * and printing one does not print the profile.
     */
    @ManyToOne
    @JoinColumn(name = "researcher_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ResearcherProfile researcher;

    private Long activityConfiguration;
    private LocalDate fromDate;
    private LocalDate toDate;
    private String title;
    private String fundingType;
    private String fundingIdType;
    private String fundingIdValue;
    private String fundingRelationship;
    private String source;
    private Boolean synced;
    private Boolean visibility;
    private String organizationName;
    private String organizationCity;
    private String organizationCountry;
    private String organizationUrl;
    private String organizationDisId;
    private String organizationDisSource;
    private String orcidPutCode;
}

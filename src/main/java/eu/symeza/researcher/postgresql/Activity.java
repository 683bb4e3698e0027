/*
 * JPA entity for a row of the activity table, linked to its owning ResearcherProfile through
 * researcher_id, with audit timestamps that Hibernate fills in itself. Lombok's builder relies on
 * the all-args constructor, while JPA instantiates through the no-args one.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.Instant;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "activity")
public class Activity {

    /**
     * IDENTITY leaves the key to the database, so id is null until the row is inserted.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;

    /**
     * Excluded from equals, hashCode and toString, so comparing or printing an activity does not
     * walk into the profile.
     */
    @ManyToOne
    @JoinColumn(name = "researcher_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ResearcherProfile researcher;

    private Long activityConfiguration;
    private LocalDate fromDate;
    private LocalDate toDate;
    private String type;
    private String department;
    private String role;
    private String title;
    private String url;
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
    /**
     * Set once by Hibernate on insert; updatable = false keeps the column out of every later
     * UPDATE.
     */
    @CreationTimestamp
    @Column(name = "created_at", updatable = false)
    private Instant createdAt;
    @UpdateTimestamp
    @Column(name = "updated_at")
    private Instant updatedAt;
}

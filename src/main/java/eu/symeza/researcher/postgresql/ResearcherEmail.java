/*
 * JPA entity for a researcher's email address in researcher_email, tied to its ResearcherProfile
 * through researcher_id and carrying primary and visibility flags; ResearcherEmailMapper converts
 * it to and from ResearcherEmailDTO.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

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
@Table(name = "researcher_email")
public class ResearcherEmail {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;

    /**
     * Not included in equals, hashCode or toString, so emails compare by id, address and flags
     * only.
     */
    @ManyToOne
    @JoinColumn(name = "researcher_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ResearcherProfile researcher;

    private String email;
    private Boolean isPrimary;
    private Boolean isVisible;
}

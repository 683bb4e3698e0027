/*
 * JPA entity in researcher_pid for one identifier of a researcher: type, value, url, source and
 * orcidPutCode, plus a visibility flag; ResearcherPidMapper converts it to and from
 * ResearcherPidDTO.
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
@Table(name = "researcher_pid")
public class ResearcherPid {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;

    /**
     * Excluded from equals, hashCode and toString, so identifiers compare by their own columns and
     * printing one omits the profile.
     */
    @ManyToOne
    @JoinColumn(name = "researcher_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ResearcherProfile researcher;

    private String type;
    private String value;
    private String url;
    private String source;
    private String orcidPutCode;
    private Boolean isVisible;
}

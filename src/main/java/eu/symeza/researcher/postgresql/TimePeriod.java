/*
 * JPA entity for a titled period of a researcher's career in time_period, tied to a
 * ResearcherProfile via researcher_id, with LocalDate bounds and string lists naming activities,
 * results, projects and fundings.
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
import java.util.List;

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
@Table(name = "time_period")
public class TimePeriod {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;

    /**
     * Excluded from equals, hashCode and toString, so comparing two periods looks only at their
     * own dates, texts and lists.
     */
    @ManyToOne
    @JoinColumn(name = "researcher_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ResearcherProfile researcher;

    private LocalDate fromDate;
    private LocalDate toDate;
    private String title;
    private String description;
    private List<String> activities;
    private List<String> results;
    private List<String> projects;
    private List<String> fundings;
}

/*
 * JPA entity for the impact_work table, storing a category and subcategory per researcher and
 * activity configuration; the researcher is a plain id column, not an association, so no profile
 * is loaded with it.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "impact_work")
public class ImpactWork {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;
    private Long researcherId;
    @Column(name = "activity_configuration")
    private Long activityConfiguration;
    private String category;
    private String subCategory;
}

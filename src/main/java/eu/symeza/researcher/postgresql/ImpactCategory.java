/*
 * JPA entity for the impact_category table that ties a researcher and an activity configuration to
 * a category with an optional subcategory. Lombok generates accessors, equals/hashCode, a builder
 * and both constructors.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "impact_category")
public class ImpactCategory {

    /**
     * The database assigns the id through an identity column on insert, so it stays null until the
     * entity is persisted.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private Long id;
    @NotNull
    private Long researcherId;
    @NotNull
    @Column(name = "activity_configuration")
    private Long activityConfiguration;
    @NotNull
    private String category;
    private String subCategory;
    /**
     * Hibernate sets this on insert, and updatable = false keeps later updates from changing it.
     */
    @CreationTimestamp
    @Column(name = "created_at", updatable = false)
    private Instant createdAt;
    @UpdateTimestamp
    @Column(name = "updated_at")
    private Instant updatedAt;

}

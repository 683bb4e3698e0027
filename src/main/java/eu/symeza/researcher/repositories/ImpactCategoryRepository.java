/*
 * Repository for ImpactCategory rows whose derived lookups narrow step by step: first by
 * researcher, then by activity configuration, then by category and finally by sub-category.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.ImpactCategory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ImpactCategoryRepository extends JpaRepository<ImpactCategory, Long> {

    List<ImpactCategory> findByResearcherId(Long researcherId);

    /**
     * Results are sorted by ascending id, which gives callers a stable order.
     */
    List<ImpactCategory> findByResearcherIdAndActivityConfigurationOrderById(Long researcherId, Long activityConfiguration);

    List<ImpactCategory> findByResearcherIdAndActivityConfigurationAndCategory(Long researcherId, Long activityConfiguration, String category);

    /**
     * All four values must match as equality conditions joined with AND.
     */
    List<ImpactCategory> findByResearcherIdAndActivityConfigurationAndCategoryAndSubCategory(Long researcherId, Long activityConfiguration, String category, String subCategory);
}

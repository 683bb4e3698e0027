/*
 * Repository for ImpactWork rows, filtered per researcher and activity configuration and
 * optionally narrowed to one category and sub-category.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.ImpactWork;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ImpactWorkRepository extends JpaRepository<ImpactWork, Long> {

    List<ImpactWork> findByResearcherIdAndActivityConfiguration(Long researcherId, Long activityConfiguration);

    /**
     * Equality match on all four values, joined with AND.
     */
    List<ImpactWork> findByResearcherIdAndActivityConfigurationAndCategoryAndSubCategory(Long researcherId, Long activityConfiguration, String category, String subCategory);

}

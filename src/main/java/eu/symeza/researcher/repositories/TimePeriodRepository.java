/*
 * Repository for TimePeriod rows keyed by Long, with a per-researcher lookup and a bulk delete.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.TimePeriod;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TimePeriodRepository extends JpaRepository<TimePeriod, Long> {
    List<TimePeriod> findByResearcherId(Long researcherId);
    /**
     * This derived delete returns the removed entities and must run inside a transaction.
     */
    List<TimePeriod> deleteAllByResearcherId(Long researcherId);
}

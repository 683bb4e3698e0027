/*
 * Repository for Funding rows keyed by Long, with a plain researcher lookup and a date-window
 * lookup.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.Funding;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface FundingRepository extends JpaRepository<Funding, Long> {
    List<Funding> findByResearcherId(Long researcherId);

    /**
     * A funding matches when its span overlaps the window, or when one end is null and the other
     * lies inside the window. For example, a funding starting 2018-05-01 with no end matches only
     * windows that contain 2018-05-01.
     */
    @Query("SELECT f FROM Funding f WHERE ((f.fromDate <= :endDate AND f.toDate >= :startDate) OR (f.toDate IS NULL and f.fromDate >= :startDate and f.fromDate <= :endDate) OR  (f.fromDate IS NULL and f.toDate >= :startDate and f.toDate <= :endDate)) AND(f.researcher.id = :researcherId )")
    List<Funding> findByResearcherIdAndYearRange(
            Long researcherId,
            LocalDate startDate,
            LocalDate endDate);
}

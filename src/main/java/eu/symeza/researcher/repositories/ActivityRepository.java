/*
 * Spring Data JPA repository for Activity rows keyed by Long, with lookups by researcher, by
 * activity configuration and by date window. The derived methods get their queries from their
 * names. The @Query methods use JPQL and bind each :name placeholder to the Java parameter of the
 * same name.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.Activity;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityRepository extends JpaRepository<Activity, Long> {
    List<Activity> findByResearcherId(Long researcherId);

    List<Activity> findByActivityConfigurationAndResearcherId(Long activityConfig, Long researcherId);

    /**
     * Overlap test: an activity from 2019-06-01 to 2021-03-01 matches the window
     * 2020-01-01..2020-12-31 because it starts before the end and ends after the start. Rows with
     * a null fromDate or toDate never match here.
     */
    @Query("SELECT a FROM Activity a WHERE a.fromDate <= :endDate AND a.toDate >= :startDate")
    List<Activity> findActivitiesByYearRange(LocalDate startDate,
            LocalDate endDate);

    /**
     * Adds open-ended rows: a null toDate matches when fromDate lies inside the window, and a null
     * fromDate matches when toDate lies inside it. Rows with both dates null are excluded.
     */
    @Query("SELECT a FROM Activity a WHERE ((a.fromDate <= :endDate AND a.toDate >= :startDate) OR (a.toDate IS NULL and a.fromDate >= :startDate and a.fromDate <= :endDate) OR (a.fromDate IS NULL and a.toDate >= :startDate and a.toDate <= :endDate)) AND (a.researcher.id = :researcherId)")
    List<Activity> findByResearcherIdAndYearRange(
            Long researcherId,
            LocalDate startDate,
            LocalDate endDate);

    /**
     * Same window rules as above, also restricted to one activity configuration value.
     */
    @Query("SELECT a FROM Activity a WHERE ((a.fromDate <= :endDate AND a.toDate >= :startDate) OR (a.toDate IS NULL and a.fromDate >= :startDate and a.fromDate <= :endDate) OR (a.fromDate IS NULL and a.toDate >= :startDate and a.toDate <= :endDate)) AND (a.researcher.id = :researcherId AND a.activityConfiguration = :activityId)")
    List<Activity> findByActivityIdAndResearcherIdAndYearRange(
            Long activityId,
            Long researcherId,
            LocalDate startDate,
            LocalDate endDate);

    /**
     * MIN skips null dates and yields null when the researcher has no dated activity.
     */
    @Query("SELECT MIN(a.fromDate) FROM Activity a WHERE a.researcher.id = :researcherId")
    LocalDate findEarliestFromDateByResearcher(Long researcherId);

    /**
     * Each start year appears once, in ascending order, and undated rows are skipped.
     */
    @Query("SELECT DISTINCT YEAR(a.fromDate) FROM Activity a WHERE a.researcher.id = :researcherId AND a.fromDate IS NOT NULL ORDER BY YEAR(a.fromDate)")
    List<Integer> findAllYears(Long researcherId);

    @Query("SELECT MIN(a.fromDate) FROM Activity a")
    LocalDate findEarliestFromDate();

    /**
     * One entry per activity, including nulls and duplicates.
     */
    @Query("SELECT a.fromDate FROM Activity a")
    List<LocalDate> findAllFromDates();
}

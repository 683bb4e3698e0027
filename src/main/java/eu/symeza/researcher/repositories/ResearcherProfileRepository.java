/*
 * Repository for ResearcherProfile rows keyed by Long, looked up by ORCID, by OpenAIRE id or by
 * primary key. It also has a native SQL query that gathers a researcher's activity and funding
 * years.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.ResearcherProfile;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ResearcherProfileRepository extends JpaRepository<ResearcherProfile, Long> {
    /**
     * Returns an empty Optional when no profile has this ORCID. If several rows share it, Spring
     * Data throws instead of picking one.
     */
    Optional<ResearcherProfile> findByOrcid(String orcid);

    /**
     * Picks the row with the latest createdAt among profiles sharing the ORCID, so duplicate rows
     * do not cause an error.
     */
    Optional<ResearcherProfile> findTopByOrcidOrderByCreatedAtDesc(String orcid);

    Optional<ResearcherProfile> findByOpenaireId(String openaireId);

    /**
     * Loads emails, pids and activities in the same query as the profile, so they are available
     * without further lazy loading.
     */
    @Query("SELECT rp FROM ResearcherProfile rp LEFT JOIN FETCH rp.emails LEFT JOIN FETCH rp.pids LEFT JOIN FETCH rp.activities WHERE rp.id = :id")
    Optional<ResearcherProfile> findByIdWithRelations(@Param("id") Long id);

    // Distinct years of activity and funding start/end dates for one researcher
    @Query(value =
            "(SELECT DISTINCT EXTRACT(YEAR FROM a.from_date) AS year\n" +
            " FROM activity a\n" +
            " WHERE a.researcher_id = :researcherId AND a.from_date IS NOT NULL)\n" +
            "UNION\n" +
            "(SELECT DISTINCT EXTRACT(YEAR FROM a.to_date) AS year\n" +
            " FROM activity a\n" +
            " WHERE a.researcher_id = :researcherId AND a.to_date IS NOT NULL)\n" +
            "UNION\n" +
            "(SELECT DISTINCT EXTRACT(YEAR FROM f.from_date) AS year\n" +
            " FROM funding f\n" +
            " WHERE f.researcher_id = :researcherId AND f.from_date IS NOT NULL)\n" +
            "UNION\n" +
            "(SELECT DISTINCT EXTRACT(YEAR FROM f.to_date) AS year\n" +
            " FROM funding f\n" +
            " WHERE f.researcher_id = :researcherId AND f.to_date IS NOT NULL)\n" +
            "ORDER BY year\n",
            nativeQuery = true
    )
    List<Integer> getAllYears(Long researcherId);

}

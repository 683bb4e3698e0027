/*
 * Plain CRUD repository for ResearcherPid entities keyed by Long, with no custom queries.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.ResearcherPid;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ResearcherPidRepository extends JpaRepository<ResearcherPid, Long> {

}

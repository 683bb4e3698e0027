/*
 * Plain CRUD repository for ResearcherEmail entities keyed by Long, with no custom queries.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.ResearcherEmail;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ResearcherEmailRepository extends JpaRepository<ResearcherEmail, Long> {
}

/*
 * Plain CRUD repository for Publication entities keyed by a String identifier.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.Publication;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PublicationRepository extends JpaRepository<Publication, String> {
}

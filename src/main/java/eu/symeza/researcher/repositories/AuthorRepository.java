/*
 * Plain CRUD repository for Author entities keyed by a String identifier.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.Author;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AuthorRepository extends JpaRepository<Author, String> {
}

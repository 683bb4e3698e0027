/*
 * Marker interface with no methods and no JpaRepository parent, so it offers no queries.
 */
package eu.symeza.researcher.repositories;

import org.springframework.stereotype.Repository;

@Repository
public interface ResearcherRepository {
}

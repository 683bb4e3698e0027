/*
 * Repository for author-publication links, which use a composite AuthorPublicationId key; used to
 * list co-authors.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.dto.CoAuthorDTO;
import eu.symeza.researcher.postgresql.AuthorPublication;
import eu.symeza.researcher.postgresql.AuthorPublicationId;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface AuthorPublicationRepository extends JpaRepository<AuthorPublication, AuthorPublicationId> {
    /**
     * The subquery collects every publication linked to the given ORCID. The outer query then
     * counts, for each other author on those publications, how many they share. For example, two
     * shared papers with one author yields that author with count 2. The orcid <> :orcid filter
     * drops the researcher themself.
     */
    @Query("""
                SELECT new eu.symeza.researcher.dto.CoAuthorDTO(a.orcid, a.name, COUNT(ap.publication))
                FROM AuthorPublication ap
                JOIN ap.publication p
                JOIN ap.author a
                WHERE p.openaireId IN (
                    SELECT ap2.publication.openaireId FROM AuthorPublication ap2 WHERE ap2.author.orcid = :orcid
                )
                AND a.orcid <> :orcid
                GROUP BY a.orcid, a.name
            """)
    List<CoAuthorDTO> findCoAuthorsByOrcid(String orcid);
}

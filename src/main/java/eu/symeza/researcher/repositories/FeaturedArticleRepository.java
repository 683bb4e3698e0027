/*
 * CRUD repository for FeaturedArticle rows keyed by Long, with a lookup of one researcher's
 * featured articles.
 */
package eu.symeza.researcher.repositories;

import eu.symeza.researcher.postgresql.FeaturedArticle;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FeaturedArticleRepository extends JpaRepository<FeaturedArticle, Long> {
    List<FeaturedArticle> findByResearcherId(Long researcherId);
}

/*
 * Package-private wrappers that save, delete and list FeaturedArticle entities by handing them
 * straight to FeaturedArticleRepository, with no DTO mapping and no checks. Only classes in this
 * package can call them.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.postgresql.FeaturedArticle;
import eu.symeza.researcher.repositories.FeaturedArticleRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service

public class FeaturedActicleService {

    @Autowired
    FeaturedArticleRepository featuredArticleRepository;

    FeaturedArticle save(FeaturedArticle featuredArticle){
        return featuredArticleRepository.save(featuredArticle);
    }

    void delete(Long featuredArticleId){
        featuredArticleRepository.deleteById(featuredArticleId);
    }

    List<FeaturedArticle> findFeaturedArticles(Long researcherId){
        return featuredArticleRepository.findByResearcherId(researcherId);
    }

}

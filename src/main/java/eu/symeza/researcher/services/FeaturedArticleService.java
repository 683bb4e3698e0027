/*
 * Converts featured articles between FeaturedArticleDTO and the FeaturedArticle entity with
 * FeaturedArticleMapper, and stores them through FeaturedArticleRepository. Writes map the DTO to
 * an entity, save it and map the saved instance back, so callers see what the save produced, such
 * as a generated id. A lookup of an absent id throws a RuntimeException. The list methods return
 * lists built with Stream.toList, which cannot be modified.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.dto.FeaturedArticleDTO;
import eu.symeza.researcher.mapper.FeaturedArticleMapper;
import eu.symeza.researcher.postgresql.FeaturedArticle;
import eu.symeza.researcher.repositories.FeaturedArticleRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeaturedArticleService {

    @Autowired
    FeaturedArticleRepository featuredArticleRepository;

    @Autowired
    FeaturedArticleMapper featuredArticleMapper;

    public FeaturedArticleDTO createArticle(FeaturedArticleDTO dto) {
        FeaturedArticle entity = featuredArticleMapper.toFeaturedArticle(dto);
        // The saved instance returned by the repository is what gets mapped back, not the one
        // built from the DTO.
        entity = featuredArticleRepository.save(entity);
        return featuredArticleMapper.toFeaturedArticleDTO(entity);
    }

    public FeaturedArticleDTO getArticleById(Long id) {
        // Absent ids become a plain RuntimeException, not an empty result.
        return featuredArticleRepository.findById(id)
                .map(featuredArticleMapper::toFeaturedArticleDTO)
                .orElseThrow(() -> new RuntimeException("Article not found"));
    }

    public List<FeaturedArticleDTO> getAllArticles() {
        // Returns articles of every researcher; getAllArticlesByResearcherId narrows this to one.
        return featuredArticleRepository.findAll()
                .stream()
                .map(featuredArticleMapper::toFeaturedArticleDTO)
                .toList();
    }

    public List<FeaturedArticleDTO> getAllArticlesByResearcherId(Long researcherId) {
        return featuredArticleRepository.findByResearcherId(researcherId)
                .stream()
                .map(featuredArticleMapper::toFeaturedArticleDTO)
                .toList();
    }

    public void deleteArticle(Long id) {
        featuredArticleRepository.deleteById(id);
    }

    public FeaturedArticleDTO updateArticle(FeaturedArticleDTO dto) {
        // The lookup only guards that the article exists; its result is not used. The entity that
        // is saved is built afresh from the DTO by the mapper.
        featuredArticleRepository.findById(dto.getId())
                .orElseThrow(() -> new RuntimeException("Article " + dto.getId()+" not found"));
        FeaturedArticle entity = featuredArticleMapper.toFeaturedArticle(dto);
        return featuredArticleMapper.toFeaturedArticleDTO(
                featuredArticleRepository.save(entity));
    }
}

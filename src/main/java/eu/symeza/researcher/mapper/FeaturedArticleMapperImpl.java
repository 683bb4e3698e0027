/*
 * Copies FeaturedArticle entities to FeaturedArticleDTO objects and back, field by field through
 * each type's builder, with no helper beans involved. The researcher is carried as a plain
 * researcherId value in both directions. A null input returns null.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.FeaturedArticleDTO;
import eu.symeza.researcher.postgresql.FeaturedArticle;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FeaturedArticleMapperImpl implements FeaturedArticleMapper {

    @Override
    public FeaturedArticle toFeaturedArticle(final FeaturedArticleDTO featuredArticleDTO) {
        if ( featuredArticleDTO == null ) {
            return null;
        }

        FeaturedArticle.FeaturedArticleBuilder featuredArticle = FeaturedArticle.builder();
        featuredArticle.id( featuredArticleDTO.getId() );
        featuredArticle.researcherId( featuredArticleDTO.getResearcherId() );
        // The authors list is copied into a new ArrayList, so later changes to the DTO's list do
        // not reach the entity. A null list is skipped and the builder's field is left unset.
        List<String> authors = featuredArticleDTO.getAuthors();
        if ( authors != null ) {
            featuredArticle.authors( new ArrayList<>(authors) );
        }
        featuredArticle.title( featuredArticleDTO.getTitle() );
        featuredArticle.date( featuredArticleDTO.getDate() );
        featuredArticle.description( featuredArticleDTO.getDescription() );
        featuredArticle.openaireId( featuredArticleDTO.getOpenaireId() );
        // impact_order is passed through unchanged under its underscored name on both types.
        featuredArticle.impact_order( featuredArticleDTO.getImpact_order() );
        // Same copy rule as authors: a non-null pids list is duplicated and a null one is skipped.
        List<String> pids = featuredArticleDTO.getPids();
        if ( pids != null ) {
            featuredArticle.pids( new ArrayList<>(pids) );
        }

        return featuredArticle.build();
    }

    @Override
    public FeaturedArticleDTO toFeaturedArticleDTO(final FeaturedArticle featuredArticle) {
        if ( featuredArticle == null ) {
            return null;
        }

        FeaturedArticleDTO.FeaturedArticleDTOBuilder featuredArticleDTO = FeaturedArticleDTO.builder();
        featuredArticleDTO.id( featuredArticle.getId() );
        featuredArticleDTO.researcherId( featuredArticle.getResearcherId() );
        // The entity's lists are copied rather than shared, so callers can change the returned
        // DTO's authors or pids without touching the entity's lists.
        List<String> authors = featuredArticle.getAuthors();
        if ( authors != null ) {
            featuredArticleDTO.authors( new ArrayList<>(authors) );
        }
        featuredArticleDTO.title( featuredArticle.getTitle() );
        featuredArticleDTO.date( featuredArticle.getDate() );
        featuredArticleDTO.description( featuredArticle.getDescription() );
        featuredArticleDTO.openaireId( featuredArticle.getOpenaireId() );
        featuredArticleDTO.impact_order( featuredArticle.getImpact_order() );
        List<String> pids = featuredArticle.getPids();
        if ( pids != null ) {
            featuredArticleDTO.pids( new ArrayList<>(pids) );
        }

        return featuredArticleDTO.build();
    }
}

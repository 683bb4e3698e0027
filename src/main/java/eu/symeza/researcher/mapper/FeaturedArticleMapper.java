/*
 * MapStruct generates a Spring-bean implementation of this interface that copies same-named
 * properties between FeaturedArticleDTO and the FeaturedArticle entity in both directions, so it
 * is injected rather than instantiated.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.FeaturedArticleDTO;
import eu.symeza.researcher.postgresql.FeaturedArticle;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface FeaturedArticleMapper {

    // --------------------------- DTO <--> ENTITY conversions -----------------------------------

    FeaturedArticle toFeaturedArticle(FeaturedArticleDTO featuredArticleDTO);

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    FeaturedArticleDTO toFeaturedArticleDTO(FeaturedArticle featuredArticle);
}

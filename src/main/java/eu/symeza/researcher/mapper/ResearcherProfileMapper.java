/*
 * Declares the MapStruct mappings between ResearcherProfileDTO and the ResearcherProfile entity.
 * There is a full conversion in each direction, a conversion that skips emails, pids, activities,
 * fundings and timeline, and an in-place update of an existing entity.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ResearcherProfileDTO;
import eu.symeza.researcher.postgresql.ResearcherProfile;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

/**
 * The listed mappers are offered to MapStruct for nested values whose types they handle.
 */
@Mapper(componentModel = "spring", uses = { ActivityMapper.class, FundingMapper.class, TimePeriodMapper.class })
public interface ResearcherProfileMapper {

    // --------------------------------------- ALTER ENTITY -------------------------------------------

    @Mappings({
            // Fields from the DTO overwrite those of the given entity, while activities, fundings
            // and timeline are left as they were. Emails and pids are not excluded here.
            @Mapping(target = "activities", ignore = true),
            @Mapping(target = "fundings", ignore = true),
            @Mapping(target = "timeline", ignore = true),
    })
    void updateBasicResearcherProfileFromDto(ResearcherProfileDTO researcherProfileDTO, @MappingTarget ResearcherProfile researcherProfile);

    // --------------------------- DTO (BASIC) <--> ENTITY conversions ------------------------------

    ResearcherProfile toResearcherProfile(ResearcherProfileDTO researcherProfileDTO);

    @Mappings({
            // Leaving out these five targets gives an entity with only its scalar profile fields
            // filled from the DTO.
            @Mapping(target = "emails", ignore = true),
            @Mapping(target = "pids", ignore = true),
            @Mapping(target = "activities", ignore = true),
            @Mapping(target = "fundings", ignore = true),
            @Mapping(target = "timeline", ignore = true),
    })
    ResearcherProfile toBasicResearcherProfile(ResearcherProfileDTO researcherProfileDTO);

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    ResearcherProfileDTO toResearcherProfileDTO(ResearcherProfile researcherProfile);
}

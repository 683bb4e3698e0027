/*
 * MapStruct generates a Spring-managed implementation that copies same-named properties between
 * ResearcherEmailDTO and ResearcherEmail; the entity's researcher has no DTO counterpart, so a
 * converted entity comes back with researcher null.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ResearcherEmailDTO;
import eu.symeza.researcher.postgresql.ResearcherEmail;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ResearcherEmailMapper {

    // --------------------------- DTO <--> ENTITY conversions -----------------------------------

    ResearcherEmail toEmail(ResearcherEmailDTO researcherEmailDTO);

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    ResearcherEmailDTO toEmailDTO(ResearcherEmail researcherEmail);
}

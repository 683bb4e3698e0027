/*
 * Spring-managed MapStruct mapper between ResearcherPidDTO and ResearcherPid, matching properties
 * by name; the DTO lacks the researcher reference, so a converted entity comes back with
 * researcher null.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ResearcherPidDTO;
import eu.symeza.researcher.postgresql.ResearcherPid;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface ResearcherPidMapper {

    // --------------------------- DTO <--> ENTITY conversions -----------------------------------

    ResearcherPid toResearcherPid(ResearcherPidDTO researcherPidDTO);

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    ResearcherPidDTO toResearcherPidDTO(ResearcherPid researcherPid);
}

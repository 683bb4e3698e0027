/*
 * Converts ResearcherPid entities to ResearcherPidDTO objects and back by copying the same seven
 * properties, including the ORCID put code and the visibility flag. The DTO side uses a
 * no-argument constructor with setters and the entity side uses its builder. A null argument
 * returns null on both paths.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ResearcherPidDTO;
import eu.symeza.researcher.postgresql.ResearcherPid;

import org.springframework.stereotype.Component;

@Component
public class ResearcherPidMapperImpl implements ResearcherPidMapper {

    @Override
    public ResearcherPidDTO toResearcherPidDTO(final ResearcherPid researcherPid) {
        if ( researcherPid == null ) {
            return null;
        }

        // Each property is copied with no conversion, so a value the entity holds, such as the
        // url, appears unchanged in the DTO.
        ResearcherPidDTO researcherPidDTO = new ResearcherPidDTO();

        researcherPidDTO.setId( researcherPid.getId() );
        researcherPidDTO.setType( researcherPid.getType() );
        researcherPidDTO.setValue( researcherPid.getValue() );
        researcherPidDTO.setUrl( researcherPid.getUrl() );
        researcherPidDTO.setSource( researcherPid.getSource() );
        researcherPidDTO.setOrcidPutCode( researcherPid.getOrcidPutCode() );
        researcherPidDTO.setIsVisible( researcherPid.getIsVisible() );

        return researcherPidDTO;
    }

    @Override
    public ResearcherPid toResearcherPid(final ResearcherPidDTO researcherPidDTO) {
        if ( researcherPidDTO == null ) {
            return null;
        }

        // No other entity property is set here.
        ResearcherPid.ResearcherPidBuilder researcherPid = ResearcherPid.builder();

        researcherPid.id( researcherPidDTO.getId() );
        researcherPid.type( researcherPidDTO.getType() );
        researcherPid.value( researcherPidDTO.getValue() );
        researcherPid.url( researcherPidDTO.getUrl() );
        researcherPid.source( researcherPidDTO.getSource() );
        researcherPid.orcidPutCode( researcherPidDTO.getOrcidPutCode() );
        researcherPid.isVisible( researcherPidDTO.getIsVisible() );

        return researcherPid.build();
    }
}

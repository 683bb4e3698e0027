/*
 * Copies ResearcherEmail entities to ResearcherEmailDTO objects and back, one field at a time: id,
 * address, primary flag and visibility flag. Null input returns null, and no other fields are
 * transferred.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ResearcherEmailDTO;
import eu.symeza.researcher.postgresql.ResearcherEmail;

import org.springframework.stereotype.Component;

@Component
public class ResearcherEmailMapperImpl implements ResearcherEmailMapper {

    @Override
    public ResearcherEmailDTO toEmailDTO(final ResearcherEmail researcherEmail) {
        if ( researcherEmail == null ) {
            return null;
        }

        // The DTO is created with its no-argument constructor and setters, so any field not set
        // below keeps that type's default.
        ResearcherEmailDTO researcherEmailDTO = new ResearcherEmailDTO();

        researcherEmailDTO.setId( researcherEmail.getId() );
        researcherEmailDTO.setEmail( researcherEmail.getEmail() );
        researcherEmailDTO.setIsPrimary( researcherEmail.getIsPrimary() );
        researcherEmailDTO.setIsVisible( researcherEmail.getIsVisible() );

        return researcherEmailDTO;
    }

    @Override
    public ResearcherEmail toEmail(final ResearcherEmailDTO researcherEmailDTO) {
        if ( researcherEmailDTO == null ) {
            return null;
        }

        // The entity goes through its builder instead and receives the same four values.
        ResearcherEmail.ResearcherEmailBuilder researcherEmail = ResearcherEmail.builder();

        researcherEmail.id( researcherEmailDTO.getId() );
        researcherEmail.email( researcherEmailDTO.getEmail() );
        researcherEmail.isPrimary( researcherEmailDTO.getIsPrimary() );
        researcherEmail.isVisible( researcherEmailDTO.getIsVisible() );

        return researcherEmail.build();
    }
}

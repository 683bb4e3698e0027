/*
 * Implements NarrativeCvMapper in two ways. A new NarrativeCv gets the fixed resource type and
 * payload format plus the JSON payload built by the interface's escapeJson. A NarrativeCvDTO gets
 * only the id and version from a ModelServiceResponse.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.NarrativeCvDTO;
import eu.symeza.researcher.postgresql.ModelServiceResponse;
import eu.symeza.researcher.postgresql.NarrativeCv;

import org.springframework.stereotype.Component;

@Component
public class NarrativeCvMapperImpl implements NarrativeCvMapper {

    @Override
    public NarrativeCv toNarrativeCv(final NarrativeCvDTO narrativeCvDTO) {
        if ( narrativeCvDTO == null ) {
            return null;
        }

        // Only these three fields are set, so nothing else from the DTO reaches the entity except
        // through the payload.
        NarrativeCv narrativeCv = new NarrativeCv();

        narrativeCv.setResourceTypeName( "researcher_template_1" );
        narrativeCv.setPayload( escapeJson( narrativeCvDTO ) );
        narrativeCv.setPayloadFormat( "json" );

        return narrativeCv;
    }

    @Override
    public NarrativeCvDTO toNarrativeCvDTO(final ModelServiceResponse modelServiceResponse) {
        if ( modelServiceResponse == null ) {
            return null;
        }

        NarrativeCvDTO.NarrativeCvDTOBuilder narrativeCvDTO = NarrativeCvDTO.builder();

        narrativeCvDTO.id( modelServiceResponse.getId() );
        narrativeCvDTO.version( modelServiceResponse.getVersion() );

        return narrativeCvDTO.build();
    }
}

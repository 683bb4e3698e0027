/*
 * Declares the MapStruct mapping from NarrativeCvDTO to the NarrativeCv entity and from
 * ModelServiceResponse back to NarrativeCvDTO. The DTO's owner, model and answer are packed into a
 * JSON payload string.
 */
package eu.symeza.researcher.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.symeza.researcher.dto.NarrativeCvDTO;
import eu.symeza.researcher.postgresql.ModelServiceResponse;
import eu.symeza.researcher.postgresql.NarrativeCv;

import java.util.HashMap;
import java.util.Map;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface NarrativeCvMapper {

    /**
     * Interface fields are implicitly static and final, so every implementation shares this one
     * ObjectMapper.
     */
    ObjectMapper objectMapper = new ObjectMapper();

    // --------------------------- DTO <--> ENTITY conversions -----------------------------------

    @Mappings({
            @Mapping(target = "resourceTypeName", constant = "researcher_template_1"),
            @Mapping(target = "payload", expression = "java(escapeJson(narrativeCvDTO))"),
            @Mapping(target = "payloadFormat", constant = "json"),
    })
    NarrativeCv toNarrativeCv(NarrativeCvDTO narrativeCvDTO);

    default String escapeJson(NarrativeCvDTO dto) {
        Map<String, Object> payloadMap = new HashMap<>();
        // String concatenation stores the owner id as text: for example 42 becomes "42", and a
        // null value would become the text null. modelId and answer keep their own types.
        payloadMap.put("ownerId", "" + dto.getOwnerId());
        payloadMap.put("modelId", dto.getModelId());
        payloadMap.put("answer", dto.getAnswer());
        try {
            return objectMapper.writeValueAsString(payloadMap);
        } catch (JsonProcessingException e) {
            // A serialization failure surfaces as an unchecked RuntimeException that wraps the
            // original error.
            throw new RuntimeException(e);
        }
    }

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    NarrativeCvDTO toNarrativeCvDTO(ModelServiceResponse modelServiceResponse);

}

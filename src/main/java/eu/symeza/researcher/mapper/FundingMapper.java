/*
 * Declares the MapStruct mapping between the Funding entity and FundingDTO, generated as a Spring
 * bean. Dates are routed through named LocalDateHelper methods, and all other properties with the
 * same name on both sides are copied directly.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.FundingDTO;
import eu.symeza.researcher.postgresql.Funding;
import eu.symeza.researcher.utils.LocalDateHelper;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", uses = LocalDateHelper.class)
public interface FundingMapper {

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    @Mappings({
            // Flattens the nested researcher to its id. Nothing maps it back in toFunding, so the
            // built entity has no researcher.
            @Mapping(target = "researcherId", source = "funding.researcher.id"),
            @Mapping(target = "fromDate", source = "fromDate", qualifiedByName = "convertLocalDate"),
            @Mapping(target = "toDate", source = "toDate", qualifiedByName = "convertLocalDate"),
    })
    FundingDTO toFundingDTO(Funding funding);

    // --------------------------- DTO <--> ENTITY conversions -----------------------------------

    @Mappings({
            @Mapping(target = "fromDate", source = "fromDate", qualifiedByName = "convertTimestamp"),
            @Mapping(target = "toDate", source = "toDate", qualifiedByName = "convertTimestamp"),
    })
    Funding toFunding(FundingDTO fundingDTO);
}

/*
 * Declares the MapStruct mapping between timeline entries and their DTO as a Spring bean that
 * draws named date conversions from LocalDateHelper; unmapped targets are ignored and a null
 * source yields null.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.TimePeriodDTO;
import eu.symeza.researcher.postgresql.TimePeriod;
import eu.symeza.researcher.utils.LocalDateHelper;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.NullValueMappingStrategy;
import org.mapstruct.ReportingPolicy;

@Mapper(
        componentModel = "spring",
        uses = {LocalDateHelper.class},
        unmappedTargetPolicy = ReportingPolicy.IGNORE, nullValueMappingStrategy = NullValueMappingStrategy.RETURN_NULL
)
public interface TimePeriodMapper {
    // Start and end dates go through two different named conversions rather than one shared one.
    @Mappings({
            @Mapping(target = "fromDate", source = "fromDate", qualifiedByName = "convertFromYearToLocalDate"),
            @Mapping(target = "toDate", source = "toDate", qualifiedByName = "convertToYearToLocalDate"),
    })
    TimePeriod toTimePeriod(TimePeriodDTO timePeriodDTO);

    @Mappings({
            // The DTO's researcherId is read from the nested researcher's id, while both dates are
            // reduced through the same named conversion.
            @Mapping(target = "researcherId", source = "timePeriod.researcher.id"),
            @Mapping(target = "fromDate", source = "fromDate", qualifiedByName = "extractYear"),
            @Mapping(target = "toDate", source = "toDate", qualifiedByName = "extractYear")
    })
    TimePeriodDTO toTimePeriodDto(TimePeriod timePeriod);
}

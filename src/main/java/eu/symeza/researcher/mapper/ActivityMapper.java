/*
 * Declares the MapStruct mapping between ActivityDTO and the Activity entity. MapStruct generates
 * a Spring bean from it. Both date fields go through named LocalDateHelper methods, and every
 * other property with the same name on both sides is copied directly.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ActivityDTO;
import eu.symeza.researcher.postgresql.Activity;
import eu.symeza.researcher.utils.LocalDateHelper;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", uses = LocalDateHelper.class)
public interface ActivityMapper {

    // --------------------------- DTO <--> ENTITY conversions -----------------------------------

    @Mappings({
            // No researcherId mapping exists in this direction, so the built entity gets no
            // researcher link.
            @Mapping(target = "fromDate", source = "fromDate", qualifiedByName = "convertTimestamp"),
            @Mapping(target = "toDate", source = "toDate", qualifiedByName = "convertTimestamp"),
    })
    Activity toActivity(ActivityDTO activityDTO);

    // --------------------------- ENTITY <--> DTO conversions -----------------------------------

    @Mappings({
            // Reads the id through the nested researcher, and gives null when the researcher is
            // missing.
            @Mapping(target = "researcherId", source = "activity.researcher.id"),
            @Mapping(target = "fromDate", source = "fromDate", qualifiedByName = "convertLocalDate"),
            @Mapping(target = "toDate", source = "toDate", qualifiedByName = "convertLocalDate"),
    })
    ActivityDTO toActivityDTO(Activity activity);
}

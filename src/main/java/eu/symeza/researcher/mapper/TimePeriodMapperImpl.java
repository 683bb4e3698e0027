/*
 * Implements TimePeriodMapper: dates pass through the injected LocalDateHelper, plain fields are
 * copied, and the four string lists are copied into new ArrayLists, so entity and DTO never share
 * a list. The researcher link is only read, when building the DTO, through a null-safe walk to the
 * researcher's id. The entity built from a DTO gets no researcher set.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.TimePeriodDTO;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.postgresql.TimePeriod;
import eu.symeza.researcher.utils.LocalDateHelper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TimePeriodMapperImpl implements TimePeriodMapper {
    /**
     * Supplies the date conversions; it must be injected before either mapping method runs,
     * because both call it for every non-null input.
     */
    @Autowired
    private LocalDateHelper localDateHelper;
    /**
     * Builds a new entity; fromDate and toDate go through separate helper methods, and no
     * researcher is set on the builder.
     */
    @Override
    public TimePeriod toTimePeriod(TimePeriodDTO timePeriodDTO) {
        if ( timePeriodDTO == null ) {
            return null;
        }

        TimePeriod.TimePeriodBuilder timePeriod = TimePeriod.builder();

        timePeriod.fromDate( localDateHelper.convertFromYearToLocalDate( timePeriodDTO.getFromDate() ) );
        timePeriod.toDate( localDateHelper.convertToYearToLocalDate( timePeriodDTO.getToDate() ) );
        timePeriod.id( timePeriodDTO.getId() );
        timePeriod.title( timePeriodDTO.getTitle() );
        timePeriod.description( timePeriodDTO.getDescription() );
        // A null list leaves the builder field unset instead of setting an empty list; a non-null
        // list is copied, so later changes to the DTO's list don't reach the entity.
        List<String> list = timePeriodDTO.getActivities();
        if ( list != null ) {
            timePeriod.activities( new ArrayList<String>( list ) );
        }
        List<String> list1 = timePeriodDTO.getResults();
        if ( list1 != null ) {
            timePeriod.results( new ArrayList<String>( list1 ) );
        }
        List<String> list2 = timePeriodDTO.getProjects();
        if ( list2 != null ) {
            timePeriod.projects( new ArrayList<String>( list2 ) );
        }
        List<String> list3 = timePeriodDTO.getFundings();
        if ( list3 != null ) {
            timePeriod.fundings( new ArrayList<String>( list3 ) );
        }

        return timePeriod.build();
    }

    /**
     * Builds a new DTO; both dates pass through extractYearFromLocalDate, and researcherId comes
     * from timePeriodResearcherId.
     */
    @Override
    public TimePeriodDTO toTimePeriodDto(TimePeriod timePeriod) {
        if ( timePeriod == null ) {
            return null;
        }

        TimePeriodDTO timePeriodDTO = new TimePeriodDTO();

        timePeriodDTO.setResearcherId( timePeriodResearcherId( timePeriod ) );
        timePeriodDTO.setFromDate( localDateHelper.extractYearFromLocalDate( timePeriod.getFromDate() ) );
        timePeriodDTO.setToDate(  localDateHelper.extractYearFromLocalDate( timePeriod.getToDate() ) );
        timePeriodDTO.setId( timePeriod.getId() );
        timePeriodDTO.setTitle( timePeriod.getTitle() );
        timePeriodDTO.setDescription( timePeriod.getDescription() );
        // Each non-null string list is copied into a new ArrayList, so the DTO can be changed
        // without touching the entity's lists; null lists leave the DTO fields unset.
        List<String> list = timePeriod.getActivities();
        if ( list != null ) {
            timePeriodDTO.setActivities( new ArrayList<String>( list ) );
        }
        List<String> list1 = timePeriod.getResults();
        if ( list1 != null ) {
            timePeriodDTO.setResults( new ArrayList<String>( list1 ) );
        }
        List<String> list2 = timePeriod.getProjects();
        if ( list2 != null ) {
            timePeriodDTO.setProjects( new ArrayList<String>( list2 ) );
        }
        List<String> list3 = timePeriod.getFundings();
        if ( list3 != null ) {
            timePeriodDTO.setFundings( new ArrayList<String>( list3 ) );
        }

        return timePeriodDTO;
    }

    /**
     * Walks from the entry to its researcher to the id, returning null as soon as any step is
     * null, so an entry with no researcher yields a DTO with a null researcherId rather than an
     * exception.
     */
    private Long timePeriodResearcherId(TimePeriod timePeriod) {
        if ( timePeriod == null ) {
            return null;
        }
        ResearcherProfile researcher = timePeriod.getResearcher();
        if ( researcher == null ) {
            return null;
        }
        Long id = researcher.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }
}

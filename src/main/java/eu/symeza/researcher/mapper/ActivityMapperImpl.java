/*
 * Turns ActivityDTO objects into Activity entities and back by copying each matching property,
 * handing both dates to the injected LocalDateHelper. Both results are assembled through builders.
 * On the entity-to-DTO path a private helper flattens the nested ResearcherProfile to its id,
 * while the reverse path sets no researcher at all. A null input on either path returns null
 * rather than an empty object.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ActivityDTO;
import eu.symeza.researcher.postgresql.Activity;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.utils.LocalDateHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityMapperImpl implements ActivityMapper {

    /**
     * Spring must inject this before either conversion runs, since both methods call it for the
     * dates.
     */
    @Autowired
    private LocalDateHelper localDateHelper;

    @Override
    public Activity toActivity(final ActivityDTO activityDTO) {
        if ( activityDTO == null ) {
            return null;
        }

        Activity.ActivityBuilder activity = Activity.builder();

        // A date is converted only when present. A non-null date is first turned into its string
        // form with String.valueOf, so convertTimestamp receives text here and never null.
        if ( activityDTO.getFromDate() != null ) {
            activity.fromDate( localDateHelper.convertTimestamp( String.valueOf( activityDTO.getFromDate() ) ) );
        }
        if ( activityDTO.getToDate() != null ) {
            activity.toDate( localDateHelper.convertTimestamp( String.valueOf( activityDTO.getToDate() ) ) );
        }
        // The remaining fields are copied as they are. The DTO's researcherId is not read, so the
        // built entity has no researcher unless one is set afterwards.
        activity.id( activityDTO.getId() );
        activity.activityConfiguration( activityDTO.getActivityConfiguration() );
        activity.type( activityDTO.getType() );
        activity.department( activityDTO.getDepartment() );
        activity.role( activityDTO.getRole() );
        activity.title( activityDTO.getTitle() );
        activity.url( activityDTO.getUrl() );
        activity.source( activityDTO.getSource() );
        activity.synced( activityDTO.getSynced() );
        activity.createdAt( activityDTO.getCreatedAt() );
        activity.updatedAt( activityDTO.getUpdatedAt() );
        activity.visibility( activityDTO.getVisibility() );
        activity.organizationName( activityDTO.getOrganizationName() );
        activity.organizationCity( activityDTO.getOrganizationCity() );
        activity.organizationCountry( activityDTO.getOrganizationCountry() );
        activity.organizationUrl( activityDTO.getOrganizationUrl() );
        activity.organizationDisId( activityDTO.getOrganizationDisId() );
        activity.organizationDisSource( activityDTO.getOrganizationDisSource() );
        activity.orcidPutCode( activityDTO.getOrcidPutCode() );

        return activity.build();
    }

    @Override
    public ActivityDTO toActivityDTO(final Activity activity) {
        if ( activity == null ) {
            return null;
        }

        ActivityDTO.ActivityDTOBuilder activityDTO = ActivityDTO.builder();

        activityDTO.researcherId( activityResearcherId( activity ) );
        // Unlike the reverse path there is no null guard here, so a missing entity date is handed
        // to convertLocalDate as null and the outcome depends on that helper.
        activityDTO.fromDate( localDateHelper.convertLocalDate( activity.getFromDate() ) );
        activityDTO.toDate( localDateHelper.convertLocalDate( activity.getToDate() ) );
        activityDTO.id( activity.getId() );
        activityDTO.activityConfiguration( activity.getActivityConfiguration() );
        activityDTO.type( activity.getType() );
        activityDTO.department( activity.getDepartment() );
        activityDTO.role( activity.getRole() );
        activityDTO.title( activity.getTitle() );
        activityDTO.url( activity.getUrl() );
        activityDTO.source( activity.getSource() );
        activityDTO.createdAt( activity.getCreatedAt() );
        activityDTO.updatedAt( activity.getUpdatedAt() );
        activityDTO.visibility( activity.getVisibility() );
        activityDTO.synced( activity.getSynced() );
        activityDTO.organizationName( activity.getOrganizationName() );
        activityDTO.organizationCity( activity.getOrganizationCity() );
        activityDTO.organizationCountry( activity.getOrganizationCountry() );
        activityDTO.organizationUrl( activity.getOrganizationUrl() );
        activityDTO.organizationDisId( activity.getOrganizationDisId() );
        activityDTO.organizationDisSource( activity.getOrganizationDisSource() );
        activityDTO.orcidPutCode( activity.getOrcidPutCode() );

        return activityDTO.build();
    }

    /**
     * Walks from the activity to its researcher to the id, returning null at the first missing
     * link. For example, an activity with no researcher yields a DTO whose researcherId is null.
     */
    private Long activityResearcherId(final Activity activity) {
        if ( activity == null ) {
            return null;
        }
        ResearcherProfile researcher = activity.getResearcher();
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

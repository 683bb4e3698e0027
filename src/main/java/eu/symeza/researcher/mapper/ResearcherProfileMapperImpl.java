/*
 * Converts researcher profiles between the ResearcherProfileDTO shape and the ResearcherProfile
 * entity, in both directions, either with or without the nested collections. Scalar fields and the
 * email and pid lists are copied here element by element through protected helpers. Activities,
 * fundings and timeline entries are handed one by one to the injected ActivityMapper,
 * FundingMapper and TimePeriodMapper. Every list helper returns null for a null input and
 * otherwise a fresh ArrayList of the same size, so a null element stays a null entry at the same
 * position. The update method differs from the rest by writing into an entity the caller supplies
 * instead of building a new one.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.ActivityDTO;
import eu.symeza.researcher.dto.FundingDTO;
import eu.symeza.researcher.dto.ResearcherEmailDTO;
import eu.symeza.researcher.dto.ResearcherPidDTO;
import eu.symeza.researcher.dto.ResearcherProfileDTO;
import eu.symeza.researcher.dto.TimePeriodDTO;
import eu.symeza.researcher.postgresql.Activity;
import eu.symeza.researcher.postgresql.Funding;
import eu.symeza.researcher.postgresql.ResearcherEmail;
import eu.symeza.researcher.postgresql.ResearcherPid;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.postgresql.TimePeriod;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so the three collaborator mappers below are injected by field.
 * An instance created with new outside Spring leaves them null, and the methods that map
 * activities, fundings or timeline would then throw NullPointerException on any non-empty list.
 */
@Component
public class ResearcherProfileMapperImpl implements  ResearcherProfileMapper {
    /**
     * Converts each activity element in both directions; in this class only
     * activityDTOListToActivityList and activityListToActivityDTOList use it.
     */
    @Autowired
    private  ActivityMapper activityMapper;
    /**
     * Converts each funding element in both directions; in this class only the two funding list
     * helpers use it.
     */
    @Autowired
    private  FundingMapper fundingMapper;
    /**
     * Converts each timeline entry; its implementation also runs the period's dates through
     * LocalDateHelper in both directions.
     */
    @Autowired
    private  TimePeriodMapper timePeriodMapper;

    /**
     * Overwrites the scalar fields of an existing entity with the DTO's values, including id, and
     * replaces its emails and pids. Activities, fundings and timeline are left as they were. A
     * null DTO leaves the target untouched; the target itself must not be null, because the first
     * setter call is made on it.
     */
    @Override
    public void updateBasicResearcherProfileFromDto(ResearcherProfileDTO researcherProfileDTO, ResearcherProfile basicResearcherProfile) {
        if ( researcherProfileDTO == null ) {
            return;
        }

        // Every scalar is copied as is, so a null in the DTO clears the matching field on the
        // entity; only the two lists below skip a null input.
        basicResearcherProfile.setId( researcherProfileDTO.getId() );
        basicResearcherProfile.setBio( researcherProfileDTO.getBio() );
        basicResearcherProfile.setOpenaireId( researcherProfileDTO.getOpenaireId() );
        basicResearcherProfile.setSource( researcherProfileDTO.getSource() );
        basicResearcherProfile.setProfileVisibility( researcherProfileDTO.getProfileVisibility() );
        basicResearcherProfile.setOrcid( researcherProfileDTO.getOrcid() );
        basicResearcherProfile.setFullname( researcherProfileDTO.getFullname() );
        basicResearcherProfile.setFirstname( researcherProfileDTO.getFirstname() );
        basicResearcherProfile.setLastname( researcherProfileDTO.getLastname() );
        basicResearcherProfile.setFullnameSource( researcherProfileDTO.getFullnameSource() );
        basicResearcherProfile.setBioSource( researcherProfileDTO.getBioSource() );
        basicResearcherProfile.setTitle( researcherProfileDTO.getTitle() );
        // When the entity already holds an email list, that same list object is cleared and
        // refilled rather than replaced, so anything holding a reference to it sees the new
        // contents. Example: the entity has 2 emails and the DTO has 1, so the list ends with 1
        // entry and keeps its identity. A null DTO list skips both steps and keeps the old emails.
        if ( basicResearcherProfile.getEmails() != null ) {
            List<ResearcherEmail> list = researcherEmailDTOListToResearcherEmailList( researcherProfileDTO.getEmails() );
            if ( list != null ) {
                basicResearcherProfile.getEmails().clear();
                basicResearcherProfile.getEmails().addAll( list );
            }
        }
        else {
            // With no existing list the freshly mapped one is assigned; a null DTO list leaves the
            // field null.
            List<ResearcherEmail> list = researcherEmailDTOListToResearcherEmailList( researcherProfileDTO.getEmails() );
            if ( list != null ) {
                basicResearcherProfile.setEmails( list );
            }
        }
        // Pids follow the same rule as emails: an existing list is cleared and refilled, a new one
        // is assigned otherwise, and the current value is kept when the DTO has none.
        if ( basicResearcherProfile.getPids() != null ) {
            List<ResearcherPid> list1 = researcherPidDTOListToResearcherPidList( researcherProfileDTO.getPids() );
            if ( list1 != null ) {
                basicResearcherProfile.getPids().clear();
                basicResearcherProfile.getPids().addAll( list1 );
            }
        }
        else {
            List<ResearcherPid> list1 = researcherPidDTOListToResearcherPidList( researcherProfileDTO.getPids() );
            if ( list1 != null ) {
                basicResearcherProfile.setPids( list1 );
            }
        }
    }



    /**
     * Builds a new entity carrying every field of the DTO, including all five collections. Nested
     * activities, fundings and timeline go through the injected mappers, so each is converted by
     * that mapper's own rules.
     */
    @Override
    public ResearcherProfile toResearcherProfile(ResearcherProfileDTO researcherProfileDTO) {
        if ( researcherProfileDTO == null ) {
            return null;
        }

        ResearcherProfile.ResearcherProfileBuilder researcherProfile = ResearcherProfile.builder();

        researcherProfile.id( researcherProfileDTO.getId() );
        researcherProfile.bio( researcherProfileDTO.getBio() );
        researcherProfile.openaireId( researcherProfileDTO.getOpenaireId() );
        researcherProfile.source( researcherProfileDTO.getSource() );
        researcherProfile.profileVisibility( researcherProfileDTO.getProfileVisibility() );
        researcherProfile.orcid( researcherProfileDTO.getOrcid() );
        researcherProfile.fullname( researcherProfileDTO.getFullname() );
        researcherProfile.firstname( researcherProfileDTO.getFirstname() );
        researcherProfile.lastname( researcherProfileDTO.getLastname() );
        researcherProfile.fullnameSource( researcherProfileDTO.getFullnameSource() );
        researcherProfile.bioSource( researcherProfileDTO.getBioSource() );
        researcherProfile.title( researcherProfileDTO.getTitle() );
        // A null collection on the DTO is passed to the builder as null rather than as an empty
        // list.
        researcherProfile.emails( researcherEmailDTOListToResearcherEmailList( researcherProfileDTO.getEmails() ) );
        researcherProfile.pids( researcherPidDTOListToResearcherPidList( researcherProfileDTO.getPids() ) );
        researcherProfile.activities( activityDTOListToActivityList( researcherProfileDTO.getActivities() ) );
        researcherProfile.fundings( fundingDTOListToFundingList( researcherProfileDTO.getFundings() ) );
        researcherProfile.timeline( timePeriodDTOListToTimePeriodList( researcherProfileDTO.getTimeline() ) );

        return researcherProfile.build();
    }


    /**
     * Builds an entity from the scalar fields alone: emails, pids, activities, fundings and
     * timeline are never set on the builder, so they hold whatever the builder gives by default.
     */
    @Override
    public ResearcherProfile toBasicResearcherProfile(ResearcherProfileDTO researcherProfileDTO) {
        if ( researcherProfileDTO == null ) {
            return null;
        }

        ResearcherProfile.ResearcherProfileBuilder researcherProfile = ResearcherProfile.builder();

        researcherProfile.id( researcherProfileDTO.getId() );
        researcherProfile.bio( researcherProfileDTO.getBio() );
        researcherProfile.openaireId( researcherProfileDTO.getOpenaireId() );
        researcherProfile.source( researcherProfileDTO.getSource() );
        researcherProfile.profileVisibility( researcherProfileDTO.getProfileVisibility() );
        researcherProfile.orcid( researcherProfileDTO.getOrcid() );
        researcherProfile.fullname( researcherProfileDTO.getFullname() );
        researcherProfile.firstname( researcherProfileDTO.getFirstname() );
        researcherProfile.lastname( researcherProfileDTO.getLastname() );
        researcherProfile.fullnameSource( researcherProfileDTO.getFullnameSource() );
        researcherProfile.bioSource( researcherProfileDTO.getBioSource() );
        researcherProfile.title( researcherProfileDTO.getTitle() );

        return researcherProfile.build();
    }

    /**
     * Reverse of toResearcherProfile: a new DTO gets every scalar plus all five collections, each
     * converted by the helpers below, with null collections staying null.
     */
    @Override
    public ResearcherProfileDTO toResearcherProfileDTO(ResearcherProfile researcherProfile) {
        if ( researcherProfile == null ) {
            return null;
        }

        ResearcherProfileDTO researcherProfileDTO = new ResearcherProfileDTO();

        researcherProfileDTO.setId( researcherProfile.getId() );
        researcherProfileDTO.setFullname( researcherProfile.getFullname() );
        researcherProfileDTO.setFirstname( researcherProfile.getFirstname() );
        researcherProfileDTO.setLastname( researcherProfile.getLastname() );
        researcherProfileDTO.setTitle( researcherProfile.getTitle() );
        researcherProfileDTO.setOpenaireId( researcherProfile.getOpenaireId() );
        researcherProfileDTO.setBio( researcherProfile.getBio() );
        researcherProfileDTO.setSource( researcherProfile.getSource() );
        researcherProfileDTO.setProfileVisibility( researcherProfile.getProfileVisibility() );
        researcherProfileDTO.setOrcid( researcherProfile.getOrcid() );
        researcherProfileDTO.setFullnameSource( researcherProfile.getFullnameSource() );
        researcherProfileDTO.setBioSource( researcherProfile.getBioSource() );
        researcherProfileDTO.setEmails( researcherEmailListToResearcherEmailDTOList( researcherProfile.getEmails() ) );
        researcherProfileDTO.setPids( researcherPidListToResearcherPidDTOList( researcherProfile.getPids() ) );
        researcherProfileDTO.setActivities( activityListToActivityDTOList( researcherProfile.getActivities() ) );
        researcherProfileDTO.setFundings( fundingListToFundingDTOList( researcherProfile.getFundings() ) );
        researcherProfileDTO.setTimeline( timePeriodListToTimePeriodDTOList( researcherProfile.getTimeline() ) );

        return researcherProfileDTO;
    }

    /**
     * Copies the four email fields into a new entity; a null element maps to null, so the
     * surrounding list keeps its length.
     */
    protected ResearcherEmail researcherEmailDTOToResearcherEmail(ResearcherEmailDTO researcherEmailDTO) {
        if ( researcherEmailDTO == null ) {
            return null;
        }

        ResearcherEmail.ResearcherEmailBuilder researcherEmail = ResearcherEmail.builder();

        researcherEmail.id( researcherEmailDTO.getId() );
        researcherEmail.email( researcherEmailDTO.getEmail() );
        researcherEmail.isPrimary( researcherEmailDTO.getIsPrimary() );
        researcherEmail.isVisible( researcherEmailDTO.getIsVisible() );

        return researcherEmail.build();
    }

    /**
     * Maps each element in order into a list presized to the input size. An empty input gives a
     * new empty list, and a null input gives null, which the update method reads as keep the
     * current value. Example: [a, null] becomes [A, null].
     */
    protected List<ResearcherEmail> researcherEmailDTOListToResearcherEmailList(List<ResearcherEmailDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<ResearcherEmail> list1 = new ArrayList<ResearcherEmail>( list.size() );
        for ( ResearcherEmailDTO researcherEmailDTO : list ) {
            list1.add( researcherEmailDTOToResearcherEmail( researcherEmailDTO ) );
        }

        return list1;
    }

    /**
     * Copies all seven pid fields, including the ORCID put code and the visibility flag, into a
     * new entity.
     */
    protected ResearcherPid researcherPidDTOToResearcherPid(ResearcherPidDTO researcherPidDTO) {
        if ( researcherPidDTO == null ) {
            return null;
        }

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

    /**
     * Same contract as the email list helper: null gives null, otherwise one output element per
     * input element in the same order.
     */
    protected List<ResearcherPid> researcherPidDTOListToResearcherPidList(List<ResearcherPidDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<ResearcherPid> list1 = new ArrayList<ResearcherPid>( list.size() );
        for ( ResearcherPidDTO researcherPidDTO : list ) {
            list1.add( researcherPidDTOToResearcherPid( researcherPidDTO ) );
        }

        return list1;
    }

    /**
     * Delegates each element to activityMapper, so how a null element is handled depends on that
     * mapper.
     */
    protected List<Activity> activityDTOListToActivityList(List<ActivityDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<Activity> list1 = new ArrayList<Activity>( list.size() );
        for ( ActivityDTO activityDTO : list ) {
            list1.add( activityMapper.toActivity( activityDTO ) );
        }

        return list1;
    }

    /**
     * Delegates each element to fundingMapper; a null list gives null and an empty list gives a
     * new empty list.
     */
    protected List<Funding> fundingDTOListToFundingList(List<FundingDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<Funding> list1 = new ArrayList<Funding>( list.size() );
        for ( FundingDTO fundingDTO : list ) {
            list1.add( fundingMapper.toFunding( fundingDTO ) );
        }

        return list1;
    }

    /**
     * Each entry goes through TimePeriodMapper.toTimePeriod, which returns null for a null entry
     * and runs the date fields through LocalDateHelper.
     */
    protected List<TimePeriod> timePeriodDTOListToTimePeriodList(List<TimePeriodDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<TimePeriod> list1 = new ArrayList<TimePeriod>( list.size() );
        for ( TimePeriodDTO timePeriodDTO : list ) {
            list1.add( timePeriodMapper.toTimePeriod( timePeriodDTO ) );
        }

        return list1;
    }

    /**
     * Reverse of researcherEmailDTOToResearcherEmail, copying the same four fields into a new DTO.
     */
    protected ResearcherEmailDTO researcherEmailToResearcherEmailDTO(ResearcherEmail researcherEmail) {
        if ( researcherEmail == null ) {
            return null;
        }

        ResearcherEmailDTO researcherEmailDTO = new ResearcherEmailDTO();

        researcherEmailDTO.setId( researcherEmail.getId() );
        researcherEmailDTO.setEmail( researcherEmail.getEmail() );
        researcherEmailDTO.setIsPrimary( researcherEmail.getIsPrimary() );
        researcherEmailDTO.setIsVisible( researcherEmail.getIsVisible() );

        return researcherEmailDTO;
    }

    /**
     * Null gives null; otherwise a new list with one DTO per entity, in order, so the DTO never
     * shares the entity's list object.
     */
    protected List<ResearcherEmailDTO> researcherEmailListToResearcherEmailDTOList(List<ResearcherEmail> list) {
        if ( list == null ) {
            return null;
        }

        List<ResearcherEmailDTO> list1 = new ArrayList<ResearcherEmailDTO>( list.size() );
        for ( ResearcherEmail researcherEmail : list ) {
            list1.add( researcherEmailToResearcherEmailDTO( researcherEmail ) );
        }

        return list1;
    }

    /**
     * Reverse of researcherPidDTOToResearcherPid, copying the same seven fields into a new DTO.
     */
    protected ResearcherPidDTO researcherPidToResearcherPidDTO(ResearcherPid researcherPid) {
        if ( researcherPid == null ) {
            return null;
        }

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

    /**
     * Null gives null; otherwise each pid is converted in order into a list of the same size.
     */
    protected List<ResearcherPidDTO> researcherPidListToResearcherPidDTOList(List<ResearcherPid> list) {
        if ( list == null ) {
            return null;
        }

        List<ResearcherPidDTO> list1 = new ArrayList<ResearcherPidDTO>( list.size() );
        for ( ResearcherPid researcherPid : list ) {
            list1.add( researcherPidToResearcherPidDTO( researcherPid ) );
        }

        return list1;
    }

    /**
     * Each activity goes through activityMapper.toActivityDTO; a null list gives null.
     */
    protected List<ActivityDTO> activityListToActivityDTOList(List<Activity> list) {
        if ( list == null ) {
            return null;
        }

        List<ActivityDTO> list1 = new ArrayList<ActivityDTO>( list.size() );
        for ( Activity activity : list ) {
            list1.add( activityMapper.toActivityDTO( activity ) );
        }

        return list1;
    }

    /**
     * Each funding goes through fundingMapper.toFundingDTO; a null list gives null.
     */
    protected List<FundingDTO> fundingListToFundingDTOList(List<Funding> list) {
        if ( list == null ) {
            return null;
        }

        List<FundingDTO> list1 = new ArrayList<FundingDTO>( list.size() );
        for ( Funding funding : list ) {
            list1.add( fundingMapper.toFundingDTO( funding ) );
        }

        return list1;
    }

    /**
     * Each entry goes through toTimePeriodDto, which also fills researcherId from the entry's
     * owning researcher.
     */
    protected List<TimePeriodDTO> timePeriodListToTimePeriodDTOList(List<TimePeriod> list) {
        if ( list == null ) {
            return null;
        }

        List<TimePeriodDTO> list1 = new ArrayList<TimePeriodDTO>( list.size() );
        for ( TimePeriod timePeriod : list ) {
            list1.add( timePeriodMapper.toTimePeriodDto( timePeriod ) );
        }

        return list1;
    }
}

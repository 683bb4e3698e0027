/*
 * Converts Funding entities to FundingDTO and back, copying each shared property and handing both
 * dates to the injected LocalDateHelper. The DTO is filled through setters on a fresh instance,
 * while the entity is built through its builder. A private helper flattens the entity's researcher
 * to an id for the DTO, and the reverse path never sets a researcher. Null input gives null on
 * both paths.
 */
package eu.symeza.researcher.mapper;

import eu.symeza.researcher.dto.FundingDTO;
import eu.symeza.researcher.postgresql.Funding;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.utils.LocalDateHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FundingMapperImpl implements FundingMapper {

    /**
     * Spring injects this before use; both conversion methods call it for fromDate and toDate.
     */
    @Autowired
    private LocalDateHelper localDateHelper;

    @Override
    public FundingDTO toFundingDTO(final Funding funding) {
        if ( funding == null ) {
            return null;
        }

        // Unlike ActivityMapperImpl, this side uses the no-argument constructor and setters, so
        // any field not set below keeps the DTO's own default.
        FundingDTO fundingDTO = new FundingDTO();

        fundingDTO.setResearcherId( fundingResearcherId( funding ) );
        // No null check guards the entity dates here, so a null fromDate or toDate is passed
        // straight to convertLocalDate.
        fundingDTO.setFromDate( localDateHelper.convertLocalDate( funding.getFromDate() ) );
        fundingDTO.setToDate( localDateHelper.convertLocalDate( funding.getToDate() ) );
        fundingDTO.setId( funding.getId() );
        fundingDTO.setActivityConfiguration( funding.getActivityConfiguration() );
        fundingDTO.setTitle( funding.getTitle() );
        fundingDTO.setFundingType( funding.getFundingType() );
        fundingDTO.setFundingIdType( funding.getFundingIdType() );
        fundingDTO.setFundingIdValue( funding.getFundingIdValue() );
        fundingDTO.setFundingRelationship( funding.getFundingRelationship() );
        fundingDTO.setSource( funding.getSource() );
        fundingDTO.setSynced( funding.getSynced() );
        fundingDTO.setOrganizationName( funding.getOrganizationName() );
        fundingDTO.setOrganizationCity( funding.getOrganizationCity() );
        fundingDTO.setOrganizationCountry( funding.getOrganizationCountry() );
        fundingDTO.setOrganizationUrl( funding.getOrganizationUrl() );
        fundingDTO.setOrganizationDisId( funding.getOrganizationDisId() );
        fundingDTO.setOrganizationDisSource( funding.getOrganizationDisSource() );
        fundingDTO.setVisibility( funding.getVisibility() );
        fundingDTO.setOrcidPutCode( funding.getOrcidPutCode() );

        return fundingDTO;
    }

    @Override
    public Funding toFunding(final FundingDTO fundingDTO) {
        if ( fundingDTO == null ) {
            return null;
        }

        Funding.FundingBuilder funding = Funding.builder();

        // Only non-null DTO dates are converted, after String.valueOf turns them into text. A null
        // date is skipped and the builder's field stays unset.
        if ( fundingDTO.getFromDate() != null ) {
            funding.fromDate( localDateHelper.convertTimestamp( String.valueOf( fundingDTO.getFromDate() ) ) );
        }
        if ( fundingDTO.getToDate() != null ) {
            funding.toDate( localDateHelper.convertTimestamp( String.valueOf( fundingDTO.getToDate() ) ) );
        }
        // researcherId from the DTO is not consulted, so the resulting entity carries no
        // researcher reference.
        funding.id( fundingDTO.getId() );
        funding.activityConfiguration( fundingDTO.getActivityConfiguration() );
        funding.title( fundingDTO.getTitle() );
        funding.fundingType( fundingDTO.getFundingType() );
        funding.fundingIdType( fundingDTO.getFundingIdType() );
        funding.fundingIdValue( fundingDTO.getFundingIdValue() );
        funding.fundingRelationship( fundingDTO.getFundingRelationship() );
        funding.source( fundingDTO.getSource() );
        funding.synced( fundingDTO.getSynced() );
        funding.organizationName( fundingDTO.getOrganizationName() );
        funding.organizationCity( fundingDTO.getOrganizationCity() );
        funding.organizationCountry( fundingDTO.getOrganizationCountry() );
        funding.organizationUrl( fundingDTO.getOrganizationUrl() );
        funding.organizationDisId( fundingDTO.getOrganizationDisId() );
        funding.organizationDisSource( fundingDTO.getOrganizationDisSource() );
        funding.visibility( fundingDTO.getVisibility() );
        funding.orcidPutCode( fundingDTO.getOrcidPutCode() );

        return funding.build();
    }

    /**
     * Returns null as soon as the funding, its researcher or the researcher's id is missing. For a
     * funding linked to a researcher with id 7, it returns 7.
     */
    private Long fundingResearcherId(final Funding funding) {
        if ( funding == null ) {
            return null;
        }
        ResearcherProfile researcher = funding.getResearcher();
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

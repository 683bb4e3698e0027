/*
 * Stores and reads a researcher's funding records, converting between FundingDTO and the Funding
 * entity with FundingMapper. save and updateFunding both end in saveFunding. When the DTO has an
 * id, saveFunding requires that the stored funding exists and belongs to the DTO's researcher. It
 * then links the loaded ResearcherProfile and persists. findByResearcherId uses the date-range
 * query only when both bounds are present.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.dto.FundingDTO;
import eu.symeza.researcher.mapper.FundingMapper;
import eu.symeza.researcher.postgresql.Funding;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.repositories.FundingRepository;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;

import jakarta.persistence.EntityNotFoundException;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FundingService {

    @Autowired
    ResearcherProfileRepository researcherProfileRepository;

    @Autowired
    FundingRepository fundingRepository;

    @Autowired
    FundingMapper fundingMapper;

    public FundingDTO save(FundingDTO fundingDTO) {
        return saveFunding(fundingDTO);
    }

    /**
     * An absent id raises a RuntimeException naming the id, not EntityNotFoundException.
     */
    public FundingDTO findById(Long id) {
        return fundingRepository.findById(id)
                .map(fundingMapper::toFundingDTO)
                .orElseThrow(() -> new RuntimeException("Funding " + id + " not found"));
    }

    public void deleteFunding(Long id) {
        fundingRepository.deleteById(id);
    }

    public FundingDTO updateFunding(FundingDTO request) {
        // Existence is checked here with a RuntimeException, and again inside saveFunding when the
        // id is non-null.
        fundingRepository.findById(request.getId())
                .orElseThrow(() -> new RuntimeException("Funding " + request.getId() + " not found"));
        return saveFunding(request);
    }

    public FundingDTO saveFunding(FundingDTO fundingDTO) {
        Long researcherId = fundingDTO.getResearcherId();
        // A null id marks a new funding, so only the researcher lookup below applies.
        if (fundingDTO.getId() != null){
            Optional<Funding> entity = fundingRepository.findById(fundingDTO.getId());
            if (entity.isEmpty()){
                throw new EntityNotFoundException("You cannot update the funding with id "+fundingDTO.getId()+". It does not exist in DB");
            }
            // Ownership must match exactly. For example, funding owned by researcher 3 sent with
            // researcherId 4, or with no researcherId, throws IllegalArgumentException.
            if (!(entity.get().getResearcher().getId().equals(fundingDTO.getResearcherId()))){
                throw new IllegalArgumentException("You cannot update the funding with id "+fundingDTO.getId()+". It does not match the researcher id "+fundingDTO.getResearcherId()+".");
            }
        }
        // Both creates and updates fail with EntityNotFoundException if the researcher does not
        // exist.
        ResearcherProfile researcherProfile = researcherProfileRepository.findById(researcherId)
                .orElseThrow(() -> new EntityNotFoundException("Researcher with id " + researcherId + " not found"));

        Funding funding = fundingMapper.toFunding(fundingDTO);
        // Overrides any researcher set by the mapper with the loaded profile.
        funding.setResearcher(researcherProfile);
        // Maps the instance returned by save, so any generated id appears in the result.
        return fundingMapper.toFundingDTO( fundingRepository.save(funding));
    }

    public List<FundingDTO> findByResearcherId(Long researcherId, LocalDate from, LocalDate to) {
        List<Funding> fundings;
        // A lone from or to is ignored and all of the researcher's fundings are returned.
        if (from != null && to != null) {
            fundings = fundingRepository.findByResearcherIdAndYearRange(researcherId, from, to);
        } else {
            fundings = fundingRepository.findByResearcherId(researcherId);
        }
        return fundings.stream()
                .map(fundingMapper::toFundingDTO)
                .collect(Collectors.toList());
    }

}

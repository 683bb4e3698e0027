/*
 * Reads and writes a researcher's timeline periods, mapping between TimePeriodDTO and TimePeriod
 * entities. save and update both go through saveTimePeriod, which links each period to the profile
 * named by the DTO's researcherId. For a DTO with an id, it first checks that the stored period
 * exists and belongs to that researcher.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.dto.TimePeriodDTO;
import eu.symeza.researcher.mapper.TimePeriodMapper;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.postgresql.TimePeriod;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;
import eu.symeza.researcher.repositories.TimePeriodRepository;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TimePeriodService {

    @Autowired
    TimePeriodRepository timePeriodRepository;
    @Autowired
    ResearcherProfileRepository researcherProfileRepository;

    @Autowired
    TimePeriodMapper timePeriodMapper;

    public List<TimePeriodDTO> getAllTimePeriodsByResearcherId(Long researcherId) {
        return timePeriodRepository.findByResearcherId(researcherId).stream()
                .map(timePeriodMapper::toTimePeriodDto)
                .toList();
    }

    /**
     * A missing id raises a plain RuntimeException rather than EntityNotFoundException.
     */
    public TimePeriodDTO getTimePeriodById(Long id) {
        return timePeriodRepository.findById(id)
                .map(timePeriodMapper::toTimePeriodDto)
                .orElseThrow(() -> new RuntimeException("Time period not found"));
    }

    public TimePeriodDTO save(TimePeriodDTO timePeriodDTO) {
        return saveTimePeriod(timePeriodDTO);
    }

    /**
     * Behaves exactly like save: a DTO with no id creates a new period even here.
     */
    public TimePeriodDTO update(TimePeriodDTO timePeriodDTO) {
        return saveTimePeriod(timePeriodDTO);
    }

    public void delete(Long id) {
        timePeriodRepository.deleteById(id);
    }

    /**
     * Example: period 4 stored under researcher 2 and submitted with researcherId 9 throws
     * IllegalArgumentException. With no id, the same DTO is inserted under researcher 9 if that
     * profile exists.
     */
    private TimePeriodDTO saveTimePeriod(TimePeriodDTO timePeriodDTO) {
        Long researcherId = timePeriodDTO.getResearcherId();

        if (timePeriodDTO.getId() != null) {
            Optional<TimePeriod> entity = timePeriodRepository.findById(timePeriodDTO.getId());
            if (entity.isEmpty()) {
                throw new EntityNotFoundException("You cannot update the timePeriod with id "+ timePeriodDTO.getId() +
                        ". It does not exist in DB");
            }

            if (!entity.get().getResearcher().getId().equals(timePeriodDTO.getResearcherId())) {
                throw new IllegalArgumentException("You cannot update the time period with id " + timePeriodDTO.getId() +
                        ". It does not match the researcher id " + timePeriodDTO.getResearcherId() + ".");
            }
        }

        // Runs for both create and update, so a missing researcher fails before any write.
        ResearcherProfile researcherProfile = researcherProfileRepository.findById(researcherId)
                .orElseThrow(() -> new EntityNotFoundException("Researcher with id " + researcherId + " not found"));

        TimePeriod timePeriod = timePeriodMapper.toTimePeriod(timePeriodDTO);
        timePeriod.setResearcher(researcherProfile);

        // The DTO is mapped from the instance passed to save; the repository's return value is not
        // used.
        timePeriodRepository.save(timePeriod);
        return timePeriodMapper.toTimePeriodDto(timePeriod);
    }
}

/*
 * Stores and reads a researcher's activities, converting between ActivityDTO and the Activity
 * entity with ActivityMapper. save and updateActivity both go through saveActivity. When the DTO
 * carries an id, saveActivity first checks that the stored activity exists and belongs to the same
 * researcher. It then attaches the ResearcherProfile loaded from its repository and persists. The
 * list queries use a date-range repository query only when both bounds are given, and the
 * unbounded query otherwise. The year helpers pass straight through to ActivityRepository.
 */
package eu.symeza.researcher.services;

import eu.symeza.researcher.dto.ActivityDTO;
import eu.symeza.researcher.mapper.ActivityMapper;
import eu.symeza.researcher.postgresql.Activity;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.repositories.ActivityRepository;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;

import jakarta.persistence.EntityNotFoundException;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityService {

    @Autowired
    private ActivityRepository activityRepository;

    @Autowired
    private ActivityMapper activityMapper;

    @Autowired
    private ResearcherProfileRepository researcherProfileRepository;

    /**
     * Creating and updating are the same path: whether the row is inserted or replaced depends
     * only on whether the DTO has an id.
     */
    public ActivityDTO save(ActivityDTO activityDTO) {
        return saveActivity(activityDTO);
    }

    public ActivityDTO findById(Long id) {
        // A missing id raises a plain RuntimeException, unlike saveActivity, which raises
        // EntityNotFoundException.
        return activityRepository.findById(id).map(activityMapper::toActivityDTO)
                .orElseThrow(() -> new RuntimeException("Activity not found"));
    }

    public void deleteActivity(Long id) {
        activityRepository.deleteById(id);
    }

    public ActivityDTO updateActivity(ActivityDTO dto) {
        return saveActivity(dto);
    }

    public List<ActivityDTO> findByResearcherId(Long researcherId, LocalDate from, LocalDate to) {
        List<Activity> activities;
        // A single bound is ignored rather than treated as open-ended. For example, from set and
        // to null takes the unfiltered branch and returns every activity of the researcher.
        if (from != null && to != null) {
            activities = activityRepository.findByResearcherIdAndYearRange(researcherId, from, to);
        } else {
            activities = activityRepository.findByResearcherId(researcherId);
        }
        return activities.stream()
                .map(activityMapper::toActivityDTO)
                .collect(Collectors.toList());
    }

    public List<ActivityDTO> findByActivityIdAndResearcherId(Long activityId, Long researcherId, LocalDate from, LocalDate to) {
        List<Activity> activities;
        // Same both-or-neither rule as findByResearcherId. In the unbounded branch, activityId is
        // passed to the repository query that filters by activity configuration.
        if (from != null && to != null){
            activities = activityRepository.findByActivityIdAndResearcherIdAndYearRange(activityId, researcherId, from, to);
        } else{
            activities = activityRepository.findByActivityConfigurationAndResearcherId(activityId, researcherId);
        }
        return activities.stream()
                .map(activityMapper::toActivityDTO)
                .collect(Collectors.toList());
    }

    public List<ActivityDTO> findByResearcherIdAndYearRange(Long researcherId, LocalDate from, LocalDate to) {
        // Neither bound is checked for null here; both go straight to the range query.
        List<Activity> activities = activityRepository.findByResearcherIdAndYearRange(researcherId, from, to);
        return activities.stream()
                .map(activityMapper::toActivityDTO)
                .collect(Collectors.toList());
    }

    public ActivityDTO saveActivity(ActivityDTO activityDTO) {
        Long researcherId = activityDTO.getResearcherId();
        // A null id means a new activity, so the existence and ownership checks are skipped.
        if (activityDTO.getId() != null){
            Optional<Activity> entity = activityRepository.findById(activityDTO.getId());
            if (entity.isEmpty()){
                throw new EntityNotFoundException("You cannot update the activity with id "+activityDTO.getId()+". It does not exist in DB");
            }
            // The stored owner is compared with equals, so a DTO whose researcherId is null, or
            // differs, is rejected. For example, an activity owned by researcher 5 sent with
            // researcherId 7 throws IllegalArgumentException.
            if (!(entity.get().getResearcher().getId().equals(activityDTO.getResearcherId()))){
                throw new IllegalArgumentException("You cannot update the activity with id "+activityDTO.getId()+". It does not match the researcher id "+activityDTO.getResearcherId()+".");
            }
        }
        // The researcher lookup runs for creates as well, so a new activity needs an existing
        // ResearcherProfile.
        ResearcherProfile researcherProfile = researcherProfileRepository.findById(researcherId)
                .orElseThrow(() -> new EntityNotFoundException("Researcher with id " + researcherId + " not found"));

        Activity activity = activityMapper.toActivity(activityDTO);
        // Replaces whatever researcher the mapper produced with the loaded profile, so the saved
        // row points to that researcher.
        activity.setResearcher(researcherProfile);
        activityRepository.save(activity);
        return activityMapper.toActivityDTO(activity);
    }


    public Integer getEarliestFromYear(Long researcherId) {
        LocalDate earliestDate = activityRepository.findEarliestFromDateByResearcher(researcherId);
        // Returns null, not a year, when the repository finds no date for the researcher.
        return earliestDate != null ? earliestDate.getYear() : null;
    }

    public List<Integer> getAllYears(Long researcherId){
        return activityRepository.findAllYears(researcherId);
    }
}

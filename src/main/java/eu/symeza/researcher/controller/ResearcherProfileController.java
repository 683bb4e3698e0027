package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.ActivityDTO;
import eu.symeza.researcher.dto.CoAuthorDTO;
import eu.symeza.researcher.dto.FeaturedArticleDTO;
import eu.symeza.researcher.dto.FundingDTO;
import eu.symeza.researcher.dto.ResearcherEmailDTO;
import eu.symeza.researcher.dto.ResearcherPidDTO;
import eu.symeza.researcher.dto.ResearcherProfileDTO;
import eu.symeza.researcher.dto.TimePeriodDTO;
import eu.symeza.researcher.services.ActivityService;
import eu.symeza.researcher.services.FeaturedArticleService;
import eu.symeza.researcher.services.FundingService;
import eu.symeza.researcher.services.ImpactCategoryService;
import eu.symeza.researcher.services.ResearcherProfileService;
import eu.symeza.researcher.services.TimePeriodService;

import jakarta.annotation.Nullable;

import java.time.LocalDate;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller for managing researcher profiles.
 * Provides endpoints for CRUD operations on researcher profiles.
 */
@RestController
@RequestMapping("/researchers")
public class ResearcherProfileController {

    @Autowired
    private ResearcherProfileService researcherProfileService;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private FeaturedArticleService featuredArticleService;

    @Autowired
    private FundingService fundingService;

    @Autowired
    private ImpactCategoryService impactCategoryService;

    @Autowired
    private TimePeriodService timePeriodService;

    /**
     * Initializes a researcher profile and its impact categories.
     *
     * @param researcherProfileDTO The DTO containing researcher profile details.
     * @return ResponseEntity with the initialized researcher profile and status code 201 (CREATED).
     */
    @PostMapping("/init")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) : true")
    public ResponseEntity<ResearcherProfileDTO> initUser(@RequestBody ResearcherProfileDTO researcherProfileDTO) {
        // The saved profile's generated id is needed to create its impact categories, so the
        // profile must be persisted before the categories are initialized.
        ResearcherProfileDTO savedResearcherProfileDTO = researcherProfileService.initProfile(researcherProfileDTO);
        impactCategoryService.initializeCategories(savedResearcherProfileDTO.getId());
        return ResponseEntity.status(HttpStatus.CREATED).body(savedResearcherProfileDTO);
    }

    /**
     * DO NOT use this endpoint, this is deprecated
     * <p>
     * Creates a new researcher profile.
     *
     * @param researcherProfileDto The DTO containing researcher profile details.
     * @return ResponseEntity with the created researcher profile and status code 201 (CREATED).
     */
    @PostMapping("/create")
    @Deprecated
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) : true")
    public ResponseEntity<ResearcherProfileDTO> createUser(@RequestBody ResearcherProfileDTO researcherProfileDto) {
        // Unlike /init, this only saves the profile and does not initialize impact categories.
        ResearcherProfileDTO researcherProfileDTO = researcherProfileService.save(researcherProfileDto);
        return ResponseEntity.status(HttpStatus.CREATED).body(researcherProfileDTO);
    }

    /**
     * Callers need PORTAL_ADMIN or an ORCID that matches the researcher identified by the body's
     * id. When security is disabled, every caller passes. The body id therefore selects the
     * profile and is also what the ownership check uses.
     */
    @PutMapping
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#request.id)) : true")
    public ResponseEntity<ResearcherProfileDTO> partiallyUpdateProfile(@RequestBody @Valid ResearcherProfileDTO request) {
        // Answers 201 CREATED with the updated profile. @Valid rejects an invalid body before the
        // service is reached.
        return ResponseEntity.status(HttpStatus.CREATED).body(researcherProfileService.partiallyUpdateProfile(request));
    }

    /**
     * Retrieves all researcher profiles.
     *
     * @return ResponseEntity with a list of researcher profiles and status code 200 (OK).
     */
    @GetMapping("/")
    public ResponseEntity<List<ResearcherProfileDTO>> getProfiles() {
        // No @PreAuthorize applies here, so profile reads are not restricted at method level. The
        // same holds for the other GET endpoints in this controller.
        return ResponseEntity.ok(researcherProfileService.getAllProfiles());
    }

    /**
     * Retrieves a researcher profile by ID.
     *
     * @param id The ID of the researcher profile.
     * @return ResponseEntity with the researcher profile and status code 200 (OK).
     */
    @GetMapping("/{id}")
    public ResponseEntity<ResearcherProfileDTO> getProfile(@PathVariable Long id) {
        return ResponseEntity.ok(researcherProfileService.getProfile(id));
    }

    /**
     * Deletes a researcher profile by ID.
     *
     * @param id The ID of the researcher profile to delete.
     * @return ResponseEntity with status code 204 (No Content).
     */
    @DeleteMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#id)) : true")
    public ResponseEntity<Void> deleteProfile(@PathVariable Integer id) {
        // Only admins or the profile's own ORCID holder may delete, unless security is disabled.
        researcherProfileService.deleteProfile(id);
        return ResponseEntity.noContent().build();
    }


    @GetMapping("/orcid/{orcid}")
    public ResponseEntity<ResearcherProfileDTO> getProfileByOrcid(@PathVariable String orcid) {
        return ResponseEntity.ok(researcherProfileService.getProfileByOrcid(orcid));

    }

    @GetMapping("/openaireId/{openaireId}")
    public ResponseEntity<ResearcherProfileDTO> getProfileByOpenaire(@PathVariable("openaireId") String openaire) {
        return ResponseEntity.ok(researcherProfileService.getProfileByOpenaireId(openaire));

    }

    /**
     * Add an email to a researcher profile.
     *
     * @param id                   The ID of the researcher profile.
     * @param researcherEmailDTO   The DTO containing the email details.
     * @return The saved email DTO.
     */
    @PutMapping("/{id}/emails/save")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#id)) : true")
    public ResponseEntity<ResearcherEmailDTO> addEmail(
            @PathVariable Long id,
            @Valid @RequestBody ResearcherEmailDTO researcherEmailDTO) {

        // Answers 201 CREATED even though the mapping is a PUT.
        ResearcherEmailDTO savedEmail = researcherProfileService.saveEmail(id, researcherEmailDTO);
        return ResponseEntity.status(HttpStatus.CREATED).body(savedEmail);
    }

    /**
     * The ownership check resolves the email's researcher before this method runs. For an unknown
     * emailId, findById(...).get() throws NoSuchElementException, so the request fails before
     * deleteEmail is called.
     */
    @DeleteMapping("/emails/{emailId}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@researcherEmailRepository.findById(#emailId).get().researcher.id)) : true")
    public ResponseEntity<Void> deleteEmail(@PathVariable Long emailId) {
        researcherProfileService.deleteEmail(emailId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Add a PID to a researcher profile.
     *
     * @param id                   The ID of the researcher profile.
     * @param researcherPidDTO   The DTO containing the PID details.
     * @return The saved PID DTO.
     */
    @PutMapping("/{id}/pids/save")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#id)) : true")
    public ResponseEntity<ResearcherPidDTO> addPid(@PathVariable Long id,
                                                   @Valid @RequestBody ResearcherPidDTO researcherPidDTO) {
        ResearcherPidDTO savedProfile = researcherProfileService.savePid(id, researcherPidDTO);
        return ResponseEntity.status(HttpStatus.CREATED).body(savedProfile);
    }

    /**
     * Ownership is checked the same way as for emails, through the PID's researcher. An unknown
     * pidId makes the Optional get() throw before deletePid runs.
     */
    @DeleteMapping("/pids/{pidId}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@researcherPidRepository.findById(#pidId).get().researcher.id)) : true")
    public ResponseEntity<Void> deletePid(@PathVariable Long pidId) {
        researcherProfileService.deletePid(pidId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Ownership is taken from the funding's researcherId, which is looked up through
     * fundingService before deletion.
     */
    @DeleteMapping("/fundings/{fundingId}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@fundingService.findById(#fundingId).researcherId)) : true")
    public ResponseEntity<Void> deleteFunding(@PathVariable Long fundingId) {
        researcherProfileService.deleteFunding(fundingId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Here id is the researcher profile id, as the ownership check shows, not the id of a single
     * time period.
     */
    @DeleteMapping("/{id}/timeline")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#id)) : true")
    public ResponseEntity<Void> deleteTimeline(@PathVariable Long id) {
        researcherProfileService.deleteTimeline(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Endpoint that should retrieve the activities for a given researcher,
     * with optional filtering by activity configuration ID and time period.
     * If an activity configuration ID is given then only the activities matching it are returned,
     * if it is missing, then all the activities are returned.
     * <p>
     * If from or to is missing, both dates are left null, and all activities are returned.
     * If both are provided, they must be in 'yyyy' format and are converted to LocalDate.
     *
     * @param activityId    Optional activity configuration ID for filtering.
     * @param researcherId  The researcher profile ID.
     * @param from          Optional start year in 'yyyy' format.
     * @param to            Optional end year in 'yyyy' format.
     * @return ResponseEntity containing a list of filtered activities.
     * @throws IllegalArgumentException if the provided year format is invalid.
     */
    @GetMapping("/{id}/activities")
    public ResponseEntity<List<ActivityDTO>> getAllActivities(
            @RequestParam("activityConfiguration") @Nullable Long activityId,
            @PathVariable("id") Long researcherId,
            @Nullable @RequestParam("fromYear") String from,
            @Nullable @RequestParam("toYear") String to) {

        // Both bounds stay null unless both fromYear and toYear are given. Supplying only one of
        // them is ignored, and the service receives no date filter.
        LocalDate fromDate = null;
        LocalDate toDate = null;

        // If both from and to are provided, ensure they are valid years and convert them
        if (from != null && to != null) {
            // matches() tests the whole string, so only exactly four digits pass. For example,
            // "2019" is accepted, while "19" and "20190" are rejected.
            if (!from.matches("\\d{4}") || !to.matches("\\d{4}")) {
                throw new IllegalArgumentException("Invalid year format. Expected format: yyyy");
            }
            // The range covers whole years. For example, fromYear=2019 and toYear=2021 give
            // 2019-01-01 through 2021-12-31. No check here ensures that from is not after to.
            fromDate = LocalDate.of(Integer.parseInt(from), 1, 1);
            toDate = LocalDate.of(Integer.parseInt(to), 12, 31);
        }

        // Without an activityConfiguration, the result holds all of the researcher's activities,
        // still filtered by the date range when one was given.
        if (activityId == null) {
            return ResponseEntity.ok(activityService.findByResearcherId(researcherId, fromDate, toDate));
        }

        return ResponseEntity.ok(activityService.findByActivityIdAndResearcherId(activityId, researcherId, fromDate, toDate));
    }



    /**
     * Endpoint that should retrieve the fundings for a given researcher,
     * with optional date range filtering based on from and to in 'yyyy' format.
     * If from or to is missing, both dates are left null, and all fundings are returned.
     * <p>
     * If both are provided, they must be in 'yyyy' format and are converted to LocalDate.
     *
     * @param researcherId The researcher profile ID.
     * @param from         Optional start year in 'yyyy' format.
     * @param to           Optional end year in 'yyyy' format.
     * @return ResponseEntity containing a list of fundings of the given researcher.
     * @throws IllegalArgumentException if the provided year format is invalid.
     */
    @GetMapping("/{id}/fundings")
    public ResponseEntity<List<FundingDTO>> getAllFundings(
            @PathVariable("id") Long researcherId,
            @Nullable @RequestParam("fromYear") String from,
            @Nullable @RequestParam("toYear") String to) {

        // The same rule as for activities applies: both years are needed to filter, otherwise all
        // fundings are returned.
        LocalDate fromDate = null;
        LocalDate toDate = null;

        // If both from and to are provided, ensure they are valid years and convert them
        if (from != null && to != null) {
            if (!from.matches("\\d{4}") || !to.matches("\\d{4}")) {
                throw new IllegalArgumentException("Invalid year format. Expected format: yyyy");
            }
            // For example, fromYear=2020 and toYear=2020 give the single year 2020-01-01 to
            // 2020-12-31.
            fromDate = LocalDate.of(Integer.parseInt(from), 1, 1);
            toDate = LocalDate.of(Integer.parseInt(to), 12, 31);
        }

        return ResponseEntity.ok(fundingService.findByResearcherId(researcherId, fromDate, toDate));
    }


    @GetMapping("/{id}/featuredArticles")
    public ResponseEntity<List<FeaturedArticleDTO>> getAllFeaturedArticles(
            @PathVariable("id") Long id) {
        return ResponseEntity.ok(featuredArticleService.getAllArticlesByResearcherId(id));
    }

    @GetMapping("/{id}/timeline")
    public ResponseEntity<List<TimePeriodDTO>> getAllTimePeriods(
            @PathVariable("id") Long id) {
        return ResponseEntity.ok(timePeriodService.getAllTimePeriodsByResearcherId(id));
    }

    @GetMapping("/coauthors")
    ResponseEntity<List<CoAuthorDTO>> findCoAuthors(@RequestParam String orcid) {
        return ResponseEntity.ok(researcherProfileService.findCoAuthors(orcid));
    }


    /**
     * The researcher id comes in as a request parameter here, not as a path segment.
     */
    @GetMapping("/years")
    public ResponseEntity<List<Integer>> getAllYears(@RequestParam Long researcherId) {
        return ResponseEntity.ok(researcherProfileService.getAllYears(researcherId));
    }

}

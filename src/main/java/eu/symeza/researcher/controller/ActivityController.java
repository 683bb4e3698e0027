/*
 * Serves REST endpoints under /activities that hand create, read, update, delete and year queries
 * to ActivityService, wrapping each result in a 200 or 204 response. Writes share one
 * @PreAuthorize rule. When the ProfileCheck bean reports security enabled, the caller needs the
 * portal-admin authority or must pass the ORCID bean's check for the researcher id involved; when
 * it is off, every call passes. The read and year endpoints have no guard.
 */
package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.ActivityDTO;
import eu.symeza.researcher.services.ActivityService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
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

@RestController
@RequestMapping("/activities")
public class ActivityController {

    @Autowired
    private ActivityService activityService;

    /**
     * The researcher id comes from the request body, so the ORCID check is made against the owner
     * named by the client.
     */
    @PostMapping("/create")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#activityDTO.researcherId)) : true")
    public ResponseEntity<ActivityDTO> createActivity(@RequestBody ActivityDTO activityDTO) {
        ActivityDTO savedActivity = activityService.save(activityDTO);
        return ResponseEntity.ok(savedActivity);
    }

    @GetMapping("/{id}")
    public ResponseEntity<ActivityDTO> getActivity(@PathVariable Long id) {
        ActivityDTO savedActivity = activityService.findById(id);
        return ResponseEntity.ok(savedActivity);
    }

    @PutMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#dto.researcherId)) : true")
    public ResponseEntity<ActivityDTO> updateActivity(@RequestBody ActivityDTO dto){
        // This check runs after the guard has passed. A body without an id is rejected with
        // IllegalArgumentException before the service is reached. The activity to change is picked
        // by the body's id.
        if (dto.getId() == null) {
            throw new IllegalArgumentException("Activity has null id! You cannot update a profile without a valid id");
        }
        return ResponseEntity.ok(activityService.updateActivity(dto));
    }

    /**
     * The activityService bean is called inside the guard to load the stored activity. The check
     * therefore uses the saved researcher id, not a value sent by the client.
     */
    @DeleteMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@activityService.findById(#id).researcherId)) : true")
    public ResponseEntity<Void> deleteActivity(@PathVariable Long id) {
        activityService.deleteActivity(id);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/earliest-year")
    public ResponseEntity<Integer> getEarliestFromYear(@RequestParam Long researcherId) {
        return ResponseEntity.ok(activityService.getEarliestFromYear(researcherId));
    }

    @GetMapping("/years")
    public ResponseEntity<List<Integer>> getAllYears(@RequestParam Long researcherId) {
        return ResponseEntity.ok(activityService.getAllYears(researcherId));
    }

    /**
     * Both auth-test endpoints return a fixed message and do nothing else. A 200 reply only shows
     * that the guard passed for the given researcher id, which comes from a query parameter here
     * and from the body in the POST variant.
     */
    @GetMapping("/auth-test")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#researcherId)) : true")
    public ResponseEntity<String> getResponse(@RequestParam Long researcherId) {
        return ResponseEntity.ok("You are authorized!");
    }

    @PostMapping("/auth-test-profile")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#activityDTO.researcherId)) : true")
    public ResponseEntity<String> getResponse(@RequestBody ActivityDTO activityDTO) {
        return ResponseEntity.ok("You are authorized!");
    }

}

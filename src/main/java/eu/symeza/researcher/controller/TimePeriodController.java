/*
 * Exposes REST endpoints to create, read, update and delete a researcher's time periods, handing
 * the data to TimePeriodService. Create and update first check the year strings with checkDates.
 * When security is enabled, the write endpoints require portal admin authority or an ORCID check
 * on the period's researcher id, while the read endpoint has no such rule.
 */
package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.TimePeriodDTO;
import eu.symeza.researcher.services.TimePeriodService;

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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/timePeriods")
public class TimePeriodController {

    @Autowired
    TimePeriodService timePeriodService;

    @PostMapping("/create")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#timePeriodDTO.researcherId)) : true")
    public ResponseEntity<TimePeriodDTO> createTimePeriod(@RequestBody TimePeriodDTO timePeriodDTO) {
        // The dates are checked before save, so bad years throw IllegalArgumentException and
        // nothing is stored.
        checkDates(timePeriodDTO.getFromDate(), timePeriodDTO.getToDate());

        TimePeriodDTO savedTimePeriod = timePeriodService.save(timePeriodDTO);

        return ResponseEntity.ok(savedTimePeriod);
    }

    @GetMapping("/{id}")
    public ResponseEntity<TimePeriodDTO> getTimePeriod(@PathVariable Long id) {
        return ResponseEntity.ok(timePeriodService.getTimePeriodById(id));
    }

    @PutMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#timePeriodDTO.researcherId)) : true")
    public ResponseEntity updateTimePeriod(@RequestBody TimePeriodDTO timePeriodDTO) {
        checkDates(timePeriodDTO.getFromDate(), timePeriodDTO.getToDate());

        // The id is read from the request body, not the path, and a null id is rejected only after
        // the dates have passed.
        if (timePeriodDTO.getId() == null) {
            throw new IllegalArgumentException("Time period has null id! You cannot update time period without a valid id");
        }
        return ResponseEntity.ok(timePeriodService.update(timePeriodDTO));
    }

    /**
     * The authorization expression loads the stored period to get its researcherId, so this lookup
     * runs before the delete does.
     */
    @DeleteMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@timePeriodService.getTimePeriodById(#id).researcherId)) : true")
    public ResponseEntity deleteTimePeriod(@PathVariable Long id) {
        timePeriodService.delete(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Both years must be present and exactly four digits, and from must be strictly earlier than
     * to: "2019" to "2020" passes, while "2020" to "2020" fails because 2020 >= 2020.
     */
    private void checkDates(String from, String to) {
        if (from != null && to != null) {
            if (!from.matches("\\d{4}") || !to.matches("\\d{4}")) {
                throw new IllegalArgumentException("Invalid year format. Expected format: yyyy");
            }
        }
        // A single null skips the format check above and is caught here, so parseInt below only
        // ever sees four-digit strings.
        if (from == null || to == null) {
            throw new IllegalArgumentException("Invalid year format. Years cannot be null or empty. Accepted format: yyyy");
        }
        if (Integer.parseInt(from) >= Integer.parseInt(to)) {
            throw new IllegalArgumentException("Invalid year input: from cannot be greater than to");
        }
    }
}

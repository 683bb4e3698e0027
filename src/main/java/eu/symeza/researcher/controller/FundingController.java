/*
 * Serves REST endpoints under /fundings that forward funding DTOs to FundingService for create,
 * read, update and delete. It returns the saved or found DTO with 200, or 204 after a delete.
 * Writes pass only if ProfileCheck reports security off, the caller has the portal-admin
 * authority, or the ORCID bean accepts the researcher id involved.
 */
package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.FundingDTO;
import eu.symeza.researcher.mapper.FundingMapper;
import eu.symeza.researcher.services.FundingService;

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
@RequestMapping("/fundings")
public class FundingController {

    @Autowired
    FundingService fundingService;

    @Autowired
    FundingMapper fundingMapper;

    /**
     * For creation, the ORCID check uses the researcherId from the request body.
     */
    @PostMapping("/create")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#fundingDTO.researcherId)) : true")
    public ResponseEntity<FundingDTO> createFunding(@RequestBody FundingDTO fundingDTO) {
        FundingDTO savedFunding = fundingService.save(fundingDTO);
        return ResponseEntity.ok(savedFunding);
    }

    /**
     * This lookup has no guard, so any caller can read a funding by id.
     */
    @GetMapping("/{id}")
    public ResponseEntity<FundingDTO> getFunding(@PathVariable Long id) {
        FundingDTO savedFunding = fundingService.findById(id);
        return ResponseEntity.ok(savedFunding);
    }

    /**
     * This guard reads researcherId from the body, not from the funding currently stored under
     * that id.
     */
    @PutMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#fundingDTO.researcherId)) : true")
    public ResponseEntity<FundingDTO> updateFunding(@RequestBody FundingDTO fundingDTO) {
        // A body without an id is rejected with IllegalArgumentException before the service is
        // called. The body's id, not the path, selects the funding.
        if (fundingDTO.getId() == null) {
            throw new IllegalArgumentException("Funding has null id! You cannot update a profile without a valid id");
        }
        return ResponseEntity.ok(fundingService.updateFunding(fundingDTO));
    }

    /**
     * The guard fetches the stored funding to get its researcher id, so the owner cannot be
     * supplied by the client.
     */
    @DeleteMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@fundingService.findById(#id).researcherId)) : true")
    public ResponseEntity<Void> deleteFunding(@PathVariable Long id) {
        fundingService.deleteFunding(id);
        return ResponseEntity.noContent().build();
    }
}

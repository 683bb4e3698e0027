/*
 * Serves REST endpoints under /impact that manage impact works and categories, grouped by
 * researcher and by an activity configuration number. After each save or delete it returns the
 * researcher's full ImpactDTO list for the affected configuration, so the client gets the updated
 * view in one reply. The writes and the category initialization are guarded: with ProfileCheck
 * security enabled, the caller needs portal-admin authority or must pass the ORCID bean's check
 * for the owning researcher; otherwise all calls pass.
 */
package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.ImpactDTO;
import eu.symeza.researcher.postgresql.ImpactCategory;
import eu.symeza.researcher.postgresql.ImpactWork;
import eu.symeza.researcher.services.ImpactCategoryService;
import eu.symeza.researcher.services.ImpactWorkService;
import eu.symeza.researcher.utils.ImpactHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/impact")
public class ImpactController {

    @Autowired
    private ImpactWorkService impactWorkService;

    @Autowired
    private ImpactCategoryService impactCategoryService;

    @GetMapping("/statistics/{researcherId}")
    public ResponseEntity<Map<Long, Number>> getImpactStatistics(@PathVariable Long researcherId) {
        // The map is keyed by the ImpactHelper configuration values, and each value is the size of
        // the full list the service returns for that configuration. A researcher with no works
        // gets two entries of 0.
        Map<Long, Number> map = new HashMap<>();
        map.put(ImpactHelper.SOCIETAL, impactWorkService.findImpactWorksByResearcherIdAndActivityConfiguration(researcherId, ImpactHelper.SOCIETAL).size());
        map.put(ImpactHelper.ECONOMICAL, impactWorkService.findImpactWorksByResearcherIdAndActivityConfiguration(researcherId, ImpactHelper.ECONOMICAL).size());
        return ResponseEntity.ok(map);
    }

    @PostMapping("/initialize/{researcherId}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || " +
            "@ORCID.checkOrcidByResearcherId(#researcherId)) : true")
    public ResponseEntity<String> initializeCategories(@PathVariable Long researcherId) {
        // Returns whatever message ImpactCategoryService produces for the researcher.
        return ResponseEntity.ok(impactCategoryService.initializeCategories(researcherId));
    }

    // Impact Work Endpoints

    @PostMapping("/save")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || " +
            "@ORCID.checkOrcidByResearcherId(#impactWork.researcherId)) : true")
    public ResponseEntity<List<ImpactDTO>> createWork(@RequestBody ImpactWork impactWork) {
        // The save result is discarded. The reply below is rebuilt from the saved work's
        // researcher and configuration.
        impactWorkService.save(impactWork);
        return ResponseEntity.ok(impactWorkService.findByResearcherIdAndActivityConfiguration(impactWork.getResearcherId(), impactWork.getActivityConfiguration()));
    }

    /**
     * The guard loads the stored work to find its owner, and the method loads it again below.
     */
    @DeleteMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@impactWorkService.findById(#id).researcherId)) : true")
    public ResponseEntity<List<ImpactDTO>> delete(@PathVariable Long id) {
        // The work must be loaded before deleting it, because its researcher id and configuration
        // are needed afterwards to build the reply.
        ImpactWork work = impactWorkService.findById(id);
        impactWorkService.deleteById(id);
        return ResponseEntity.ok(impactWorkService.findByResearcherIdAndActivityConfiguration(work.getResearcherId(), work.getActivityConfiguration()));
    }

    // Impact Category Endpoints

    @PostMapping("/category/save")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || " +
            "@ORCID.checkOrcidByResearcherId(#impactCategory.researcherId)) : true")
    public ResponseEntity<List<ImpactDTO>> createCategory(@RequestBody ImpactCategory impactCategory) {
        // After the category is saved, the reply is built by impactWorkService for the category's
        // researcher and configuration, so the client gets the same view as after a work change.
        impactCategoryService.save(impactCategory);
        return ResponseEntity.ok(impactWorkService.findByResearcherIdAndActivityConfiguration(impactCategory.getResearcherId(), impactCategory.getActivityConfiguration()));
    }


    @DeleteMapping("/category/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@impactCategoryService.findById(#id).researcherId)) : true")
    public ResponseEntity<List<ImpactDTO>> deleteCategory(@PathVariable Long id) {
        // The category is read before deleteByIdWithSubCategoriesAndWorks runs, because its
        // researcher id and configuration are no longer readable afterwards.
        ImpactCategory category = impactCategoryService.findById(id);
        impactCategoryService.deleteByIdWithSubCategoriesAndWorks(id);
        return ResponseEntity.ok(impactWorkService.findByResearcherIdAndActivityConfiguration(category.getResearcherId(), category.getActivityConfiguration()));
    }


    /**
     * The path gives the configuration first and the researcher second; the service call below
     * takes them in the opposite order. This endpoint has no guard.
     */
    @GetMapping("/{activityConfiguration}/{researcherId}")
    public ResponseEntity<List<ImpactDTO>> getImpactByActivityConfiguration(@PathVariable Long activityConfiguration, @PathVariable Long researcherId) {
        return ResponseEntity.ok(impactWorkService.findByResearcherIdAndActivityConfiguration(researcherId, activityConfiguration));
    }

}

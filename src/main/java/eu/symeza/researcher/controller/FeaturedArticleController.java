/*
 * Serves REST endpoints under /featured-articles that pass featured article DTOs to
 * FeaturedArticleService for create, read, update and delete. Every write is guarded. With
 * ProfileCheck security enabled, a portal admin passes; anyone else must pass the ORCID bean's
 * check for the researcher id involved. With security off, all calls pass. Reading by id has no
 * guard.
 */
package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.FeaturedArticleDTO;
import eu.symeza.researcher.services.FeaturedArticleService;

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
@RequestMapping("/featured-articles")
public class FeaturedArticleController {

    @Autowired
    private FeaturedArticleService featuredArticleService;

    public FeaturedArticleController(FeaturedArticleService featuredArticleService) {
        this.featuredArticleService = featuredArticleService;
    }

    @PostMapping("/create")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#dto.researcherId)) : true")
    public ResponseEntity<FeaturedArticleDTO> createArticle(@RequestBody FeaturedArticleDTO dto) {
        return ResponseEntity.ok(featuredArticleService.createArticle(dto));
    }

    @GetMapping("/{id}")
    public ResponseEntity<FeaturedArticleDTO> getArticle(@PathVariable Long id) {
        return ResponseEntity.ok(featuredArticleService.getArticleById(id));
    }

    /**
     * && binds tighter than ||, so this reads as admin || (body owner passes && stored owner
     * passes). A non-admin must pass the ORCID check for the researcherId in the body and also for
     * the article currently stored under the body's id.
     */
    @PutMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(#dto.researcherId) && @ORCID.checkOrcidByResearcherId(@featuredArticleService.getArticleById(#dto.id).researcherId)) : true")
    public ResponseEntity<FeaturedArticleDTO> updateArticle(@RequestBody FeaturedArticleDTO dto) {
        // The service receives the whole DTO, so the body's id, the same one the guard looked up,
        // decides which article changes.
        return ResponseEntity.ok(featuredArticleService.updateArticle(dto));
    }

    /**
     * The owner is read from the stored article, which the guard fetches before deletion runs.
     */
    @DeleteMapping("/{id}")
    @PreAuthorize("@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || @ORCID.checkOrcidByResearcherId(@featuredArticleService.getArticleById(#id).researcherId)) : true")
    public ResponseEntity<Void> deleteArticle(@PathVariable Long id) {
        featuredArticleService.deleteArticle(id);
        return ResponseEntity.noContent().build();
    }
}

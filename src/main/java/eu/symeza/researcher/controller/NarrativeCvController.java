/*
 * Serves /narratives endpoints that return reactive Mono results from NarrativeCvService for
 * models and narrative CVs. Creation maps the DTO through NarrativeCvMapper before posting it.
 * Each chain turns a successful item into a 200 response. Failures raised as
 * WebClientResponseException (and, for reads, ResponseStatusException) become error responses that
 * keep the same status code instead of propagating. Only creation is guarded by the ProfileCheck,
 * portal-admin and ORCID rule.
 */
package eu.symeza.researcher.controller;

import eu.symeza.researcher.dto.NarrativeCvDTO;
import eu.symeza.researcher.mapper.NarrativeCvMapper;
import eu.symeza.researcher.services.NarrativeCvService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.reactive.function.client.WebClientResponseException;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("narratives")
public class NarrativeCvController {

    @Autowired
    NarrativeCvService service;

    @Autowired
    NarrativeCvMapper narrativeCvMapper;

    @GetMapping(value = "/models/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    public Mono<ResponseEntity<Object>> getModel(@PathVariable("id") String id) {
        // A WebClientResponseException is returned with its status and raw response body as a
        // string. Any other error stays in the Mono.
        return service
                .getModel(id)
                .map(retrievedItem -> ResponseEntity.ok().body((Object) retrievedItem)) // output Mono<ResponseEntity<Object>>
                .onErrorResume(WebClientResponseException.class,
                        ex -> Mono.just(ResponseEntity.status(ex.getStatusCode()).body(ex.getResponseBodyAsString())));
    }

    @GetMapping
    public Mono<ResponseEntity<Object>> getNarrative(
            Long id, String modelId) {
        // Both error types are turned into a body like {status: 404, error: ...}. For
        // ResponseStatusException the error text is its reason; for WebClientResponseException it
        // is the response body.
        return service
                .getNarrativeCv(id, modelId)
                .map(retrievedItem -> ResponseEntity.ok().body((Object) retrievedItem)) // output Mono<ResponseEntity<Object>>
                .onErrorResume(ResponseStatusException.class,
                        ex -> Mono.just(ResponseEntity.status(ex.getStatusCode()).body(Map.of("status", ex.getStatusCode().value(), "error", ex.getReason()))))
                .onErrorResume(WebClientResponseException.class,
                        ex -> Mono.just(ResponseEntity.status(ex.getStatusCode()).body(Map.of("status", ex.getStatusCode().value(), "error", ex.getResponseBodyAsString()))));

    }


    /**
     * The guard checks ownerId from the DTO, because this payload has no researcherId.
     */
    @PostMapping
    @PreAuthorize(
            "@ProfileCheck.isSecurityEnabled() ? (hasAnyAuthority(@AuthorizationService.PORTAL_ADMIN) || " +
                    "@ORCID.checkOrcidByResearcherId(#narrativeCvDTO.ownerId)) : true"
    )
    public Mono<ResponseEntity<Object>> createNarrativeCv(@RequestBody NarrativeCvDTO narrativeCvDTO) {
        // The DTO is mapped to the service's model before posting. Web client failures are
        // returned with their status code and raw body.
        return service.postNarrativeCv(narrativeCvMapper.toNarrativeCv(narrativeCvDTO))
                .map(savedItem -> ResponseEntity.ok().body((Object) savedItem))
                .onErrorResume(WebClientResponseException.class,
                        ex -> Mono.just(ResponseEntity.status(ex.getStatusCode()).body(ex.getResponseBodyAsString())));
    }

}

/*
 * Client for an external model service reached through the injected WebClient. getModel fetches a
 * model definition as raw text. getNarrativeCv searches for a researcher's narrative CV, and
 * postNarrativeCv creates one. Each call turns an HTTP error status into a
 * WebClientResponseException that carries the response body as bytes. Search and post replies are
 * parsed with Jackson, and the inner payload string is parsed a second time to fill ownerId and
 * answer. No request is sent until the returned Mono is subscribed.
 */
package eu.symeza.researcher.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.symeza.researcher.dto.NarrativeCvDTO;
import eu.symeza.researcher.postgresql.ModelServiceResponse;
import eu.symeza.researcher.postgresql.ModelServiceResponseList;
import eu.symeza.researcher.postgresql.NarrativeCv;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientResponseException;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@Service
public class NarrativeCvService {

    @Autowired
    private WebClient narrativeCvClient;

    /**
     * A default ObjectMapper built here, so Jackson settings configured elsewhere in Spring do not
     * apply to this parsing.
     */
    ObjectMapper objectMapper = new ObjectMapper();

    public Mono<String> getModel(String modelId){
        // The body is passed on unparsed. defaultIfEmpty makes an error response with no body
        // still produce an exception: returning an empty Mono from onStatus would treat the status
        // as a normal response.
        Mono<String> response = narrativeCvClient.get()
                .uri(uriBuilder -> uriBuilder
                        .path("/forms/models/{id}")
                        .build(modelId))
                .retrieve()
                .onStatus(HttpStatusCode::isError, clientResponse ->
                        clientResponse.bodyToMono(String.class).defaultIfEmpty("")
                                .flatMap(errorMessage -> Mono.error(new WebClientResponseException(
                                        clientResponse.statusCode().value(),
                                        "Error from Model Service API",
                                        clientResponse.headers().asHttpHeaders(),
                                        errorMessage.getBytes(),
                                        null
                                )))
                )
                .bodyToMono(String.class);
        return response;
    }

    public Mono<NarrativeCvDTO> getNarrativeCv(Long researcherId, String modelId){
        // The path template is filled with the fixed name researcher_template_1. The researcherId
        // is turned into text by concatenation, so 42 gives ownerId=42. Sorting by
        // modification_date descending puts the newest CV first.
        return narrativeCvClient.get()
                .uri(uriBuilder -> uriBuilder
                        .path("/search/{name}")
                        .queryParam("ownerId", ""+researcherId)
                        .queryParam("sort", "modification_date")
                        .queryParam("modelId", modelId)
                        .queryParam("order", "desc")
                        .build("researcher_template_1"))
                .retrieve()
                .onStatus(HttpStatusCode::isError, clientResponse ->
                        clientResponse.bodyToMono(String.class).defaultIfEmpty("")
                                .flatMap(errorMessage -> Mono.error(new WebClientResponseException(
                                        clientResponse.statusCode().value(),
                                        "Error from Model Service API",
                                        clientResponse.headers().asHttpHeaders(),
                                        errorMessage.getBytes(),
                                        null
                                )))
                )
                .bodyToMono(String.class)
                .flatMap(this::processGetResponse);
    }

    public Mono<NarrativeCvDTO> postNarrativeCv(NarrativeCv narrativeCv){
        // The NarrativeCv is sent as the request body, and the reply is expected to be a single
        // resource rather than a result list.
        return narrativeCvClient.post()
                .uri("/resources")
                .bodyValue(narrativeCv)
                .retrieve()
                .onStatus(HttpStatusCode::isError, clientResponse ->
                        clientResponse.bodyToMono(String.class).defaultIfEmpty("")
                                .flatMap(errorMessage -> Mono.error(new WebClientResponseException(
                                        clientResponse.statusCode().value(),
                                        "Error from Model Service API",
                                        clientResponse.headers().asHttpHeaders(),
                                        errorMessage.getBytes(),
                                        null
                                )))
                )
                .bodyToMono(String.class)
                .flatMap(this::processPostResponse);
    }


    private Mono<NarrativeCvDTO> processGetResponse(String responseBody) {
        try {
            // A JsonProcessingException from either this parse or the payload parse in
            // extractNarrativeCvDTO lands in the catch below.
            ModelServiceResponseList modelServiceResponseList = objectMapper.readValue(responseBody, ModelServiceResponseList.class);
            // only the first (most recently modified) result is used
            if (modelServiceResponseList.getResults().length > 0){
                NarrativeCvDTO narrativeCvDTO = extractNarrativeCvDTO(modelServiceResponseList.getResults()[0]);
                return Mono.just(narrativeCvDTO);
            }else{
                // An empty result list becomes a 404 ResponseStatusException instead of an empty
                // Mono.
                return Mono.error(new ResponseStatusException(HttpStatus.NOT_FOUND, "Resource not found"));
            }
        } catch (JsonProcessingException e) {
            // The parse failure is printed to standard error before it is wrapped.
            System.err.println(e);
            return Mono.error(new RuntimeException("Error deserializing response", e));
        }
    }

    private Mono<NarrativeCvDTO> processPostResponse(String responseBody) {
        try {
            // Unlike the search, the reply here is one resource, so no emptiness check is needed.
            ModelServiceResponse modelServiceResponse = objectMapper.readValue(responseBody, ModelServiceResponse.class);
            NarrativeCvDTO narrativeCvDTO = extractNarrativeCvDTO(modelServiceResponse);
            return Mono.just(narrativeCvDTO);
        } catch (JsonProcessingException e) {
            return Mono.error(new RuntimeException("Error deserializing response", e));
        }
    }

    /**
     * The payload is parsed separately from the outer reply, so a well-formed reply with malformed
     * payload JSON still fails deserialization.
     */
    private NarrativeCvDTO extractNarrativeCvDTO(ModelServiceResponse modelServiceResponse) throws JsonProcessingException {
        // the payload is itself a JSON document holding owner id and answer
        NarrativeCvHelper helper = objectMapper.readValue(modelServiceResponse.getPayload(), NarrativeCvHelper.class);
        // id and version come from the outer reply, modelId from its resource type name, and
        // ownerId and answer from the parsed payload.
        NarrativeCvDTO narrativeCvDTO = NarrativeCvDTO.builder()
                .id(modelServiceResponse.getId())
                .modelId(modelServiceResponse.getResourceTypeName())
                .version(modelServiceResponse.getVersion())
                .ownerId(Long.valueOf(helper.getOwnerId()))
                .answer(helper.getAnswer())
                .build();
        return narrativeCvDTO;
    }

}

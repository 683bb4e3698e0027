/*
 * Manages researcher profiles and their child records (emails, pids, activities, fundings,
 * timeline periods) through Spring Data repositories, converting between DTOs and entities with
 * the injected mappers. Creating a profile through initProfile saves it and then queries the
 * configured search service by orcid. Each returned record becomes author, publication and
 * author–publication link rows, which findCoAuthors later reads back. Child records are created or
 * updated one at a time by methods that first check that an existing record belongs to the given
 * researcher. Reads throw EntityNotFoundException when the id, orcid or openaireId has no match.
 */
package eu.symeza.researcher.services;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.symeza.researcher.dto.CoAuthorDTO;
import eu.symeza.researcher.dto.CustomSolrResponse;
import eu.symeza.researcher.dto.ResearcherEmailDTO;
import eu.symeza.researcher.dto.ResearcherPidDTO;
import eu.symeza.researcher.dto.ResearcherProfileDTO;
import eu.symeza.researcher.mapper.ActivityMapper;
import eu.symeza.researcher.mapper.FundingMapper;
import eu.symeza.researcher.mapper.ResearcherEmailMapper;
import eu.symeza.researcher.mapper.ResearcherPidMapper;
import eu.symeza.researcher.mapper.ResearcherProfileMapper;
import eu.symeza.researcher.mapper.TimePeriodMapper;
import eu.symeza.researcher.postgresql.Activity;
import eu.symeza.researcher.postgresql.Author;
import eu.symeza.researcher.postgresql.AuthorPublication;
import eu.symeza.researcher.postgresql.AuthorPublicationId;
import eu.symeza.researcher.postgresql.Funding;
import eu.symeza.researcher.postgresql.Publication;
import eu.symeza.researcher.postgresql.ResearcherEmail;
import eu.symeza.researcher.postgresql.ResearcherPid;
import eu.symeza.researcher.postgresql.ResearcherProfile;
import eu.symeza.researcher.repositories.ActivityRepository;
import eu.symeza.researcher.repositories.AuthorPublicationRepository;
import eu.symeza.researcher.repositories.AuthorRepository;
import eu.symeza.researcher.repositories.FundingRepository;
import eu.symeza.researcher.repositories.PublicationRepository;
import eu.symeza.researcher.repositories.ResearcherEmailRepository;
import eu.symeza.researcher.repositories.ResearcherPidRepository;
import eu.symeza.researcher.repositories.ResearcherProfileRepository;
import eu.symeza.researcher.repositories.TimePeriodRepository;
import eu.dnetlib.dhp.schema.solr.SolrRecord;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResearcherProfileService {

    @Autowired
    ResearcherProfileRepository researcherProfileRepository;
    @Autowired
    ResearcherEmailRepository researcherEmailRepository;
    @Autowired
    ResearcherPidRepository researcherPidRepository;
    @Autowired
    ActivityRepository activityRepository;
    @Autowired
    FundingRepository fundingRepository;

    @Autowired
    AuthorRepository authorRepository;
    @Autowired
    PublicationRepository publicationRepository;
    @Autowired
    AuthorPublicationRepository authorPublicationRepository;
    @Autowired
    TimePeriodRepository timePeriodRepository;

    @Autowired
    ResearcherProfileMapper researcherProfileMapper;
    @Autowired
    ResearcherEmailMapper researcherEmailMapper;
    @Autowired
    ResearcherPidMapper researcherPidMapper;
    @Autowired
    ActivityMapper activityMapper;
    @Autowired
    FundingMapper fundingMapper;
    @Autowired
    TimePeriodMapper timePeriodMapper;

    /**
     * Endpoint of the search service. addCoAuthorsWithPublications appends an orcid query
     * parameter to it, so it must be an absolute URL that HttpUrl.parse accepts.
     */
    @Value("${services.search.url}")
    String baseUrl;

    /**
     * One instance is shared by all calls, and addCoAuthorsWithPublications reconfigures it on
     * every call to ignore JSON properties that CustomSolrResponse does not declare.
     */
    ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Fetches search records for the orcid and stores the author, the record's publication and
     * their link for every author in each record who carries an orcid pid. Any failure (bad URL,
     * non-2xx status, parse error, database error) is caught and printed, so the caller never sees
     * an exception.
     */
    public void addCoAuthorsWithPublications(String orcid) {
        System.out.println(baseUrl);

        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        OkHttpClient client = new OkHttpClient();

        System.out.println("services url" + baseUrl);
        // HttpUrl.parse returns null for a malformed URL, which makes newBuilder throw; the catch
        // below absorbs that.
        HttpUrl url = HttpUrl.parse(baseUrl)
                .newBuilder()
                .addQueryParameter("orcid", orcid)
                .build();

        Request request = new Request.Builder().url(url).build();

        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status is turned into an IOException so it lands in the same catch as
            // every other failure.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            // The whole body is read into a string before parsing; a null body or null results
            // list throws here and is handled by the catch.
            CustomSolrResponse solrResponse = objectMapper.readValue(response.body().string(),
                    CustomSolrResponse.class);

            // Extract co-authors and publications from the response
            for (SolrRecord result : solrResponse.getBody().getResults()) {
                // Create list of co-author entities
                List<Author> authors = result.getResult().getAuthor().stream()
                        .filter(solrAuthor -> solrAuthor.getPid() != null)
                        .flatMap(solrAuthor -> solrAuthor.getPid().stream()
                                .filter(pid -> "orcid".equalsIgnoreCase(pid.getTypeCode()) && pid.getValue() != null)
                                .map(pid -> {
                                    // Only pids whose type code is orcid, in any letter case,
                                    // reach this point, so an author listing two such pids yields
                                    // two Author objects. Example: authors A (orcid X, doi Y) and
                                    // B (no pids) give [Author(X, A's fullname)].
                                    String orcidValue = pid.getValue();
                                    if (orcidValue != null) {
                                        return new Author(orcidValue, solrAuthor.getFullname());
                                    }
                                    return null;
                                })
                                )
                        .filter(Objects::nonNull) // Remove null authors
                        .collect(Collectors.toList());

                // One publication per record, keyed by the record header id and titled with the
                // main title; every author link saved for this record shares it.
                Publication publication = new Publication(result.getHeader().getId(), result.getResult().getMaintitle());

                // Save authors and publication, building the author-publication relationships
                for (Author author : authors) {
                    // Each author goes through its own call, so an orcid already stored is reused
                    // and keeps its stored name.
                    saveAuthorWithPublication(author, publication);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only new profiles are accepted: a DTO that already has an id is rejected before anything is
     * written. The co-author import uses the orcid from the incoming DTO and swallows its own
     * failures, so the saved profile is returned even when the search call fails.
     */
    @Transactional
    public ResearcherProfileDTO initProfile(ResearcherProfileDTO researcherProfileDTO) {
        if(researcherProfileDTO.getId() != null) {
            throw new EntityExistsException("Profile with id " + researcherProfileDTO.getId() + " already exists!");
        }
        ResearcherProfileDTO savedProfileDTO = saveProfile(researcherProfileDTO);
        addCoAuthorsWithPublications(researcherProfileDTO.getOrcid());
        return savedProfileDTO;
    }

    /**
     * Maps the whole DTO to an entity, child collections included, and points each child at the
     * profile before the single save so every child is written with its researcher reference. Null
     * collections are skipped. The returned DTO is mapped from the entity the repository returns,
     * which carries the generated id.
     */
    @Transactional
    public ResearcherProfileDTO saveProfile(ResearcherProfileDTO researcherProfileDTO) {
        ResearcherProfile researcherProfile = researcherProfileMapper.toResearcherProfile(researcherProfileDTO);
        if (researcherProfile.getEmails() != null) {
            researcherProfile.getEmails().forEach(email -> email.setResearcher(researcherProfile));
        }
        if (researcherProfile.getPids() != null) {
            researcherProfile.getPids().forEach(pid -> pid.setResearcher(researcherProfile));
        }
        if (researcherProfile.getActivities() != null) {
            researcherProfile.getActivities().forEach(activity -> activity.setResearcher(researcherProfile));
        }
        if (researcherProfile.getFundings() != null) {
            researcherProfile.getFundings().forEach(funding -> funding.setResearcher(researcherProfile));
        }
        if (researcherProfile.getTimeline() != null) {
            researcherProfile.getTimeline().forEach(timePeriod -> timePeriod.setResearcher(researcherProfile));
        }
        ResearcherProfile savedProfile = researcherProfileRepository.save(researcherProfile);
        return researcherProfileMapper.toResearcherProfileDTO(savedProfile);
    }

    /**
     * Older creation path. It rejects a DTO that already has an id, then saves the profile and
     * each child collection separately through saveResearcherProfile.
     */
    @Deprecated
    public ResearcherProfileDTO save(ResearcherProfileDTO researcherProfileDTO) {
        if(researcherProfileDTO.getId() != null) {
            throw new EntityExistsException("Profile with id " + researcherProfileDTO.getId() + " already exists!");
        }
        return saveResearcherProfile(researcherProfileDTO);
    }

    public ResearcherProfileDTO getProfile(Long id) {
        ResearcherProfile profile = researcherProfileRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Profile with id " + id + " not found"));
        return researcherProfileMapper.toResearcherProfileDTO(profile);
    }

    /**
     * Several profiles may share an orcid; the one with the latest createdAt is returned.
     */
    public ResearcherProfileDTO getProfileByOrcid(String orcid) {
        ResearcherProfile profile = researcherProfileRepository.findTopByOrcidOrderByCreatedAtDesc(orcid)
                .orElseThrow(() -> new EntityNotFoundException("Profile with orcid " + orcid + " not found"));
        return researcherProfileMapper.toResearcherProfileDTO(profile);
    }

    public ResearcherProfileDTO getProfileByOpenaireId(String openaireId) {
        ResearcherProfile profile = researcherProfileRepository.findByOpenaireId(openaireId)
                .orElseThrow(() -> new EntityNotFoundException("Profile with openaireId " + openaireId + " not found"));
        return researcherProfileMapper.toResearcherProfileDTO(profile);
    }

    /**
     * The mapper copies basic fields from the DTO onto the stored entity in place, so the id is
     * required to load that entity first.
     */
    @Transactional
    public ResearcherProfileDTO partiallyUpdateProfile(ResearcherProfileDTO request) {
        if (request.getId() == null) {
            throw new IllegalArgumentException("Profile has null id! You cannot update a profile without a valid id");
        }
        ResearcherProfile researcherProfile = researcherProfileRepository.findById(request.getId())
                .orElseThrow(() -> new EntityNotFoundException("ResearcherProfile not found"));
        researcherProfileMapper.updateBasicResearcherProfileFromDto(request, researcherProfile);

        // Back-references are reset only when the request carries that collection, and the loop
        // walks the entity's collection as it stands after the mapper update.
        if (request.getEmails() != null) {
            researcherProfile.getEmails().forEach(email -> email.setResearcher(researcherProfile));
        }
        if (request.getPids() != null) {
            researcherProfile.getPids().forEach(pid -> pid.setResearcher(researcherProfile));
        }
        // DO NOT modify activities nor fundings

        return researcherProfileMapper.toResearcherProfileDTO(researcherProfileRepository.save(researcherProfile));
    }

    /**
     * Inserts one author–publication pair without duplicates. The author is looked up by orcid and
     * the publication by openaireId, and each is saved only when absent. The link, keyed by both
     * values, is written only if that key is not yet stored. Repeating a call with the same pair
     * writes nothing new, and a stored author or publication keeps its existing fields.
     */
    @Transactional
    public void saveAuthorWithPublication(Author author, Publication publication) {
        String orcid = author.getOrcid();
        String openaireId = publication.getOpenaireId();

        // Check if author and publication already exist, save if not
        Author authorEntity = authorRepository.findById(orcid)
                .orElseGet(() -> authorRepository.save(author));
        Publication publicationEntity = publicationRepository.findById(openaireId)
                .orElseGet(() -> publicationRepository.save(publication));

        // Prepare composite key for AuthorPublication
        AuthorPublicationId authorPublicationId = new AuthorPublicationId();
        authorPublicationId.setOrcid(orcid);
        authorPublicationId.setOpenaireId(openaireId);

        // Check if the relationship already exists, save only if it doesn't
        if (!authorPublicationRepository.existsById(authorPublicationId)) {
            AuthorPublication authorPublication = new AuthorPublication();
            authorPublication.setId(authorPublicationId);
            authorPublication.setAuthor(authorEntity);
            authorPublication.setPublication(publicationEntity);
            authorPublicationRepository.save(authorPublication);
        }
    }

    /**
     * The Integer id is widened to long for the repository; a null id throws NullPointerException
     * during unboxing.
     */
    public void deleteProfile(Integer id) {
        researcherProfileRepository.deleteById((long) id);
    }

    /**
     * Creates the email when the DTO has no id. Otherwise it overwrites the stored email, but only
     * after checking that it exists and belongs to researcherId. Example: email 7 owned by
     * researcher 3, saved with researcherId 5, throws IllegalArgumentException before any write.
     */
    public ResearcherEmailDTO saveEmail(Long researcherId, ResearcherEmailDTO researcherEmailDTO) {
        if (researcherEmailDTO.getId() != null) {
            Optional<ResearcherEmail> entity = researcherEmailRepository.findById(researcherEmailDTO.getId());
            if (entity.isEmpty()) {
                throw new EntityNotFoundException("You cannot update the email with id "+ researcherEmailDTO.getId() +
                        ". It does not exist in DB");
            }

            if (!entity.get().getResearcher().getId().equals(researcherId)) {
                throw new IllegalArgumentException("You cannot update the email with id " + researcherEmailDTO.getId() +
                        ". It does not match the researcher id " + researcherId + ".");
            }
        }
        // The profile is loaded for both creates and updates so the mapped email can be linked to
        // it before saving; an unknown researcherId fails here.
        ResearcherProfile researcherProfile = researcherProfileRepository.findById(researcherId)
                .orElseThrow(() -> new EntityNotFoundException("Researcher with id " + researcherId + " not found"));
        ResearcherEmail updatedResearcherEmail = researcherEmailMapper.toEmail(researcherEmailDTO);
        updatedResearcherEmail.setResearcher(researcherProfile);

        return researcherEmailMapper.toEmailDTO(researcherEmailRepository.save(updatedResearcherEmail));
    }

    public void deleteEmail(Long emailId) {
        researcherEmailRepository.deleteById(emailId);
    }

    /**
     * Follows the same create-or-update and ownership rules as saveEmail, applied to pids.
     */
    public ResearcherPidDTO savePid(Long researcherId, ResearcherPidDTO researcherPidDTO) {
        if (researcherPidDTO.getId() != null) {
            Optional<ResearcherPid> entity = researcherPidRepository.findById(researcherPidDTO.getId());
            if (entity.isEmpty()) {
                throw new EntityNotFoundException("You cannot update the pid with id "+ researcherPidDTO.getId() +
                        ". It does not exist in DB");
            }

            if (!entity.get().getResearcher().getId().equals(researcherId)) {
                throw new IllegalArgumentException("You cannot update the pid with id " + researcherPidDTO.getId() +
                        ". It does not match the researcher id " + researcherId + ".");
            }
        }
        ResearcherProfile researcherProfile = researcherProfileRepository.findById(researcherId)
                .orElseThrow(() -> new EntityNotFoundException("Researcher with id " + researcherId + " not found"));
        ResearcherPid researcherPid = researcherPidMapper.toResearcherPid(researcherPidDTO);
        researcherPid.setResearcher(researcherProfile);
        return researcherPidMapper.toResearcherPidDTO(researcherPidRepository.save(researcherPid));
    }

    public void deletePid(Long pid) {
        researcherPidRepository.deleteById(pid);
    }

    public void deleteFunding(Long fundingId) {
        fundingRepository.deleteById(fundingId);
    }

    /**
     * Saves the bare profile first so it has an id, then saves emails, pids, activities and
     * fundings in bulk, each pointing at that profile; timeline entries are not written here.
     * Emails whose address is null or whitespace-only are dropped: of the addresses "   ", null
     * and one non-blank value, only the non-blank one is kept.
     */
    @Deprecated
    @NotNull
    private ResearcherProfileDTO saveResearcherProfile(ResearcherProfileDTO researcherProfileDTO) {
        ResearcherProfile researcherProfile = researcherProfileRepository.save(researcherProfileMapper.toBasicResearcherProfile(researcherProfileDTO));

        List<ResearcherEmail> savedEmails = null;
        if (researcherProfileDTO.getEmails() != null) {
            List<ResearcherEmail> emails = researcherProfileDTO.getEmails().stream()
                    .filter(emailDto -> emailDto.getEmail() != null && !emailDto.getEmail().trim().isEmpty())
                    .map(emailDto -> {
                        ResearcherEmail email = researcherEmailMapper.toEmail(emailDto);
                        email.setResearcher(researcherProfile);
                        return email;
                    }).collect(Collectors.toList());
            savedEmails = researcherEmailRepository.saveAll(emails);
        }

        List<ResearcherPid> savedPids = null;
        if (researcherProfileDTO.getPids() != null) {
            List<ResearcherPid> pids = researcherProfileDTO.getPids().stream().map(pidDTO -> {
                ResearcherPid pid = researcherPidMapper.toResearcherPid(pidDTO);
                pid.setResearcher(researcherProfile);
                return pid;
            }).collect(Collectors.toList());
            savedPids = researcherPidRepository.saveAll(pids);
        }

        List<Activity> savedActivities = null;
        if (researcherProfileDTO.getActivities() != null) {
            List<Activity> activities = researcherProfileDTO.getActivities().stream().map(activityDTO -> {
                    Activity activity = activityMapper.toActivity(activityDTO);
                    activity.setResearcher(researcherProfile);
                    return activity;
            }).collect(Collectors.toList());
            savedActivities = activityRepository.saveAll(activities);
        }

        List<Funding> savedFundings = null;
        if (researcherProfileDTO.getFundings() != null) {
            List<Funding> fundings = researcherProfileDTO.getFundings().stream().map(fundingDTO -> {
                Funding funding = fundingMapper.toFunding(fundingDTO);
                funding.setResearcher(researcherProfile);
                return funding;
            }).collect(Collectors.toList());
            savedFundings = fundingRepository.saveAll(fundings);
        }
        // The profile is read back after the child saves. Any collection that comes back null or
        // empty is filled from the list just saved, and stays null when the DTO had no such
        // collection.
        ResearcherProfile savedResearcherProfile = researcherProfileRepository.findById(researcherProfile.getId())
                .orElseThrow(() -> new EntityNotFoundException("Save researcher failed."));

        if (savedResearcherProfile.getEmails() == null || savedResearcherProfile.getEmails().isEmpty()) {
            savedResearcherProfile.setEmails(savedEmails);
        }
        if (savedResearcherProfile.getPids() == null || savedResearcherProfile.getPids().isEmpty()) {
            savedResearcherProfile.setPids(savedPids);
        }
        if (savedResearcherProfile.getActivities() == null || savedResearcherProfile.getActivities().isEmpty()) {
            savedResearcherProfile.setActivities(savedActivities);
        }
        if (savedResearcherProfile.getFundings() == null || savedResearcherProfile.getFundings().isEmpty()) {
            savedResearcherProfile.setFundings(savedFundings);
        }

        // The returned DTO comes from a further findById lookup; orElseThrow without a supplier
        // throws NoSuchElementException if the row is gone.
        return researcherProfileMapper.toResearcherProfileDTO(researcherProfileRepository.findById(researcherProfile.getId()).orElseThrow());
    }

    /**
     * Delegates to the repository query over author–publication links for the given orcid.
     */
    public List<CoAuthorDTO> findCoAuthors(String orcid) {
        return authorPublicationRepository.findCoAuthorsByOrcid(orcid);
    }

    public List<Integer> getAllYears(Long researcherId) {
        return researcherProfileRepository.getAllYears(researcherId);
    }

    /**
     * Removes every time period of the researcher. Spring Data derived deleteAllBy queries must
     * run inside a transaction, which this annotation supplies.
     */
    @Transactional
    public void deleteTimeline(Long id) {
        timePeriodRepository.deleteAllByResearcherId(id);
    }

    /**
     * Loads every profile with no paging and maps each one to a DTO; an empty table gives an empty
     * list.
     */
    public List<ResearcherProfileDTO> getAllProfiles() {
        return researcherProfileRepository.findAll().stream()
                .map(researcherProfileMapper::toResearcherProfileDTO)
                .collect(Collectors.toList());
    }

}

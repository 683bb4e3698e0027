/*
 * Carries a researcher's profile with Lombok-generated accessors: name parts, title, identifiers,
 * bio and their sources, plus lists of emails, PIDs, activities, fundings and timeline periods.
 */
package eu.symeza.researcher.dto;

import lombok.Data;

import java.util.List;

@Data
public class ResearcherProfileDTO {
	private Long id;

	private String fullname;

	private String firstname;

	private String lastname;

	private String title;

	private String openaireId;
	
	private String bio;
	
	private String source;

	private Boolean profileVisibility = true; // by default, profile is visible

	private String orcid;
	
	/**
	 * Paired with fullname, just as bioSource is paired with bio.
	 */
	private String fullnameSource;
	
	private String bioSource;
	
	private List<ResearcherEmailDTO> emails;
	
	private List<ResearcherPidDTO> pids;
	
	private List<ActivityDTO> activities;

	private List<FundingDTO> fundings;
	
	private List<TimePeriodDTO> timeline;
}

/*
 * JPA entity for the researcher table holding one researcher's profile: name parts, bio, external
 * identifiers, a visibility flag and audit timestamps, plus child lists of emails, pids,
 * activities, fundings and timeline periods. Each child list is mapped by the child's own
 * researcher field, and every persistence operation on the profile cascades to the children.
 * Lombok supplies the builder, constructors, accessors, equals, hashCode and toString.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
@Entity
@Table(name = "researcher")
public class ResearcherProfile {
	/**
	 * Null until the profile is first saved; the database identity column then assigns the value
	 * on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY) // autoincrement id
	private Long id;

	@Column(columnDefinition = "TEXT")
	private String bio;
	@Column(name = "openaire_id", length = 255)
	private String openaireId;
	/**
	 * Hibernate fills this on insert, and updatable = false keeps later updates from changing it.
	 */
	@CreationTimestamp
	@Column(name = "created_at", updatable = false)
	private Instant createdAt;
	/**
	 * Hibernate refreshes this on each update.
	 */
	@UpdateTimestamp
	@Column(name = "updated_at")
	private Instant updatedAt;
	@Column(length = 255)
	private String source;
	@Column(name = "profile_visibility")
	@Builder.Default
	private Boolean profileVisibility = true;
	@Column(length = 255)
	private String orcid;
	@Column(length = 255)
	private String fullname;
	@Column(length = 255)
	private String firstname;
	@Column(length = 255)
	private String lastname;
	@Column(name = "fullname_source", length = 255)
	private String fullnameSource;
	@Column(name = "bio_source", length = 255)
	private String bioSource;

	@Column(name = "title", length = 255)
	private String title;

	/**
	 * Removing an email from this list deletes its row. Unlike activities, fundings and timeline
	 * below, which cascade without orphan removal.
	 */
	@OneToMany(mappedBy = "researcher", cascade = CascadeType.ALL, orphanRemoval = true)
	@Builder.Default
	private List<ResearcherEmail> emails = new ArrayList<>();

	/**
	 * Each pid must point its researcher field at this profile, since that side holds the link
	 * that gets stored.
	 */
	@OneToMany(mappedBy = "researcher", cascade = CascadeType.ALL, orphanRemoval = true)
	@Builder.Default
	private List<ResearcherPid> pids = new ArrayList<>();

	// Activities
	@OneToMany(mappedBy = "researcher", cascade = CascadeType.ALL, orphanRemoval = false)
	@Builder.Default
	private List<Activity> activities = new ArrayList<>();

	// Funding
	@OneToMany(mappedBy = "researcher", cascade = CascadeType.ALL, orphanRemoval = false)
	@Builder.Default
	private List<Funding> fundings = new ArrayList<>();

	// Timeline
	@OneToMany(mappedBy = "researcher", cascade = CascadeType.ALL, orphanRemoval = false)
	@Builder.Default
	private List<TimePeriod> timeline = new ArrayList<>();

}

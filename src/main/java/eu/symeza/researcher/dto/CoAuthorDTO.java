/*
 * Carries one co-author: an ORCID identifier, a display name and a count of jointly written
 * publications, with Lombok-generated accessors, equality and toString.
 */
package eu.symeza.researcher.dto;

import lombok.Data;

@Data
public class CoAuthorDTO {

    private String orcid;

    private String name;

    private Long coAuthoredPublications;

    public CoAuthorDTO(final String orcid, final String name, final Long coAuthoredPublications) {
        this.orcid = orcid;
        this.name = name;
        this.coAuthoredPublications = coAuthoredPublications;
    }

    /**
     * Needed because declaring the three-argument constructor removes Java's implicit no-argument
     * one.
     */
    public CoAuthorDTO() {
    }

}

/*
 * An email address of a researcher with primary and visibility flags, without the owning profile.
 */
package eu.symeza.researcher.dto;

import lombok.Data;

@Data
public class ResearcherEmailDTO {

    private Long id;

    private String email;

    private Boolean isPrimary;

    private Boolean isVisible;
}

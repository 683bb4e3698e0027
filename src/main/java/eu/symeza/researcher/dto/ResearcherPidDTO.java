/*
 * Transfer form of a researcher identifier: type, value, link, source and visibility, without the
 * owning profile.
 */
package eu.symeza.researcher.dto;

import lombok.Data;

@Data
public class ResearcherPidDTO {

    private Long id;

    private String type;

    private String value;

    private String url;

    private String source;

    private String orcidPutCode;

    private Boolean isVisible;
}

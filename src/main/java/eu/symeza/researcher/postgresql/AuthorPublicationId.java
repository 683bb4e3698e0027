/*
 * Composite key that pairs an author ORCID with a publication's OpenAIRE id.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Embeddable;
import lombok.Data;

import java.io.Serializable;

@Data
@Embeddable
public class AuthorPublicationId implements Serializable {
    private String orcid;
    private String openaireId;

}

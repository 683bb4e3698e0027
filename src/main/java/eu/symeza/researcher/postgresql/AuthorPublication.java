/*
 * Join entity linking an Author to a Publication, keyed by an AuthorPublicationId whose orcid and
 * openaireId parts @MapsId takes from the ids of the two associated entities.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MapsId;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Entity
@Table(name = "author_publication")
@Data
public class AuthorPublication {
    @EmbeddedId
    private AuthorPublicationId id;

    /**
     * Excluded from equals, hashCode and toString together with publication, leaving the composite
     * id as the only compared field.
     */
    @ManyToOne
    @MapsId("orcid")
    @JoinColumn(name = "orcid")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private Author author;

    @ManyToOne
    @MapsId("openaireId")
    @JoinColumn(name = "openaire_id")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private Publication publication;
}

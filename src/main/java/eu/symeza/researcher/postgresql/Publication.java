/*
 * JPA entity for the publication table, keyed by the OpenAIRE identifier instead of a generated
 * id, with its author links held as AuthorPublication rows.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Entity
@Table(name = "publication")
public class Publication {
    @Id
    @Column(name = "openaire_id")
    private String openaireId;
    private String title;

    /**
     * The publication field of AuthorPublication owns this relationship, and every persistence
     * operation cascades to these rows.
     */
    @OneToMany(mappedBy = "publication", cascade = CascadeType.ALL)
    private List<AuthorPublication> authorPublications;


    public Publication(String openaireId, String title) {
        this.openaireId = openaireId;
        this.title = title;
    }
}

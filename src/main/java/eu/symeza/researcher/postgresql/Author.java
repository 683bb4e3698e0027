/*
 * Maps the author table: one row per author, keyed by ORCID, with a required name and its
 * publication links.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

@Entity
@Table(name = "author")
@Data
public class Author {
    @Id
    @NotNull
    private String orcid;

    @NotNull
    private String name;

    /**
     * The inverse side of the link; cascade ALL makes saving or deleting an author do the same to
     * its links.
     */
    @OneToMany(mappedBy = "author", cascade = CascadeType.ALL)
    private List<AuthorPublication> authorPublications;

    public Author(String orcid, String name) {
        this.orcid = orcid;
        this.name = name;
    }

    /**
     * JPA needs this no-argument constructor.
     */
    public Author(){}
}

/*
 * Maps the featured_article table, where each row is an article that a researcher features, with
 * its author names, persistent ids, title, date, description and impact_order.
 */
package eu.symeza.researcher.postgresql;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "featured_article")
public class FeaturedArticle {
    /**
     * With IDENTITY, the database assigns the id on insert, so articles built in code leave it
     * null until saved.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    Long id;
    Long researcherId;

    List<String> authors;

    List<String> pids;

    String title;

    /**
     * The date is kept as plain text, so it is neither checked nor ordered as a date.
     */
    String date;
    String description;
    Integer impact_order;

    String openaireId;
}

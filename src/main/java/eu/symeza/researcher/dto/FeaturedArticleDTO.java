/*
 * Describes one featured article of a researcher, with Lombok generating a builder, no-argument
 * and all-argument constructors, accessors and toString.
 */
package eu.symeza.researcher.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class FeaturedArticleDTO {

    Long id;

    Long researcherId;

    List<String> authors;

    List<String> pids;

    String title;

    String date;

    String description;

    /**
     * The snake-case name is kept, so Lombok generates getImpact_order and setImpact_order.
     */
    Integer impact_order;

    String openaireId;

}

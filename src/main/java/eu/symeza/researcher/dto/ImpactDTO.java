/*
 * Models one impact category as a tree node, holding its category names, a work count, child nodes
 * of the same type and its attached works.
 */
package eu.symeza.researcher.dto;

import eu.symeza.researcher.postgresql.ImpactWork;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ImpactDTO {

	Long impactCategoryId;
	Long activityConfiguration;
	String category;
	String subCategory;
	/**
	 * Builder-made nodes start with a zero count and empty lists instead of nulls.
	 */
	@Builder.Default
	Integer countWorks = 0;

	@Builder.Default
	ArrayList<ImpactDTO> children = new ArrayList<>();

	@Builder.Default
	ArrayList<ImpactWork> impactWorks = new ArrayList<>();
}

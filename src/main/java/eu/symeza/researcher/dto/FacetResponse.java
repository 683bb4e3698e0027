package eu.symeza.researcher.dto;

/**
 * Facets of the search service's response; none of its members are read.
 */
public class FacetResponse {
}

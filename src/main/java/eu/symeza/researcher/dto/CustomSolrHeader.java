package eu.symeza.researcher.dto;

/**
 * Header of the search service's response; none of its members are read.
 */
public class CustomSolrHeader {
}

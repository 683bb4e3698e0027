/*
 * Holds the body of a Solr-style response: a list of SolrRecord results plus a FacetResponse,
 * reached through plain getters and setters that neither copy nor check values.
 */
package eu.symeza.researcher.dto;

import eu.dnetlib.dhp.schema.solr.SolrRecord;

import java.util.List;

public class CustomSolrBody {

    private List<SolrRecord> results;

    private FacetResponse facetResponse;

    public FacetResponse getFacetResponse() {
        return facetResponse;
    }

    public void setFacetResponse(FacetResponse facetResponse) {
        this.facetResponse = facetResponse;
    }

    public List<SolrRecord> getResults() {
        return results;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getResults.
     */
    public void setResults(List<SolrRecord> results) {
        this.results = results;
    }
}

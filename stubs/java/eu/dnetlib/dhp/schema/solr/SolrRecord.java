/*
 * STAND-IN for the search service's record schema (eu.dnetlib.dhp.schema.solr), which no registry serves.
 * Only the members that ResearcherProfileService reads: header id; result maintitle and authors;
 * an author's fullname and pids; a pid's typeCode and value.
 */
package eu.dnetlib.dhp.schema.solr;

import java.util.List;

import lombok.Data;

@Data
public class SolrRecord {
    private Header header;
    private Result result;

    @Data
    public static class Header {
        private String id;
    }

    @Data
    public static class Result {
        private String maintitle;
        private List<Author> author;
    }

    @Data
    public static class Author {
        private String fullname;
        private List<Pid> pid;
    }

    @Data
    public static class Pid {
        private String typeCode;
        private String value;
    }
}

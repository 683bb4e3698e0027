/*
 * Pairs a CustomSolrHeader with a CustomSolrBody to form one response; both fields stay null until
 * their setters are called.
 */
package eu.symeza.researcher.dto;

public class CustomSolrResponse {

    private CustomSolrHeader header;
    private CustomSolrBody body;

    public CustomSolrHeader getHeader() {
        return header;
    }

    public void setHeader(CustomSolrHeader header) {
        this.header = header;
    }

    public CustomSolrBody getBody() {
        return body;
    }

    public void setBody(CustomSolrBody body) {
        this.body = body;
    }
}

#!/usr/bin/env python3
"""STAND-IN for the search service (services.search.url), which is outside the project and not served here.

GET /search?orcid=X answers, in the shape ResearcherProfileService parses into CustomSolrResponse,
every publication of search-data.json (records shaped as the SolrRecord stand-in) that has an author
with the ORCID X, and none other. Port: first argument, default 8091.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "search-data.json")) as f:
    RECORDS = json.load(f)


def has_orcid(record, orcid):
    return any(pid.get("typeCode", "").lower() == "orcid" and pid.get("value") == orcid
               for author in record["result"]["author"] for pid in author.get("pid") or [])


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        orcid = parse_qs(url.query).get("orcid", [None])[0]
        if url.path != "/search" or orcid is None:
            return self.answer(404, {"error": "use GET /search?orcid="})
        results = [r for r in RECORDS if has_orcid(r, orcid)]
        self.answer(200, {"header": {"numFound": len(results)}, "body": {"results": results}})

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8091
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()

#!/usr/bin/env python3
"""STAND-IN for the narrative CV model service (services.model.url), which is outside the project and not served here.

GET  /forms/models/{id}    the form model of that id from models.json; an unknown id answers 404 with a message
POST /resources            stores the posted resource (resourceTypeName, payload, payloadFormat), gives it an id,
                           a version and a modification date, and answers the stored resource
GET  /search/{type}?ownerId=&modelId=&sort=modification_date&order=desc
                           the stored resources of that type whose JSON payload has that ownerId and modelId,
                           ordered by modification date, as {"results": [...]}
What is posted is kept in memory for as long as it runs. Port: first argument, default 8092.
"""
import json
import os
import sys
import threading
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "models.json")) as f:
    MODELS = json.load(f)
RESOURCES = []
LOCK = threading.Lock()


def matches(resource, type_name, query):
    if resource["resourceTypeName"] != type_name:
        return False
    payload = json.loads(resource["payload"])
    return all(str(payload.get(key)) == values[0] for key, values in query.items() if key in ("ownerId", "modelId"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        if len(parts) == 3 and parts[:2] == ["forms", "models"]:
            if parts[2] not in MODELS:
                return self.answer(404, {"error": "Model with id " + parts[2] + " not found"})
            return self.answer(200, MODELS[parts[2]])
        if len(parts) == 2 and parts[0] == "search":
            query = parse_qs(url.query)
            with LOCK:
                found = [r for r in RESOURCES if matches(r, parts[1], query)]
            found.sort(key=lambda r: r["modificationDate"], reverse=query.get("order", ["asc"])[0] == "desc")
            return self.answer(200, {"total": len(found), "results": found})
        self.answer(404, {"error": "Not found: " + url.path})

    def do_POST(self):
        if urlparse(self.path).path != "/resources":
            return self.answer(404, {"error": "Not found: " + self.path})
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            json.loads(body["payload"])
        except (ValueError, KeyError, TypeError):
            return self.answer(400, {"error": "a resource needs resourceTypeName and a JSON payload"})
        with LOCK:
            resource = {"id": str(uuid.uuid4()), "resourceTypeName": body.get("resourceTypeName"),
                        "version": str(len(RESOURCES) + 1), "payload": body["payload"],
                        "payloadFormat": body.get("payloadFormat"),
                        "modificationDate": datetime.now(timezone.utc).isoformat()}
            RESOURCES.append(resource)
        self.answer(200, resource)

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8092
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()

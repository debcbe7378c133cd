#!/usr/bin/env python3
"""Stand-in for the event CMS, which is not part of the app: a small HTTP server on localhost:8765.

It builds database.sqlite, content.sqlite and MHL_Content.sqlite from the .sql files of a data folder (the
first argument, default: this folder) and serves them, and the folder's images/ under /images/. Two calls
change the served database.sqlite:
  GET  /device/user/update/{bcID}/{token}/{field}/{value}  sets that column of the user with that id and token
  POST /chat/register  (form field email)                  marks the user with that login or e-mail registered
"""
import os
import sqlite3
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

DATA = sys.argv[1] if len(sys.argv) > 1 else os.path.dirname(os.path.abspath(__file__))
SERVED = tempfile.mkdtemp(prefix="cms-")
DATABASES = ("database", "content", "MHL_Content")


def build():
    for name in DATABASES:
        with open(os.path.join(DATA, name + ".sql")) as sql:
            db = sqlite3.connect(os.path.join(SERVED, name + ".sqlite"))
            db.executescript(sql.read())
            db.close()


def served(sql, args=()):
    """Runs sql on the served database.sqlite: its rows and the number of rows it changed."""
    db = sqlite3.connect(os.path.join(SERVED, "database.sqlite"))
    try:
        cursor = db.execute(sql, args)
        rows = cursor.fetchall()
        db.commit()
        return rows, cursor.rowcount
    finally:
        db.close()


class Cms(BaseHTTPRequestHandler):
    def answer(self, status, body=b"", kind="text/plain"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = [unquote(p) for p in self.path.split("?")[0].strip("/").split("/")]
        if len(parts) == 1 and parts[0] in (n + ".sqlite" for n in DATABASES):
            self.send_file(os.path.join(SERVED, parts[0]))
        elif len(parts) == 2 and parts[0] == "images":
            self.send_file(os.path.join(DATA, "images", os.path.basename(parts[1])))
        elif len(parts) == 7 and parts[:3] == ["device", "user", "update"]:
            bc_id, token, field, value = parts[3:]
            if field not in [column[1] for column in served("PRAGMA table_info(users)")[0]]:
                return self.answer(400, b"unknown field")
            changed = served('UPDATE users SET "%s" = ? WHERE id = ? AND token = ?' % field, (value, bc_id, token))[1]
            self.answer(200 if changed else 404, b"OK" if changed else b"unknown user or token")
        else:
            self.answer(404, b"not found")

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        if self.path != "/chat/register" or "email" not in form:
            return self.answer(404, b"not found")
        email = form["email"][0].lower()
        changed = served("UPDATE users SET chatRegistered = 1 WHERE lower(login) = ? OR lower(email) = ?", (email, email))[1]
        self.answer(200 if changed else 404, b"OK" if changed else b"unknown user")

    def send_file(self, path):
        if not os.path.isfile(path):
            return self.answer(404, b"not found")
        with open(path, "rb") as f:
            self.answer(200, f.read(), "application/octet-stream")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    build()
    ThreadingHTTPServer(("127.0.0.1", 8765), Cms).serve_forever()

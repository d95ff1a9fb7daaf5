#!/usr/bin/env python3
"""Stand-in for the app's backend (the real one can't be had): the API of ../shared/API.md.

Python 3 standard library only. Users live in SQLite (values bound as parameters); profiles,
their images (uploads/) and one blocked user are seeded from the files beside this script.
Usage: python3 stubs/server.py [--port 18080] [--db users.sqlite]
"""
import argparse
import json
import os
import sqlite3
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
UPLOADS = os.path.join(HERE, "uploads")


class Store:
    def __init__(self, path, seed):
        self.lock = threading.Lock()
        self.db = sqlite3.connect(path, check_same_thread=False)
        self.db.execute("CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        " name TEXT NOT NULL, phone TEXT NOT NULL UNIQUE, password TEXT NOT NULL,"
                        " image_url TEXT NOT NULL DEFAULT '', status TEXT NOT NULL DEFAULT '0',"
                        " timestamp TEXT NOT NULL)")
        for user in seed["users"]:
            self.db.execute("INSERT OR IGNORE INTO users (name, phone, password, status, timestamp)"
                            " VALUES (?, ?, ?, ?, ?)",
                            (user["name"], user["phone"], user["password"], user["status"], now()))
        self.db.commit()
        self.profiles = seed["profiles"]

    def query(self, sql, args=()):
        with self.lock:
            cursor = self.db.execute(sql, args)
            self.db.commit()
            return cursor


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def user_answer(row):
    if row is None:
        return {"success": 0, "MSG": "User not found"}
    user_id, name, phone, image_url, status = row
    return {"success": 1, "MSG": "Success", "UserData": {
        "id": str(user_id), "name": name, "phone": phone, "imageUrl": image_url, "status": status}}


USER_COLUMNS = "SELECT id, name, phone, image_url, status FROM users"


def login(store, f):
    row = store.query(USER_COLUMNS + " WHERE phone = ? AND password = ?",
                      (f.get("phone", ""), f.get("password", ""))).fetchone()
    return user_answer(row) if row else {"success": 0, "MSG": "Incorrect phone or password"}


def register(store, f):
    name, phone, password = f.get("name", ""), f.get("phone", ""), f.get("password", "")
    if not (name and phone and password):
        return {"status": False, "message": "name, phone and password are required"}
    if store.query("SELECT id FROM users WHERE phone = ?", (phone,)).fetchone():
        return {"status": True, "exist": True, "message": "Phone number already registered"}
    cursor = store.query("INSERT INTO users (name, phone, password, timestamp) VALUES (?, ?, ?, ?)",
                         (name, phone, password, now()))
    return {"status": True, "exist": False, "userId": cursor.lastrowid, "message": "Registered"}


def user_status(store, f):
    return user_answer(store.query(USER_COLUMNS + " WHERE id = ?", (f.get("user_id", ""),)).fetchone())


def profiles(store, f):
    return {"STATUS": True, "MSG": "Success", "DataCount": len(store.profiles),
            "ProfileList": store.profiles}


def update_avatar(store, f):
    cursor = store.query("UPDATE users SET image_url = ? WHERE id = ?",
                         (f.get("image_url", ""), f.get("user_id", "")))
    return {"status": cursor.rowcount > 0}


def delete_account(store, f):
    cursor = store.query("DELETE FROM users WHERE id = ?", (f.get("user_id", ""),))
    return {"status": cursor.rowcount > 0}


CALLS = {"/login": login, "/register": register, "/user_status": user_status,
         "/profiles": profiles, "/update_avatar": update_avatar, "/delete_account": delete_account}


class Handler(BaseHTTPRequestHandler):
    store = None

    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        call = CALLS.get(self.path)
        if call is None:
            return self.send(404, b'{"error":"not found"}', "application/json")
        length = int(self.headers.get("Content-Length") or 0)
        fields = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        answer = call(self.store, fields)
        self.send(200, json.dumps(answer).encode(), "application/json")

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(UPLOADS, name)
        if not self.path.startswith("/uploads/") or not os.path.isfile(path):
            return self.send(404, b"not found", "text/plain")
        with open(path, "rb") as image:
            self.send(200, image.read(), "image/png")

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--db", default=":memory:", help="SQLite file for users (default: in memory)")
    args = parser.parse_args()
    with open(os.path.join(HERE, "seed.json")) as seed:
        Handler.store = Store(args.db, json.load(seed))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stand-in backend on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

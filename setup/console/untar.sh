#!/bin/sh
# Extracts the tarball $1 into the folder $2.
mkdir -p "$2" && tar -xf "$1" -C "$2"

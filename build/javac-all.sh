#!/usr/bin/env bash
# Developer check: compiles every source file, parts left out by the pom included, and lists the
# errors (after `mvn compile` has generated R and unpacked the AARs). Usage: build/javac-all.sh [grep-pattern]
cd "$(dirname "$0")/.."
[ -s target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=$(mktemp -d)
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$out" -cp "target/classes:$(cat target/cp.txt)" \
  $(find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null) 2>&1 |
  grep -E '^[^ ].*\.java:[0-9]+: error' | grep -E "${1:-.}"
rm -rf "$out"

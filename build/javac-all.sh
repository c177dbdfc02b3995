#!/usr/bin/env bash
# Developer check: compiles every source file, parts left out by the pom included, and lists the
# errors (after `mvn compile` has generated R and unpacked the AARs). Usage: build/javac-all.sh [grep-pattern]
cd "$(dirname "$0")/.."
R=$HOME/.m2/repository
CP=target/classes:$R/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar:$R/com/github/bumptech/glide/glide/3.7.0/glide-3.7.0.jar:$R/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
out=$(mktemp -d)
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -d "$out" -cp "$CP" \
  $(find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null) 2>&1 |
  grep -E '^[^ ].*\.java:[0-9]+: error' | grep -E "${1:-.}"
rm -rf "$out"

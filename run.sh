#!/usr/bin/env bash
# Starts the stand-in server in run/ with the Telecom plug-in as run/plugins/Telecom.jar.
# Console lines (see DESIGN.md) come from standard input; arguments such as
# "--without Vault" are passed to the server.
# Example: printf 'join Alice\nAlice: /telecom version\nstop\n' | ./run.sh
set -euo pipefail
cd "$(dirname "$0")"

STUBS_JAR=stubs/target/telecom-stubs-1.0.0.jar
PLUGIN_JAR=telecom/target/Telecom.jar

# Is $1 missing, or is anything in the remaining paths newer than it?
stale() {
	local target=$1
	shift
	[ -f "$target" ] || return 0
	[ -n "$(find "$@" -newer "$target" -type f -print -quit 2>/dev/null)" ]
}

SOURCES=(pom.xml telecom/pom.xml telecom/src/main)

if stale "$STUBS_JAR" stubs/pom.xml stubs/src || stale "$PLUGIN_JAR" "${SOURCES[@]}" stubs/src; then
	mvn -q -DskipTests package >&2
fi

mkdir -p run/plugins
cp "$PLUGIN_JAR" run/plugins/Telecom.jar
cd run
exec java -cp "../$STUBS_JAR:../stubs/target/lib/*" standin.StandInServer "$@" plugins/Telecom.jar

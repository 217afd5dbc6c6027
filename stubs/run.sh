#!/usr/bin/env bash
# Starts the example host (stubs/java/stubhost) with the mod, the way the game loads it.
# Arguments go to the host: --gameDir DIR, --assets DIR, --username NAME, --action ID.
set -e
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run
# The sound device: ALSA's file plugin, writing what is played to a WAV file.
export ALSA_CONFIG_PATH="$PWD/stubs/alsa.conf"
export RPS_SOUND_OUT="${RPS_SOUND_OUT:-$PWD/run/preview.wav}"
exec java -cp "target/classes:$(cat target/classpath.txt)" stubhost.Main "$@"

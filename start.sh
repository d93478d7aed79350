#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in servers: ./start.sh [activity class] [seconds]
# Prints the screen's activity, texts and any open dialog, and saves target/screen.png.
cd "$(dirname "$0")" && mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstubs.data="$PWD/stubs-data" ${1:+-Dstart.activity=$1} ${2:+-Dstart.seconds=$2} ${START_USER:+-Dstart.user=$START_USER} \
  ${CAMERA_FRAMES:+-Dcamera.frames=$CAMERA_FRAMES}

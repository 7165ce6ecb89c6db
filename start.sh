#!/bin/sh
# Starts the stand-ins that the program needs (stubs/: licence server, broker and domain server,
# logger) on loopback, then the program under the admin name given (default "admin").
# The licence stand-in always refuses, so the program ends with error 13.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile
CP=target/test-classes
java -cp $CP stubs.LicenceServer 7001 & LIC=$!
java -cp $CP stubs.Broker 7002 & BROKER=$!
java -cp $CP stubs.Logger 7003 & LOGGER=$!
sleep 1
set +e
java -DMML_APPLICATION_NAME=omne \
     -DMML_LIC_SRVR_ADDR=127.0.0.1:7001 \
     -DMML_LOC_BROK_ADDR=127.0.0.1:7002 \
     -DMML_DMN_SRVR_ADDR=127.0.0.1:7002 \
     -DMML_LOGGER_ADDR=127.0.0.1:7003 \
     -DMML_DOMAIN_NAME=local \
     -DMML_LOG_TYPE=log_net \
     -cp target/classes com.cyvitia.omne.om.OMStart "${1:-admin}"
status=$?
kill $LIC $BROKER $LOGGER
exit $status

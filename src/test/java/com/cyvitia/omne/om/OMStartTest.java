/*
 * Runs OMStart in a child JVM and checks that the licence server refuses it with exit status 13,
 * both directly and through a proxy. A second test opens a Verse that logs to a file and checks
 * that the file holds the opening line and a logged line.
 */
package com.cyvitia.omne.om;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.LicenceServer;
import stubs.Proxy;

/** The start as a user runs it is refused by the licence stand-in; a Verse logging to a file. */
public class OMStartTest
{
    /** Runs the start in its own JVM with the settings and returns its output; it must end with 13. */
    static String start(String... settings) throws Exception
    {
        // The child gets the same Java installation and class path, plus the five host and domain
        // properties this JVM was given, so it reaches the same test hosts.
        List<String> cmd = new ArrayList<>(List.of(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        for (String key : new String[] {"MML_LOC_BROK_ADDR", "MML_DMN_SRVR_ADDR", "MML_LOGGER_ADDR", "MML_DOMAIN_NAME", "MML_LOG_TYPE"})
            cmd.add("-D" + key + "=" + System.getProperty(key));
        for (String setting : settings)
            cmd.add("-D" + setting);
        cmd.addAll(List.of(OMStart.class.getName(), "adm"));
        // Error output is merged into standard output, and that output is read to its end before
        // waitFor, so the child cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 13, p.waitFor());
        assertTrue(out, out.contains("Permission to proceed was denied"));
        return out;
    }

    @Test
    public void startIsRefusedWithThirteen() throws Exception
    {
        OMTestHosts.begin();
        String licence = "127.0.0.1:" + new LicenceServer(0).port();
        start("MML_APPLICATION_NAME=omne", "MML_LIC_SRVR_ADDR=" + licence);

        // The same through the proxy stand-in.
        Proxy proxy = new Proxy(0);
        start("MML_APPLICATION_NAME=omne", "MML_LIC_SRVR_ADDR=" + licence, "MML_REP_PROXY_ADDR=127.0.0.1:" + proxy.port());
        // The proxy was asked to connect to the licence server alone, and the refused start left
        // no registration with the broker.
        assertEquals(List.of(licence), proxy.targets);
        assertTrue(OMTestHosts.broker.registrations.isEmpty());
    }

    @Test
    public void logFileVerseWritesItsLog() throws Exception
    {
        OMTestHosts.begin();
        File dir = Files.createTempDirectory("omnelog").toFile();
        // The log type log_file with the file omne.log in a fresh temporary directory is what lets
        // the test read the log back from that path.
        new OMNEVerse("filelog", System.getProperty("MML_DMN_SRVR_ADDR"), System.getProperty("MML_LOC_BROK_ADDR"),
                      System.getProperty("MML_LOGGER_ADDR"), "dom", "log_file", "omne.log", dir.getPath(),
                      null, true, false, false);
        OMMisc.OMlog("a line for the file");
        String log = new String(Files.readAllBytes(new File(dir, "omne.log").toPath()));
        assertTrue(log, log.contains("filelog has been opened."));
        assertTrue(log, log.contains("a line for the file"));
    }
}

/*
 * Drives the Verse-wide admin pages end to end over one admin connection: encyclopaedias and their
 * contents, process details, environment variables, logging and housekeeping. Each page's result
 * is checked in the reply text, in the error code or directly on the Verse's objects. Tests run in
 * name order because they share state: the meter counts in a00 and a01 assume that only the pages
 * sent before them have been served. Settings changed along the way, such as the unique name and
 * the synch timeout, stay changed for the later tests.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Wire;

/**
 * Admin pages on encyclopaedias, the process, environment, logging and housekeeping, each sent
 * over a real admin connection to a Verse made as the start makes it. The
 * shutdown page stops the Verse, so its test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OMAdminPagesTest
{
    static OMNEVerse verse;
    static Admin admin;

    @BeforeClass
    public static void start() throws Exception
    {
        begin();
        verse = OMNEVerseGenerator.create("adm");
        admin = new Admin("adm");
    }



    @Test
    public void a00HarmlessMistakes() throws Exception
    {
        // Closing an unknown device returns a status rather than failing the page: in the second
        // frame, tag 32766 is followed by 7 and the text no data.
        Wire.Nm status = admin.page("close_device", 10000, "no_such_device").get(1);
        int code = status.tags.indexOf(32766);
        assertEquals("[7, no data]", status.values.subList(code, code + 2).toString());
        // This unknown page is what makes Unknown Pages read 1; any earlier unknown page on this
        // Verse would raise that count.
        assertEquals("14", admin.err("no_such_page"));
        assertTrue(admin.ok("display_enc_page_meters", 10013, "pages_encyclopaedia").contains("Unknown Pages : 1"));
    }

    @Test
    public void a01Discover() throws Exception
    {
        String help = admin.ok("help");
        assertTrue(help.contains("Encyclopaedia Name : pages_encyclopaedia"));
        assertTrue(help.contains("add_device_int") && help.contains("display_enc_info_int"));
        // A page sent with 20000 and an empty value answers with its help text instead of running:
        // add_device lists the tags it takes, while add_device_int has no help.
        assertTrue(admin.ok("add_device", 20000, "").contains("MNM_DEVICE_NAME 1 data MNM_DEVICE_TYPE 1 data"));
        assertTrue(admin.ok("add_device_int", 20000, "").contains("No help specified."));
        // Dropping everything up to the dashes and blank line leaves only the names, and
        // pages_encyclopaedia is the only one listed.
        assertEquals("pages_encyclopaedia\n", admin.ok("list_enc").replaceAll("(?s).*-\n\n", ""));
        assertTrue(admin.ok("display_enc_page_info", 10013, "pages_encyclopaedia")
            .contains("Page Routine : com.cyvitia.omne.pages.display_enc_info_int"));
        // The list_enc row reads 1 then 0, from the single list_enc sent just above.
        assertTrue(admin.ok("display_enc_page_meters", 10013, "pages_encyclopaedia").matches("(?s).* 1 +0 +list_enc\n.*"));
        assertTrue(admin.ok("display_callback_list").contains("request_handler_callback"));
        String info = admin.ok("display_enc_info_int", 10013, "callbacks_encyclopaedia");
        assertTrue(info.contains("Type          : callback") && info.contains("com.cyvitia.omne.callbacks"));
    }

    @Test
    public void a02Encyclopaedias() throws Exception
    {
        admin.ok("add_page_enc", 10013, "pe");
        assertTrue(admin.ok("add_lexed_page_enc", 10013, "le").contains("(Lexed) Encyclopaedia le has been added."));
        assertTrue(admin.ok("add_enc", 10013, "ae").contains("Encyclopaedia ae has been added."));
        admin.ok("add_callback_enc", 10013, "ce");
        String list = admin.ok("list_enc");
        // A callback encyclopaedia such as ce is left out of list_enc; it is reached through
        // display_callback_list instead.
        assertTrue(list.contains("\npe\n") && list.contains("\nle\n") && list.contains("\nae\n") && !list.contains("\nce\n"));
        assertTrue(admin.ok("display_callback_list", 10013, "ce").contains("Encyclopaedia Name : ce"));
        assertTrue(admin.ok("remove_enc", 10013, "pe").contains("Encyclopaedia pe has been removed."));
        assertFalse(admin.ok("list_enc").contains("\npe\n"));
        // Removing the pages encyclopaedia itself is refused with 9, so the admin pages go on
        // working.
        assertEquals("9", admin.err("remove_enc", 10013, "pages_encyclopaedia"));
    }

    @Test
    public void a03EncyclopaediaContents() throws Exception
    {
        // encs becomes another page name for the list_enc routine; once its reference is removed,
        // it is an unknown page again and fails with 14, as in a00.
        admin.ok("add_page_ref", 10013, "pages_encyclopaedia", 10016, "encs", 10017, "list_enc");
        assertTrue(admin.ok("encs").contains("pages_encyclopaedia\n"));
        admin.ok("remove_page_ref", 10013, "pages_encyclopaedia", 10016, "encs");
        assertEquals("14", admin.err("encs"));

        admin.ok("add_lexed_page_enc", 10013, "lx");
        admin.ok("add_page_ref", 10013, "lx", 10016, "lbl", 10017, "list_enc", 10018, "lbl help", 42002, "no");
        File tbl = File.createTempFile("pages", ".tbl");
        tbl.deleteOnExit();
        // Row 0 holds the page name in column 0 and its routine in column 1; add_page_tbl loads
        // the written table into lx.
        OMTbl rows = new OMTbl();
        rows.OMupdateItem(0, 0, "tbl_lbl");
        rows.OMupdateItem(0, 1, "list_devices");
        rows.OMwriteTbl(tbl.getPath());
        admin.ok("add_page_tbl", 10013, "lx", 10020, tbl.getPath());
        String pages = admin.ok("display_enc_page_info", 10013, "lx");
        assertTrue(pages.contains("Page : lbl\n") && pages.contains("Page Help Fmt : lbl help"));
        assertTrue(pages.contains("Page : tbl_lbl\n"));

        admin.ok("add_package_to_enc", 10013, "lx", 42001, "com.example.more");
        assertTrue(admin.ok("display_enc_info_int", 10013, "lx").contains("com.example.more"));
        admin.ok("remove_package_from_enc", 10013, "lx", 42001, "com.example.more");
        assertFalse(admin.ok("display_enc_info_int", 10013, "lx").contains("com.example.more"));

        OMEnc pagesEnc = verse.OMgetEnc("pages_encyclopaedia");
        // The cache is filled by the pages served so far; it is flushed, and cacheable is toggled
        // twice so the encyclopaedia ends cacheable.
        assertTrue(pagesEnc.OMgetCacheSize() > 0);
        admin.ok("flush_cache", 10013, "pages_encyclopaedia");
        assertEquals(0, pagesEnc.OMgetCacheSize());
        admin.ok("toggle_cacheable", 10013, "pages_encyclopaedia");
        assertFalse(pagesEnc.OMgetCacheable());
        admin.ok("toggle_cacheable", 10013, "pages_encyclopaedia");
        assertTrue(pagesEnc.OMgetCacheable());
    }

    @Test
    public void a14Process() throws Exception
    {
        assertTrue(admin.ok("display_process_info").contains("Unique Name : adm@dom"));
        // The new unique name stays in place afterwards; no later test reads it.
        admin.ok("set_unique_name", 30003, "adm-2");
        assertTrue(admin.ok("display_process_info").contains("Unique Name : adm-2"));
        assertTrue(admin.ok("display_version_info").contains("OmneVerse : "));
        // the licence server's answer sets the expiry date; tests begin behind the check
        OMPrimal.PRO_oExpDate = new GregorianCalendar(2031, 0, 2);
        assertTrue(admin.ok("display_expiration_date").contains("Expiration Date : 2031-01-02"));
        assertTrue(admin.ok("display_memory_info").contains("Free Memory  : "));
        assertTrue(admin.ok("list_threads").contains("process_log_timer\n"));
        assertTrue(admin.ok("display_events").contains("<OMCallout>"));
        verse.OMstoreObject("key", "stored value");
        assertTrue(admin.ok("display_object_store").contains("stored value\n"));
        // The value is stored in OMMisc, which OMopenIO reads as its rendezvous timeout; negative
        // and non-numeric values are refused with 6.
        admin.ok("set_synch_timeout", 10616, "45000");
        assertEquals(45000, OMMisc.OMgetSynchTimeOut());
        assertEquals("6", admin.err("set_synch_timeout", 10616, "-1"));
        assertEquals("6", admin.err("set_synch_timeout", 10616, "soon"));
    }

    @Test
    public void a15Environment() throws Exception
    {
        admin.ok("set_env", 31100, "OMTEST_VAR", 31101, "value1");
        assertTrue(admin.ok("display_env", 31100, "OMTEST_VAR").contains("OMTEST_VAR value1\n"));
        assertTrue(admin.ok("display_env").contains("OMTEST_VAR=value1\n"));
        admin.ok("unset_env", 31100, "OMTEST_VAR");
        // Once the variable is unset, asking for it fails with 7.
        assertEquals("7", admin.err("display_env", 31100, "OMTEST_VAR"));
        // the language only chooses the reply text: a request in another one acts too
        Wire.writeFrame(admin.socket.getOutputStream(), Wire.nm(0, "set_env", 32765, "french", 31100, "OMTEST_VAR", 31101, "value2"));
        assertTrue(admin.ok("display_env", 31100, "OMTEST_VAR").contains("OMTEST_VAR value2\n"));
        Wire.writeFrame(admin.socket.getOutputStream(), Wire.nm(0, "unset_env", 32765, "french", 31100, "OMTEST_VAR"));
        assertEquals("7", admin.err("display_env", 31100, "OMTEST_VAR"));
    }

    @Test
    public void a16Logging() throws Exception
    {
        String before = admin.ok("display_log_info");
        assertTrue(before.contains("Log Type : log_net"));
        assertTrue(admin.ok("reopen_log").contains("The log has been reopened."));
        String after = admin.ok("display_log_info");
        // reopen_log replaces the logger, so the number after <OMLogger> differs before and after.
        assertNotEquals(before.replaceAll("(?s).*<OMLogger> \\((\\d+)\\).*", "$1"),
            after.replaceAll("(?s).*<OMLogger> \\((\\d+)\\).*", "$1"));
        // Logging is toggled twice so it ends as it began.
        boolean logging = verse.OMloggingEnabled();
        admin.ok("toggle_logging");
        assertEquals(!logging, verse.OMloggingEnabled());
        admin.ok("toggle_logging");
        assertEquals(logging, verse.OMloggingEnabled());
    }

    @Test
    public void a17Housekeeping() throws Exception
    {
        admin.ok("collect");
        admin.ok("finalize");
        // shutdown answers twice: its own farewell sent at once, then the usual reply
        Wire.writeFrame(admin.socket.getOutputStream(), Wire.nm(0, "shutdown", 32765, "english"));
        DataInputStream in = new DataInputStream(admin.socket.getInputStream());
        StringBuilder seen = new StringBuilder();
        // Frames are read and their 20008 values gathered until the farewell text appears,
        // whichever frame carries it.
        while (!seen.toString().contains("So long, then....\n"))
            for (Wire.Nm nm : Wire.parse(Wire.readFrame(in)))
                seen.append(nm.get(20008));
        // After shutdown the adm registration is dropped and the device list empties; await polls
        // for both.
        assertTrue(await(() -> !broker.registrations.containsKey("adm") && verse.OMgetDeviceList().isEmpty()));
    }
}

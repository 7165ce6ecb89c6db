/*
 * Drives the device admin pages end to end. Each test adds devices with add_device or
 * add_device_int, then opens, enables, labels, sends to, inspects or removes them with further
 * pages. It checks the result either in the reply text and error codes or by reading the device's
 * info straight from the Verse. One Verse and one admin connection, built once by start, are
 * shared by every test, so tests give their devices their own name prefixes to keep them apart.
 * The add helpers put fixed tag-value pairs ahead of any extra pairs the caller gives. servers and
 * ownServer find the server devices, named with an adm: prefix, that connections to the admin
 * connector create.
 */
package com.cyvitia.omne.om;

import static com.cyvitia.omne.om.OMTestHosts.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Wire;

/**
 * Admin pages on devices, each sent over a real admin connection to a Verse made as
 * the start makes it. The devices the pages work on are made with add_device and open_device; the
 * clients connect back to the Verse's own admin connector.
 */
public class OMAdminDevicePagesTest
{
    /**
     * Shared by every test, so devices added in one test are still present in the next unless
     * removed.
     */
    static OMNEVerse verse;
    /**
     * The one admin connection most pages go out on; pages sent on it without a device name act on
     * its own server device, as a08 and ownServer rely on.
     */
    static Admin admin;
    /**
     * Temporary directory for the file devices and SSL paths; every file named by path is also
     * marked for deletion on exit.
     */
    static File dir;

    @BeforeClass
    public static void start() throws Exception
    {
        begin();
        verse = OMNEVerseGenerator.create("adm");
        admin = new Admin("adm");
        dir = Files.createTempDirectory("omadmin").toFile();
        dir.deleteOnExit();
    }



    static OMDeviceInfo info(String device) throws Exception
    {
        // Reads the device's info from the Verse itself rather than through a page, so assertions
        // see the live state; the destroy checks wait for this to return null once the device is
        // gone.
        return verse.OMgetDeviceInState(device, 8, 6, false);
    }

    static OMIODeviceInfo io(String device) throws Exception
    {
        // The cast throws ClassCastException for a device that is not an io device, so use this
        // only on io-type devices.
        return (OMIODeviceInfo)info(device);
    }

    static String path(String name)
    {
        // Only names the file; nothing is created here, so a device that reads it needs it written
        // first, as a04AddDeviceIntWithOneEnc does.
        File file = new File(dir, name);
        file.deleteOnExit();
        return file.getPath();
    }

    static void addTimer(String name, Object... more) throws Exception
    {
        // The timer's 60 is what a12 later sees displayed as Execution Frequency : 60.000000;
        // extra pairs such as a group name ride in the same request after the fixed ones.
        admin.ok("add_device", concat(new Object[] {10000, name, 10001, "timer", 10005, "open_timer", 10006,
            "print_timer_callback", 10012, "60"}, more));
    }

    static void addClient(String name, Object... more) throws Exception
    {
        // A client made this way connects to adm, the Verse's own admin connector, so opening one
        // adds a new adm: server device there, which a05 counts.
        admin.ok("add_device", concat(new Object[] {10000, name, 10001, "io", 10005, "open_client", 10039, "adm",
            10006, "request_handler_callback"}, more));
    }

    static void addQueue(String name, Object... more) throws Exception
    {
        admin.ok("add_device", concat(new Object[] {10000, name, 10001, "queue", 10005, "open_queue", 10006,
            "dump_stream_callback"}, more));
    }

    static void addExt(String name, Object... more) throws Exception
    {
        // The device is built from the named class; a04 appends the same tag again with a second
        // value, after the class name.
        admin.ok("add_device", concat(new Object[] {10000, name, 10001, "external", 10005, "open_external",
            24000, "com.cyvitia.omne.om.OMExtDevice"}, more));
    }

    static void addConnector(String name) throws Exception
    {
        // Takes no extra pairs; the connector answers with the standard admin callback, like the
        // Verse's own admin connector.
        admin.ok("add_device", 10000, name, 10001, "io", 10005, "open_connector", 10006, "standard_admin_callback");
    }

    static Object[] concat(Object[] a, Object[] b)
    {
        // a's pairs come before b's and each keeps its own order, so the fixed pairs of a helper
        // always lead the request.
        Object[] all = new Object[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** The names of the admin connector's server devices. */
    static Set<String> servers() throws Exception
    {
        // Builds a fresh set on each call, so a05 can take one before opening its clients and
        // remove those names from a later one to find only the new servers.
        Set<String> names = new HashSet<>();
        for (Object o : verse.OMgetDeviceList())
            if (((OMDeviceInfo)o).OMgetDeviceName().startsWith("adm:"))
                names.add(((OMDeviceInfo)o).OMgetDeviceName());
        return names;
    }

    /** The server device of this admin connection, named in set_group_name's reply. */
    static String ownServer(Admin a, String group) throws Exception
    {
        // set_group_name sent without a device name labels the server device the request came in
        // on, and the reply names it; the regex keeps just that name. If the sentence is missing,
        // replaceAll finds no match and returns the whole text unchanged.
        String t = text(a.page("set_group_name", 10609, group));
        return t.replaceAll("(?s).*The group name for (\\S+) has been set.*", "$1");
    }



    @Test
    public void a04CreateAndRemoveDevices() throws Exception
    {
        // These are set before the SSL client is added; the files are never written, since no
        // device in this test is opened.
        System.setProperty("MML_SSL_CLNT_CERT_FILE", path("cert"));
        System.setProperty("MML_SSL_CLNT_KEY_FILE", path("key"));
        System.setProperty("MML_SSL_CLNT_AUTH_FILE", path("keys"));
        addTimer("c_tm");
        addQueue("c_qu");
        addExt("c_ex", 24000, "arg");
        // Each row pairs an open routine with what its info must report: a digit is the expected
        // OMgetIOType, and c marks a connector, which is checked only for device type 3.
        String[][] io = {{"open_client", "1"}, {"open_ssl_client", "1"}, {"open_broadcast_client", "1"},
            {"open_input_file", "3"}, {"open_output_file", "4"}, {"open_broadcast_output_file", "4"},
            {"open_connector", "c"}, {"open_broadcast_connector", "c"}};
        // Every kind gets the group grp and category cat, but only c_open_client's labels are
        // checked below.
        for (String[] kind : io)
            admin.ok("add_device", 10000, "c_" + kind[0], 10001, "io", 10005, kind[0], 10039, path(kind[0]),
                10006, "dump_stream_callback", 10609, "grp", 10122, "cat");
        assertEquals(1, info("c_tm").OMgetType());
        assertEquals(4, info("c_qu").OMgetType());
        assertEquals(5, info("c_ex").OMgetType());
        for (String[] kind : io)
            if (kind[1].equals("c"))
                assertEquals(3, info("c_" + kind[0]).OMgetType());
            else
                assertEquals(kind[0], Integer.parseInt(kind[1]), io("c_" + kind[0]).OMgetIOType());
        assertEquals("grp", info("c_open_client").OMgetGroupName());
        assertEquals("cat", info("c_open_client").OMgetCategory());
        assertTrue(io("c_open_ssl_client") instanceof OMSslDeviceInfo);
        assertTrue(io("c_open_broadcast_output_file").OMgetBroadcastFlag());

        // add_device_int names the callback encyclopaedia instead of an open routine, and its
        // frequency comes back as given: 1000 reads as 1000. change_timer_frequency in a09 scales
        // instead, with 2 becoming 2000. A non-numeric frequency such as soon is refused with 6.
        admin.ok("add_device_int", 10000, "c_ti", 10001, "timer", 10013, "callbacks_encyclopaedia",
            10006, "print_timer_callback", 10012, "1000");
        assertEquals(1000, ((OMTimerDeviceInfo)info("c_ti")).OMgetFrequency());
        assertEquals("6", admin.err("add_device_int", 10000, "c_tx", 10001, "timer", 10013, "callbacks_encyclopaedia",
            10006, "print_timer_callback", 10012, "soon"));

        // Every added device is removed; the leading newline in the check ties the c_ match to the
        // start of a line in list_devices.
        for (String name : new String[] {"c_tm", "c_qu", "c_ex", "c_ti"})
            admin.ok("remove_device", 10000, name);
        for (String[] kind : io)
            admin.ok("remove_device", 10000, "c_" + kind[0]);
        assertFalse(admin.ok("list_devices").contains("\nc_"));

        // destroy_device by name, then as OMMisc.OMcreateDestroyRequest sends it: without a name
        // it destroys the server device the request came in on
        Admin other = new Admin("adm");
        // other's server is destroyed by name from admin, and await polls until the Verse no
        // longer has it.
        String server = ownServer(other, "g1");
        admin.ok("destroy_device", 10000, server);
        assertTrue(await(() -> info(server) == null));
        other.close();
        Admin self = new Admin("adm");
        String own = ownServer(self, "g2");
        // The destroy request is written as a raw frame rather than through Admin.page because no
        // reply is expected: the test expects readFrame to return null as the connection ends.
        Wire.writeFrame(self.socket.getOutputStream(), OMMisc.OMcreateDestroyRequest().OMgetData());
        assertNull(Wire.readFrame(new DataInputStream(self.socket.getInputStream())));
        assertTrue(await(() -> info(own) == null));
        self.close();
    }

    /** add_device_int of a client and an input file with one encyclopaedia name: they have no page encyclopaedia, and work. */
    @Test
    public void a04AddDeviceIntWithOneEnc() throws Exception
    {
        // The client gets only the callback encyclopaedia, with no page encyclopaedia, yet it must
        // still carry a request and its reply.
        admin.ok("add_device_int", 10000, "n_cl", 10001, "io", 31400, "client", 10039, "adm",
            10013, "callbacks_encyclopaedia", 10006, "request_handler_callback");
        admin.ok("open_device", 10000, "n_cl");
        admin.ok("enable_input", 10000, "n_cl");
        admin.ok("enable_output", 10000, "n_cl");
        OMRequest request = new OMRequest("display_version_info", "n");
        // The request goes out through n_cl to the admin connector and is done only when its reply
        // comes back in, so both input and output are enabled first.
        verse.OMsendRequest("n_cl", 10000, request);
        assertTrue(await(request::OMisDone));

        known(verse);
        String file = path("n_in");
        // One framed message is written into the file before the input file device is added, so
        // enabling input has something to read.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file))
        {
            Wire.writeFrame(out, Wire.nm(1, "filed"));
        }
        admin.ok("add_device_int", 10000, "n_in", 10001, "io", 31400, "input_file", 10039, file,
            10013, "callbacks_encyclopaedia", 10006, "catch");
        admin.ok("open_device", 10000, "n_in");
        admin.ok("enable_input", 10000, "n_in");
        assertTrue(got("n_in=filed"));
    }

    @Test
    public void a05OpenAndClose() throws Exception
    {
        addTimer("o_tm");
        addQueue("o_qu");
        addExt("o_ex");
        admin.ok("add_device", 10000, "o_of", 10001, "io", 10005, "open_output_file", 10039, path("o_of"));
        addConnector("o_cn");
        addClient("o_cl");
        addClient("o_ac");
        // o_ac is not in names because open_async_client does not wait for the open; its state is
        // polled with await instead.
        String[] names = {"o_tm", "o_qu", "o_ex", "o_of", "o_cn", "o_cl"};
        // Snapshot taken before any client opens: o_cl and o_ac each add one server on the admin
        // connector, hence the expected size of 2.
        Set<String> before = servers();
        for (String name : names)
            admin.ok("open_device", 10000, name);
        for (String name : names)
            assertEquals(name, 5, info(name).OMgetState());
        assertTrue(broker.registrations.containsKey("o_cn"));
        admin.ok("open_async_client", 10000, "o_ac");
        assertTrue(await(() -> info("o_ac").OMgetState() == 5));
        assertTrue(await(() -> { Set<String> now = servers(); now.removeAll(before); return now.size() == 2; }));
        for (String name : names)
            admin.ok("close_device", 10000, name);
        admin.ok("close_device", 10000, "o_ac");
        for (String name : names)
            assertEquals(name, 2, info(name).OMgetState());
        assertEquals(2, info("o_ac").OMgetState());
    }

    @Test
    public void a06EnableAndDisable() throws Exception
    {
        addTimer("e_tm");
        addQueue("e_qu");
        addExt("e_ex");
        addConnector("e_cn");
        addClient("e_cl");
        for (String name : new String[] {"e_tm", "e_qu", "e_ex", "e_cn", "e_cl"})
            admin.ok("open_device", 10000, name);
        // Each device of a non-io kind has its own enable and disable pages, named by the second
        // element of its pair.
        String[][] pairs = {{"e_tm", "timer"}, {"e_qu", "queue"}, {"e_ex", "external"}, {"e_cn", "connector"}};
        for (String[] pair : pairs)
        {
            admin.ok("enable_" + pair[1], 10000, pair[0]);
            assertTrue(pair[0], info(pair[0]).OMisDeviceEnabled());
            admin.ok("disable_" + pair[1], 10000, pair[0]);
            assertFalse(pair[0], info(pair[0]).OMisDeviceEnabled());
        }
        // A connector has no separate output; its input page alone switches OMisDeviceEnabled.
        admin.ok("enable_input", 10000, "e_cn");
        assertTrue(info("e_cn").OMisDeviceEnabled());
        admin.ok("disable_input", 10000, "e_cn");
        assertFalse(info("e_cn").OMisDeviceEnabled());
        admin.ok("enable_input", 10000, "e_cl");
        admin.ok("enable_output", 10000, "e_cl");
        assertTrue(io("e_cl").OMisInputEnabled() && io("e_cl").OMisOutputEnabled());
        admin.ok("disable_input", 10000, "e_cl");
        admin.ok("disable_output", 10000, "e_cl");
        assertFalse(io("e_cl").OMisInputEnabled() || io("e_cl").OMisOutputEnabled());
        assertEquals("6", admin.err("enable_input", 10000, "e_tm"));
    }

    @Test
    public void a07RecoveryFlags() throws Exception
    {
        addClient("r_cl");
        admin.ok("enable_input_recovery", 10000, "r_cl");
        admin.ok("enable_output_recovery", 10000, "r_cl");
        assertTrue(io("r_cl").OMgetInputRcvry() && io("r_cl").OMgetOutputRcvry());
        admin.ok("disable_input_recovery", 10000, "r_cl");
        admin.ok("disable_output_recovery", 10000, "r_cl");
        assertFalse(io("r_cl").OMgetInputRcvry() || io("r_cl").OMgetOutputRcvry());
        // The recovery setting is read, not assumed, and toggled twice so r_cl ends as it began.
        // The reply says cleared when recovery was set before the toggle.
        boolean recovery = info("r_cl").OMgetEnableRecovery();
        assertTrue(admin.ok("toggle_recovery", 10000, "r_cl").contains(recovery ? "cleared" : "set"));
        assertEquals(!recovery, info("r_cl").OMgetEnableRecovery());
        admin.ok("toggle_recovery", 10000, "r_cl");
        assertEquals(recovery, info("r_cl").OMgetEnableRecovery());
    }

    @Test
    public void a08Labels() throws Exception
    {
        addQueue("l_qu");
        assertTrue(admin.ok("set_device_aka", 10000, "l_qu", 10002, "aka1").contains("The aka for l_qu has been set to aka1."));
        assertTrue(admin.ok("set_device_category", 10000, "l_qu", 10122, "cat1").contains("The category for l_qu has been set to cat1."));
        assertTrue(admin.ok("set_group_name", 10000, "l_qu", 10609, "grp1").contains("The group name for l_qu has been set to grp1."));
        admin.ok("set_device_related_name", 10000, "l_qu", 10003, "rel1");
        // qu is fetched once and read again after the unsets, so the same info object reflects the
        // later changes.
        OMDeviceInfo qu = info("l_qu");
        assertEquals("aka1 cat1 grp1 rel1", qu.OMgetAka() + " " + qu.OMgetCategory() + " " + qu.OMgetGroupName() + " " + qu.OMgetRelatedDevice());
        assertTrue(admin.ok("unset_device_aka", 10000, "l_qu").contains("The aka for l_qu has been unset."));
        assertTrue(admin.ok("unset_device_category", 10000, "l_qu").contains("The category for l_qu has been unset."));
        assertTrue(admin.ok("unset_group_name", 10000, "l_qu").contains("The group name for l_qu has been unset."));
        admin.ok("unset_device_related_name", 10000, "l_qu");
        assertEquals("null null null null", qu.OMgetAka() + " " + qu.OMgetCategory() + " " + qu.OMgetGroupName() + " " + qu.OMgetRelatedDevice());
        // A second unset of the related name, already unset, is refused with 8.
        assertEquals("8", admin.err("unset_device_related_name", 10000, "l_qu"));
        // without a device name the label goes on the device the request came in on
        String server = text(admin.page("set_device_aka", 10002, "me")).replaceAll("(?s).*The aka for (\\S+) has.*", "$1");
        assertEquals("me", info(server).OMgetAka());

        // Counting from the current refs keeps the check independent of how many other devices
        // already reference the pages encyclopaedia: set adds one and unset takes it back.
        OMEnc pages = verse.OMgetEnc("pages_encyclopaedia");
        int refs = pages.OMgetRefCount();
        assertTrue(admin.ok("set_device_enc", 10000, "l_qu", 10013, "pages_encyclopaedia")
            .contains("Encyclopaedia pages_encyclopaedia has been referenced by device l_qu."));
        assertEquals(refs + 1, pages.OMgetRefCount());
        assertTrue(admin.ok("unset_device_enc", 10000, "l_qu").contains("The encyclopaedia for l_qu has been unset."));
        assertEquals(refs, pages.OMgetRefCount());
    }

    @Test
    public void a09TimerFrequency() throws Exception
    {
        addTimer("f_tm");
        // Before the device is open the change is refused with 11, yet the value is still stored:
        // 2 becomes 2000.
        assertEquals("11", admin.err("change_timer_frequency", 10000, "f_tm", 10012, "2"));
        assertEquals(2000, ((OMTimerDeviceInfo)info("f_tm")).OMgetFrequency());
        admin.ok("open_device", 10000, "f_tm");
        // 0.25 becomes 250, so fractions are kept.
        admin.ok("change_timer_frequency", 10000, "f_tm", 10012, "0.25");
        assertEquals(250, ((OMTimerDeviceInfo)info("f_tm")).OMgetFrequency());
    }

    @Test
    public void a10Send() throws Exception
    {
        String file = path("s_of");
        admin.ok("add_device", 10000, "s_of", 10001, "io", 10005, "open_output_file", 10039, file);
        admin.ok("open_device", 10000, "s_of");
        admin.ok("enable_output", 10000, "s_of");
        // The direct, queued and broadcast data all reach the file while output is enabled.
        admin.ok("send_device_data", 10000, "s_of", 20008, "sent data");
        admin.ok("queue_data", 10000, "s_of", 20008, "queued data");
        admin.ok("insert_into_broadcast_list", 10000, "s_of");
        // The trailing newline keeps a longer device name that begins with s_of from matching.
        assertTrue(admin.ok("list_broadcast_devices").contains("s_of\n"));
        admin.ok("send_broadcast_data", 20008, "broadcast data");
        admin.ok("remove_from_broadcast_list", 10000, "s_of");
        assertFalse(admin.ok("list_broadcast_devices").contains("s_of\n"));
        admin.ok("close_device", 10000, "s_of");
        // The file is read only after close_device, by which point the output has flushed its
        // queue; ISO-8859-1 maps each byte to one char, so the frame bytes around the text decode
        // without error.
        String written = new String(Files.readAllBytes(new File(file).toPath()), "ISO-8859-1");
        assertTrue(written, written.contains("sent data") && written.contains("queued data") && written.contains("broadcast data"));
    }

    @Test
    public void a11Requests() throws Exception
    {
        addClient("q_cl");
        admin.ok("open_device", 10000, "q_cl");
        // with input disabled the reply is held, so the request stays outstanding
        admin.ok("enable_output", 10000, "q_cl");
        OMNM request = new OMNM();
        request.OMaddData(0, "list_enc");
        OMRequest held = new OMRequest(request);
        // With input off, the reply cannot come back, so the request stays outstanding on q_cl and
        // display_requests and display_events can list it.
        verse.OMsendRequest("q_cl", 60000, held);
        assertTrue(admin.ok("display_requests", 10000, "q_cl").contains("Request : list_enc (0)"));
        assertTrue(admin.ok("display_events").contains("Object : " + held));
        // The index given must be a number: first is refused with 6, while 0, matching the (0)
        // that display_requests shows, deletes the request and also removes its event.
        assertEquals("6", admin.err("delete_request", 10000, "q_cl", 0, "list_enc", 32758, "first"));
        admin.ok("delete_request", 10000, "q_cl", 0, "list_enc", 32758, "0");
        assertFalse(admin.ok("display_requests", 10000, "q_cl").contains("list_enc"));
        assertFalse(admin.ok("display_events").contains("Object : " + held));
    }

    @Test
    public void a12InspectDevices() throws Exception
    {
        addTimer("i_tm", 10609, "tg");
        addQueue("i_qu", 10122, "qc");
        addExt("i_ex", 10609, "eg");
        // Open, close, open gives the counts checked below: open 2, close 1.
        admin.ok("open_device", 10000, "i_tm");
        admin.ok("close_device", 10000, "i_tm");
        admin.ok("open_device", 10000, "i_tm");
        assertTrue(admin.ok("list_devices").contains("\ni_tm\n"));
        assertTrue(admin.ok("display_device_info", 10000, "i_tm").matches("(?s).*Type : timer\n.*Group Name : tg\n.*"));
        assertTrue(admin.ok("display_device_callbacks", 10000, "i_tm")
            .contains("Service Callback : com.cyvitia.omne.callbacks.print_timer_callback"));
        assertTrue(admin.ok("display_device_counts", 10000, "i_tm").matches("(?s).*Open count : +2\n Close count : +1\n.*"));
        // adm is the admin connector itself; its Service Routine meter is nonzero from the pages
        // it has already served, and reads 0 right after the reset.
        assertTrue(admin.ok("display_device_meters", 10000, "adm").matches("(?s).*Service Routine : [1-9].*"));
        assertTrue(admin.ok("reset_device_meters", 10000, "adm").contains("Meters have been reset."));
        assertTrue(admin.ok("display_device_meters", 10000, "adm").contains("Service Routine : 0\n"));
        // the framework's own devices have no group or category: they do not match a filter
        assertTrue(admin.ok("display_timer_info", 10609, "tg").matches("(?s).*Device name : i_tm\n.*Execution Frequency : 60.000000.*"));
        assertTrue(admin.ok("display_queue_info", 10122, "qc").contains("Device name : i_qu\n"));
        assertTrue(admin.ok("display_external_info", 10609, "eg").contains("Device name : i_ex\n"));
    }

    @Test
    public void a13InspectIO() throws Exception
    {
        // Labelling admin's own server with group iog both gives its name and lets
        // display_buffer_info filter down to it.
        String server = ownServer(admin, "iog");
        assertTrue(admin.ok("display_io_info", 10000, server).contains("Io Type : socket server"));
        assertTrue(admin.ok("display_io_meters", 10000, server).matches("(?s).*Bytes Read : +[1-9].*"));
        assertTrue(admin.ok("display_device_meters", 10000, server).matches("(?s).*Service Routine : [1-9].*"));
        // The server's peer is this client socket, so the peer info ends with the client's local
        // port.
        assertTrue(admin.ok("display_peer_info", 10000, server).contains("):" + admin.socket.getLocalPort() + "\n"));
        // the framework's own devices have no group: they do not match the filter
        assertTrue(admin.ok("display_buffer_info", 10609, "iog").matches("(?s).*behind +length\n" + server + "\n +input .*"));
        // The reset is done on a second connection's server, which stays idle afterwards, so its
        // Bytes Read can stay 0; admin's own server would count the next page it reads.
        try (Admin other = new Admin("adm"))
        {
            String otherServer = ownServer(other, "og");
            assertTrue(admin.ok("reset_io_meters", 10000, otherServer).contains("Io meters have been reset."));
            assertTrue(admin.ok("display_io_meters", 10000, otherServer).matches("(?s).*Bytes Read : +0\n.*"));
        }
    }
}

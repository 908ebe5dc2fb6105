/*
 * MainTest starts one HTTP server for the whole class on a free local port and points the
 * elvedor.host property at it. Each test then calls Main.main with command-line flags and captures
 * standard output, where the server's text reply is expected to appear. assertSent checks that
 * reply for whole name=value lines and for the signature result. The static server and the
 * temporary swap of System.out are shared by every test, and startServer must run before any of
 * them. The missing-file case runs Main in a separate JVM instead.
 */
package elvedor;

import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.ElvedorServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/* Runs each action of Main as a user would, against the stand-in API server */
public class MainTest {

    /**
     * Created once in startServer and stopped in stopServer, so every test talks to the same
     * listener.
     */
    private static HttpServer server;

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so paper.txt never carries
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port. "KEY" must equal the key that run prepends, or
        // every assertSent fails on its md5 ok check.
        server = ElvedorServer.start(0, "KEY");
        System.setProperty("elvedor.host", "http://localhost:" + server.getAddress().getPort() + "/api.asp");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 closes the listener at once, without waiting for exchanges still in
        // progress.
        server.stop(0);
    }

    /** Runs Main with the shared key KEY (a later -sharedsecretekey replaces it) and returns what it printed. */
    private static String run(String... args) throws Exception {
        // The key flag goes first and the caller's flags follow in their own order. With no
        // arguments, Main sees only the key.
        String[] withKey = new String[args.length + 1];
        withKey[0] = "-sharedsecretekey=KEY";
        System.arraycopy(args, 0, withKey, 1, args.length);
        // System.out is swapped so that whatever Main prints is captured. Autoflush is on so each
        // println reaches the buffer, and UTF-8 matches the decoding below.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // The finally block restores the real System.out even if Main throws, so later tests
            // and JUnit's own output still reach the console.
            Main.main(withKey);
        } finally {
            System.setOut(original);
        }
        return out.toString("UTF-8");
    }

    /** Asserts that the server received each of the lines, and that the signature matched. */
    private static void assertSent(String output, String... lines) {
        // Lines are compared whole, so "fid=1" is not found in a reply that holds only "fid=10".
        List<String> received = Arrays.asList(output.split("\n"));
        for (String line : lines) {
            assertTrue(line + " not in:\n" + output, received.contains(line));
        }
        // Every successful call must also carry a signature that the server accepted, not just the
        // expected fields.
        assertTrue(output, received.contains("md5 ok"));
    }

    @Test
    public void createLecturerAndStudentSendTheUser() throws Exception {
        assertSent(run("-action=1", "-aid=100", "-fid=1", "-utp=2", "-uem=ada@example.org", "-ufn=Ada", "-uln=Lovelace"),
                "aid=100", "fid=1", "utp=2", "uem=ada@example.org", "ufn=Ada", "uln=Lovelace");
        assertSent(run("-action=4", "-fid=1", "-utp=1", "-uem=bob@example.org", "-upw=secret", "-ufn=Bob", "-uln=Stone"),
                "fid=1", "utp=1", "uem=bob@example.org", "upw=secret", "ufn=Bob", "uln=Stone");
    }

    @Test
    public void createAndJoinClassSendTheClass() throws Exception {
        assertSent(run("-action=2", "-fid=2", "-utp=2", "-ctl=Math", "-cpw=pw", "-dtstart=2026-01-05", "-dtdue=2026-06-30"),
                "fid=2", "ctl=Math", "cpw=pw", "dtstart=2026-01-05", "dtdue=2026-06-30");
        assertSent(run("-action=5", "-fid=3", "-utp=1", "-uem=bob@example.org", "-ctl=Math", "-tem=ada@example.org"),
                "fid=3", "utp=1", "uem=bob@example.org", "ctl=Math", "tem=ada@example.org");
    }

    @Test
    public void createAssignmentSendsBareFlagsWithTheirDefaults() throws Exception {
        // The flags without "=value" are expected to arrive with fixed values. For example,
        // -studentviewreport should arrive as s_view_report=1 and -report_gen_speed as
        // report_gen_speed=0, as the expected lines below show.
        assertSent(run("-action=3", "-fid=4", "-utp=2", "-ctl=Math", "-cpw=pw", "-assign=Essay", "-dis=Week 1", "-tem=ada@example.org",
                        "-dtstart=2026-02-01", "-dtdue=2026-02-14", "-internet_check=1", "-studentviewreport", "-report_gen_speed",
                        "-exclude_biblio", "-exclude_quoted", "-exclude_type", "-late_accept_flag", "-submit_papers_to",
                        "-s_paper_check", "-journal_check", "-ainst"),
                "ctl=Math", "cpw=pw", "assign=Essay", "dis=Week 1", "tem=ada@example.org", "dtstart=2026-02-01", "dtdue=2026-02-14",
                "internet_check=1", "s_view_report=1", "report_gen_speed=0", "exclude_biblio=1", "exclude_quoted=1",
                "exclude_type=1", "late_accept_flag=0", "submit_papers_to=0", "s_paper_check=0", "journal_check=0", "ainst=0");
    }

    @Test
    public void editAndDeleteAssignmentSendTheAssignment() throws Exception {
        assertSent(run("-action=12", "-fid=4", "-utp=2", "-ctl=Math", "-assign=Essay", "-dis=Week 2", "-tem=ada@example.org"),
                "fid=4", "ctl=Math", "assign=Essay", "dis=Week 2", "tem=ada@example.org");
        assertSent(run("-action=13", "-fid=4", "-fcmd=6", "-assign=Essay"), "fid=4", "fcmd=6", "assign=Essay");
    }

    @Test
    public void submitPaperSendsTheFileAndLecturerSubmitTheStudentName() throws Exception {
        File paper = folder.newFile("paper.txt");
        // "My essay" is 8 bytes in UTF-8, which gives the expected line "pdata=paper.txt (8
        // bytes)". The server reports a file part by its file name and byte length.
        Files.write(paper.toPath(), "My essay".getBytes("UTF-8"));
        assertSent(run("-action=6", "-fid=5", "-utp=1", "-ctl=Math", "-assign=Essay", "-ptl=On time", "-ptype=2", "-cpw=pw",
                        "-filepath=" + paper.getPath()),
                "fid=5", "ctl=Math", "assign=Essay", "ptl=On time", "ptype=2", "cpw=pw", "pdata=paper.txt (8 bytes)");
        assertSent(run("-action=15", "-fid=5", "-utp=2", "-assign=Essay", "-ptl=For Bob", "-pfn=Bob", "-pln=Stone",
                        "-filepath=" + paper.getPath()),
                "utp=2", "ptl=For Bob", "pfn=Bob", "pln=Stone", "pdata=paper.txt (8 bytes)");
    }

    @Test
    public void reportAndSubmissionActionsSendTheSubmission() throws Exception {
        assertSent(run("-action=7", "-fid=6", "-utp=1", "-oid=42", "-uid=7"), "fid=6", "oid=42", "uid=7");
        assertSent(run("-action=8", "-fid=11", "-utp=1", "-uem=bob@example.org", "-ctl=Math", "-tem=ada@example.org", "-assign=Essay"),
                "fid=11", "uem=bob@example.org", "ctl=Math", "tem=ada@example.org", "assign=Essay");
        assertSent(run("-action=10", "-fid=10", "-utp=2", "-ctl=Math", "-tem=ada@example.org", "-assign=Essay"),
                "fid=10", "ctl=Math", "tem=ada@example.org", "assign=Essay");
        assertSent(run("-action=11", "-fid=7", "-utp=2", "-oid=42", "-ctl=Math", "-tem=ada@example.org", "-assign=Essay"),
                "fid=7", "oid=42", "ctl=Math", "assign=Essay");
        assertSent(run("-action=14", "-fid=8", "-oid=42", "-ctl=Math", "-assign=Essay"), "fid=8", "oid=42", "ctl=Math", "assign=Essay");
    }

    @Test
    public void sessionLoginSendsTheCommand() throws Exception {
        assertSent(run("-action=9", "-fid=17", "-utp=2", "-fcmd=2"), "fid=17", "utp=2", "fcmd=2");
    }

    @Test
    public void wrongSharedKeyGivesMd5Mismatch() throws Exception {
        // WRONG comes after the prepended KEY, so the request should be signed with WRONG. The
        // server recomputes the signature with KEY, and the mismatch line is the last one printed.
        String output = run("-action=1", "-fid=1", "-utp=2", "-sharedsecretekey=WRONG");
        assertTrue(output, output.endsWith("md5 mismatch\n"));
    }

    @Test
    public void submitWithMissingFileSendsNothingAndExitsWithStatusOne() throws Exception {
        // A failed request ends the JVM, so Main runs in a process of its own.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "elvedor.Main", "-action=6", "-fid=5", "-filepath=" + new File(folder.getRoot(), "missing.txt").getPath()).start();
        // java.home and java.class.path launch the child with the same runtime and classes as this
        // test. The child is given neither elvedor.host nor a key.
        String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
        String error = new String(process.getErrorStream().readAllBytes(), "UTF-8");
        // waitFor returns the child's exit status, which must be 1. Standard output must be empty
        // and standard error must name the missing file.
        assertEquals(1, process.waitFor());
        assertEquals("", output);
        assertTrue(error, error.contains("missing.txt"));
    }

    @Test
    public void unknownActionPrintsUnknownAction() throws Exception {
        // Exact equality means that for action 99 nothing else is printed, including no server
        // reply.
        assertEquals("Unknown action\n", run("-action=99", "-fid=1"));
    }
}

package com.xj.anylogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xj.anylogic.dongle.utils.DongleInfo;
import com.xj.anylogic.dongle.utils.DongleUpdater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the dongle jobs against a copy of the stand-in dongle in stubs/dongle.
 */
public class DongleJobsTest {

	/**
	 * The expected text when a signature check fails. Every signed answer in these tests fails it.
	 */
	private static final String SIGNATURE_REFUSAL = "Error while reading data from dongle: Something gonna change";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dongleDir;

	@Before
	public void attachDongle() throws Exception {
		// Each test gets a fresh copy of the settings, so edits such as a changed lock pin stay
		// within that test.
		dongleDir = folder.newFolder("dongle");
		Files.copy(new File("stubs/dongle/dongle.properties").toPath(), new File(dongleDir, "dongle.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The device is looked up through this property. Clearing it afterwards means later tests
		// find no dongle unless they set it again.
		System.setProperty("dongle.dir", dongleDir.getPath());
	}

	@After
	public void detachDongle() {
		System.clearProperty("dongle.dir");
	}

	/**
	 * Opens a session and unlocks it with an all-zero pin, as DongleInfo does.
	 */
	private DongleSession unlockedSession(DongleTask task) throws LicenseException {
		// The session id must exist before unlocking, because the unlock request starts with it.
		DongleSession session = new DongleSession(Dongle.connect(DongleSession.PRODUCT_BYTES));
		SessionIdTask sit = new SessionIdTask();
		sit.setChallenge(new byte[16]);
		session.runTask(sit);
		DongleLockTask lockTask = new DongleLockTask();
		// Sixteen zero bytes. The unlock succeeds only if they match the lock pin in
		// dongle.properties.
		lockTask.setPin(new byte[16]);
		lockTask.setSessionId(sit.getSessionId());
		session.runTask(lockTask);
		// The task reuses the same session id. Running another SessionIdTask would lock the dongle
		// again.
		task.setSessionId(sit.getSessionId());
		return session;
	}

	@Test
	public void checkDongleShowsSerialNumberAndSignatureRefusal() {
		String info = DongleInfo.readDongleInfo();

		// The serial number comes first, then the error. The report ends with the separator line.
		assertTrue(info, info.startsWith("Serial Number: 70001234\nError: " + SIGNATURE_REFUSAL + "\n"));
		assertTrue(info, info.endsWith("---------------------"));
	}

	@Test
	public void checkDongleWithoutDongleReportsError() {
		// Without the property no dongle is found, so the report is only the error and the
		// separator.
		System.clearProperty("dongle.dir");

		assertEquals("Error: No dongle found\n ---------------------", DongleInfo.readDongleInfo());
	}

	@Test
	public void checkDongleWithRefusedLockPinReportsInvalidPin() throws Exception {
		File settings = new File(dongleDir, "dongle.properties");
		String text = new String(Files.readAllBytes(settings.toPath()), "UTF-8");
		// A different lock pin makes the all-zero unlock fail, and the whole report is then just
		// the error text.
		Files.write(settings.toPath(), text.replace("lockPin=00000000", "lockPin=11111111").getBytes("UTF-8"));

		assertEquals("Invalid pin", DongleInfo.readDongleInfo());
	}

	@Test
	public void updaterSendsTheUpdateInChunks() throws Exception {
		byte[] payload = new byte[300];
		Arrays.fill(payload, (byte) 7);
		File update = folder.newFile("update.bin");
		// The update file holds the encoded number of dongle 1001, followed by 300 payload bytes.
		Files.write(update.toPath(), DongleTask.concat(PinVerifier.encodePin(1001), payload));

		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// One newline answers the updater's prompt to insert the dongle.
			System.setIn(new ByteArrayInputStream("\n".getBytes()));
			System.setOut(new PrintStream(printed, true));
			DongleUpdater.main(new String[] { update.getPath() });
		} finally {
			// Restored in finally, so a failure doesn't leave later tests on the redirected
			// streams.
			System.setIn(in);
			System.setOut(out);
		}

		assertTrue(printed.toString(), printed.toString().contains("insert dongle #1001 "));
		assertTrue(printed.toString(), printed.toString().contains("done."));
		byte[] written = Files.readAllBytes(new File(dongleDir, "1007").toPath());
		// The 300 bytes go out as two 243-byte chunks with the second filled out, so 486 bytes
		// land in file 1007.
		assertEquals(2 * 243, written.length);
		assertArrayEquals(payload, Arrays.copyOf(written, 300));
	}

	@Test
	public void pinVerifierChecksTheDongleNumber() throws Exception {
		PinVerifier right = new PinVerifier(1001);
		PinVerifier wrong = new PinVerifier(1002);
		DongleSession session = new DongleSession(Dongle.connect(DongleSession.PRODUCT_BYTES));
		// Both run in one session. Only the verifier for 1001 matches the dongle number.
		session.runTask(right);
		session.runTask(wrong);

		assertTrue(right.isVerified());
		assertFalse(wrong.isVerified());
	}

	@Test
	public void messageSignerSignsWhatItIsGiven() throws Exception {
		FlMessageSigner first = new FlMessageSigner("first".getBytes());
		FlMessageSigner second = new FlMessageSigner("second".getBytes());
		DongleSession session = unlockedSession(first);
		// The second signer shares the session id that unlockedSession gave the first.
		second.setSessionId(first.sessionId);
		session.runTask(first);
		session.runTask(second);

		assertTrue(first.getSignature().length > 0);
		// Different messages must give different signatures.
		assertFalse(Arrays.equals(first.getSignature(), second.getSignature()));
	}

	@Test
	public void dataWriterWritesTheDataFile() throws Exception {
		byte[] payload = new byte[300];
		Arrays.fill(payload, (byte) 5);
		DongleDataWriter writer = new DongleDataWriter(DongleCommands.parseFileId(DongleCommands.FILE_100A),
				new DataInputStream(new ByteArrayInputStream(payload)));
		unlockedSession(writer).runTask(writer);

		byte[] written = Files.readAllBytes(new File(dongleDir, "100A").toPath());
		// The 300 bytes need two blocks, so the file holds 2 * blockSize bytes.
		assertEquals(2 * DongleDataWriter.blockSize, written.length);
		assertArrayEquals(payload, Arrays.copyOf(written, 300));
	}

	@Test
	public void networkReadersEndInSignatureRefusal() throws Exception {
		// Both readers get past the session and pin checks, so the failure comes from the
		// signature check.
		for (DongleFileReader reader : new DongleFileReader[] { new NetworkLicenseReader(), new NetworkLeaseReader() }) {
			assertReadFails(reader, unlockedSession(reader), SIGNATURE_REFUSAL);
		}
	}

	@Test
	public void fileReaderReportsErrorAnswers() throws Exception {
		NetworkLicenseReader wrongSession = new NetworkLicenseReader();
		DongleSession session = unlockedSession(wrongSession);
		// A session id other than the dongle's makes the read fail its session check.
		wrongSession.setSessionId(new byte[16]);
		assertReadFails(wrongSession, session, "Session check failed");

		NetworkLicenseReader locked = new NetworkLicenseReader();
		SessionIdTask sit = new SessionIdTask();
		sit.setChallenge(new byte[16]);
		// A new session id locks the dongle again until the pin is sent.
		session.runTask(sit);
		locked.setSessionId(sit.getSessionId());
		assertReadFails(locked, session, "Invalid pin");
	}

	/**
	 * Fails the test both when the read succeeds and when the message differs.
	 */
	private static void assertReadFails(DongleFileReader reader, DongleSession session, String message) {
		try {
			session.runTask(reader);
			fail("read succeeded");
		} catch (LicenseException e) {
			assertEquals(message, e.getMessage());
		}
	}
}

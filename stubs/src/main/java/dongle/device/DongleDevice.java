package dongle.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Properties;

/**
 * Stand-in for the USB dongle device and its driver, which these machines lack.
 *
 * The attached dongle is the folder named by the system property dongle.dir. Its dongle.properties
 * holds the product id, the serial number, the user pin, the lock pin (hex) and the dongle number;
 * its data files are the files named by their 4-digit hex id. The device's signing key is not here,
 * so its signatures are zeros.
 */
public class DongleDevice {

	private static final int SESSION_SIZE = 16;
	private static final int KEY_OFFSET = SESSION_SIZE + 4;
	private static final int KEY_SIZE = 72;
	private static final int BLOCK_SIZE = 200;

	private final File dir;
	private final Properties settings;
	private boolean pinVerified;
	private byte[] sessionId;
	private boolean unlocked;
	private boolean updateStarted;

	private DongleDevice(File dir, Properties settings) {
		this.dir = dir;
		this.settings = settings;
	}

	/**
	 * Returns the attached dongle of the product, or null when there is none.
	 */
	public static DongleDevice open(byte[] product) throws IOException {
		String path = System.getProperty("dongle.dir");
		if (path == null || !new File(path, "dongle.properties").isFile()) {
			return null;
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(path, "dongle.properties"))) {
			settings.load(in);
		}
		if (!new String(product, StandardCharsets.US_ASCII).equals(settings.getProperty("product"))) {
			return null;
		}
		return new DongleDevice(new File(path), settings);
	}

	public String getSerialNumber() {
		return settings.getProperty("serialNumber");
	}

	public boolean verifyUserPin(String pin) {
		pinVerified = pin.equals(settings.getProperty("userPin"));
		return pinVerified;
	}

	/**
	 * Runs the program named by the first four characters of the file id.
	 */
	public byte[] execute(byte[] fileId, byte[] input) throws IOException, GeneralSecurityException {
		if (!pinVerified) {
			throw new IOException("User pin not verified");
		}
		String id = new String(fileId, 0, 4, StandardCharsets.US_ASCII).toUpperCase();
		switch (id) {
		case "1003":
			sessionId = new byte[SESSION_SIZE];
			new SecureRandom().nextBytes(sessionId);
			unlocked = false;
			return sessionId.clone();
		case "1004":
			boolean match = inSession(input) && Arrays.equals(Arrays.copyOfRange(input, SESSION_SIZE, input.length),
					HexFormat.of().parseHex(settings.getProperty("lockPin")));
			unlocked |= match;
			return new byte[] { (byte) (match ? 0 : 1) };
		case "100B":
			return read(input);
		case "100C":
			if (!inSession(input)) {
				return new byte[] { 1, 1 };
			}
			try (RandomAccessFile out = new RandomAccessFile(dataFile(input), "rw")) {
				out.seek(offset(input));
				out.write(input, KEY_OFFSET, input.length - KEY_OFFSET);
			}
			return new byte[] { 0, 0 };
		case "1007":
			try (OutputStream out = new FileOutputStream(new File(dir, "1007"), updateStarted)) {
				out.write(input);
			}
			updateStarted = true;
			return new byte[] { 0, 0 };
		case "1009":
			boolean right = ByteBuffer.wrap(input).getInt() == Integer.parseInt(settings.getProperty("dongleNumber"));
			return new byte[] { (byte) (right ? 0 : 1) };
		case "100D":
			return MessageDigest.getInstance("SHA-256").digest(input);
		default:
			throw new IOException("No program " + id);
		}
	}

	/**
	 * At offset 0 the file's first 72 bytes XOR the key, then the signature; later offsets give
	 * 200 bytes with the first 72 XORed.
	 */
	private byte[] read(byte[] input) throws IOException {
		if (!inSession(input)) {
			return new byte[0];
		}
		if (!unlocked) {
			return new byte[] { 1 };
		}
		File file = dataFile(input);
		byte[] content = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		int offset = offset(input);
		if (offset > 0 && offset >= content.length) {
			return new byte[] { 0 };
		}
		byte[] answer = Arrays.copyOfRange(content, offset, offset + BLOCK_SIZE);
		if (offset == 0) {
			Arrays.fill(answer, KEY_SIZE, BLOCK_SIZE, (byte) 0);
		}
		for (int i = 0; i < KEY_SIZE; i++) {
			answer[i] ^= input[KEY_OFFSET + i];
		}
		return answer;
	}

	private boolean inSession(byte[] input) {
		return sessionId != null && Arrays.equals(Arrays.copyOf(input, SESSION_SIZE), sessionId);
	}

	private File dataFile(byte[] input) {
		return new File(dir, String.format("%04X", ((input[SESSION_SIZE] & 0xff) << 8) | (input[SESSION_SIZE + 1] & 0xff)));
	}

	private int offset(byte[] input) {
		return ((input[SESSION_SIZE + 2] & 0xff) << 8) | (input[SESSION_SIZE + 3] & 0xff);
	}
}

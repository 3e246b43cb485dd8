/*
 * Shows licence details read from a connected dongle in a small Swing window, and exposes the same
 * reading as a static method that the command-line updater also calls. The check button appends
 * the text from readDongleInfo to a read-only text area, the copy button puts the whole area on
 * the system clipboard, and clear empties it. readDongleInfo runs three tasks in order on one
 * dongle session: a session-id task, a lock task and a licence data reader, where the last two
 * take the session id produced by the first. Any exception is turned into an "Error:" line rather
 * than thrown. Dates are formatted with a pattern built once when the class loads.
 */
package com.xj.anylogic.dongle.utils;

import com.xj.anylogic.application.LData;
import com.xj.anylogic.lm.LicenseContent;
import com.xj.anylogic.ui.Dongle;
import com.xj.anylogic.ui.DongleLockTask;
import com.xj.anylogic.ui.DongleSession;
import com.xj.anylogic.ui.EncodedString;
import com.xj.anylogic.ui.LicenseDataReader;
import com.xj.anylogic.ui.LicenseException;
import com.xj.anylogic.ui.SessionIdTask;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class DongleInfo extends JFrame implements ClipboardOwner, ActionListener
{
	private JButton checkButton;
	private JButton copyButton;
	private JButton clearButton;
	private JTextArea infoArea;
	/**
	 * Fetched once per frame; the copy button writes to it with this frame as owner.
	 */
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	/**
	 * Built once by EncodedString from the long array; formatDate passes the same time value three
	 * times, so the pattern may refer to it up to three times.
	 */
	private final static String dateFormat;

	static
	{
		long[] buf = new long[] { -6730779927426541304L, 2763371958824123462L, -7151832376327867091L };
		EncodedString es = new EncodedString(buf);
		dateFormat = es.toString();
	}

	public DongleInfo()
	{
		super("Dongle Info");

		GridBagConstraints constraints = new GridBagConstraints();

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		// info panel
		JPanel panel = createInfoPanel();
		// The constraints object is reused: the info panel gets row 0 with weighty 1.0 and the
		// buttons row 1 with weighty 0.1, so the text area takes about ten times as much of any
		// extra height.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		mainPanel.add(panel, constraints);

		// button panel
		panel = createButtonPanel();
		constraints.gridy = 1;
		constraints.weighty = 0.1;
		mainPanel.add(panel, constraints);

		setContentPane(mainPanel);
	}

	private JPanel createButtonPanel()
	{
		GridBagConstraints c = new GridBagConstraints();
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		checkButton = new JButton("Check dongle");
		checkButton.addActionListener(this);
		c.gridx = 0;
		// ipadx is never reset on the reused constraints, so all three buttons are widened by 70
		// pixels.
		c.ipadx = 70;
		panel.add(checkButton, c);

		copyButton = new JButton("Copy to clipboard");
		copyButton.addActionListener(this);
		c.gridx = 1;
		panel.add(copyButton, c);

		clearButton = new JButton("Clear");
		clearButton.addActionListener(this);
		c.gridx = 2;
		panel.add(clearButton, c);
		return panel;
	}

	private JPanel createInfoPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		infoArea = new JTextArea();
		infoArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(infoArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setForeground(Color.RED);
		panel.add(scrollPane, c);
		return panel;
	}

	@Override
	public void lostOwnership(Clipboard aClipboard, Transferable aContents)
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A single event has one source, so at most one of these three branches runs.
		if (e.getSource().equals(checkButton))
		{
			String info = readDongleInfo();
			if (info != null && info.length() > 0)
			{
				// Each check appends its block with a newline, so repeated checks stack up until
				// Clear is pressed.
				infoArea.append(info + "\n");
			}
		}
		if (e.getSource().equals(copyButton))
		{
			StringSelection text = new StringSelection(infoArea.getText());
			clipboard.setContents(text, this);
		}
		if (e.getSource().equals(clearButton))
		{
			infoArea.setText("");
		}
	}

	/**
	 * Returns one line per field followed by a dashed separator. If the lock task fails, only
	 * "Invalid pin" is returned, dropping the serial line and separator. Any other exception keeps
	 * the lines gathered so far and adds an "Error:" line before the separator.
	 */
	public static String readDongleInfo()
	{
		String info = "";
		try
		{
			Dongle dongle = Dongle.connect(DongleSession.PRODUCT_BYTES);
			info += String.format("Serial Number: %s\n", dongle.getSerialNumber()); //$NON-NLS-1$
			DongleSession ds = new DongleSession(dongle);

			SessionIdTask sit = new SessionIdTask();
			byte[] challenge = new byte[16];
			sit.setChallenge(challenge);
			// The session id from this task is needed by both later tasks, so it must run first.
			ds.runTask(sit);

			try
			{
				// unlock the dongle with an all-zero pin
				DongleLockTask lockTask = new DongleLockTask();
				byte[] pin = new byte[16];
				lockTask.setPin(pin);
				lockTask.setSessionId(sit.getSessionId());
				// The reader below only runs after this task succeeds; a LicenseException here is
				// reported as "Invalid pin".
				ds.runTask(lockTask);
			}
			catch (LicenseException e1)
			{
				return "Invalid pin";
			}

			LicenseDataReader reader = new LicenseDataReader(true);
			reader.setSessionId(sit.getSessionId());
			ds.runTask(reader);
			LicenseContent content = reader.getContent();
			// If the extra object is not an LData, the ClassCastException is caught below and
			// shown as an Error line.
			LData data = (LData) content.getExtra();
			info += String.format("Dongle # %s\n", readDongleNumber(data.getAdditionalInformation()));
			// A missing end date is passed as 0, which formatDate prints as "-".
			info += String.format("Key Expiration: %s\n", formatDate(content.getNotAfter() != null ? content.getNotAfter().getTime() : 0));
			info += String.format("Support End Date : %s\n", formatDate(data.getSupportEndDate()));
			// The department is added after a comma only when it is non-blank after trimming;
			// company "X" with department "  " prints just "X".
			info += String.format("Organizaton: %s\n", data.getCompanyName()
					+ (data.getDepartmentName().trim().length() > 0 ? ", " + data.getDepartmentName() : ""));
		}
		catch (Exception e)
		{
			// A null localized message is formatted by %s as "null".
			info += String.format("Error: %s\n ", e.getLocalizedMessage());
		}

		info += "---------------------";
		return info;
	}

	/**
	 * 0 means no date and gives "-"; any other millisecond value is formatted with the shared
	 * pattern.
	 */
	private static String formatDate(long time)
	{
		final String s;
		if (time != 0)
		{
			// Locale.US keeps any locale-sensitive parts of the pattern independent of the default
			// locale.
			s = String.format(Locale.US, dateFormat, time, time, time);
		}
		else
		{
			s = "-";
		}
		return s;
	}

	/**
	 * A null argument throws NullPointerException, which readDongleInfo turns into an Error line.
	 */
	private static String readDongleNumber(String info) throws IOException
	{
		String dongleNumber = "unknown";
		Properties props = new Properties();			
		// The additional information is parsed as a properties text, so lines like
		// "dongleNumber=42" give "42". Without that key the result is "unknown".
		props.load(new ByteArrayInputStream(info.getBytes("UTF-8")));
		dongleNumber = props.getProperty("dongleNumber", dongleNumber);
		return dongleNumber;
	}

	public static void main(String[] args)
	{
		try
		{
			// Set before the frame is built so its components use it; on failure the default look
			// and feel stays.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception ex)
		{
			System.err.println("Couldn't use the cross-platform look and feel: " + ex);
		}

		JFrame frame = new DongleInfo();
		frame.setSize(600, 400);
		// A JFrame only hides on close by default, so this listener is what ends the process.
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}

}

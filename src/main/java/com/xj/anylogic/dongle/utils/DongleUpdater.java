/*
 * Writes licence data from a file to a dongle, then prints the dongle's information. The file's
 * first four bytes give a dongle number that is shown to the user, who confirms with Enter; the
 * rest of the stream goes to LicenseDataWriter. Failures are printed and logged, and the finally
 * block always tries to read and print the dongle information.
 */
package com.xj.anylogic.dongle.utils;

import com.xj.anylogic.ui.ByteUtils;
import com.xj.anylogic.ui.Dongle;
import com.xj.anylogic.ui.DongleSession;
import com.xj.anylogic.ui.LicenseDataWriter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DongleUpdater
{	
	public static void main(String[] args)
	{
		try
		{
			System.out.println("Starting dongle updater...");
			
			if (args.length < 1)
			{
				System.out.println("Error: Update file name is not specified.");
				// System.exit does not return, so the finally block is not reached on this path.
				System.exit(1);
			}
			String updateFileName = args[0];
			
			Dongle dongle = Dongle.connect(DongleSession.PRODUCT_BYTES);
			DongleSession dongleSession = new DongleSession(dongle);
			try (DataInputStream updateData = new DataInputStream(new FileInputStream(new File(updateFileName))))
			{
				byte[] buf = new byte[4];
				updateData.read(buf, 0, 4);
				// The stream is now past these four bytes, so the writer receives only the
				// remaining data.
				int dongleNumber = ByteUtils.readInt(buf);
			
				System.out.print("Please insert dongle #" + dongleNumber + " and press Enter...");
			
				waitForEnter();
			
				System.out.print("Updating the dongle... ");
				dongleSession.runTask(new LicenseDataWriter(updateData));
				System.out.println("done.");	
			}
			System.out.println();
		}
		catch (Throwable e)
		{
			System.out.println();
			System.out.println("ERROR: " + e.getMessage());
			Log.log(Log.donglePluginName, "Dongle update failed", e);
		}
		finally
		{
			try
			{
				System.out.println("Reading dongle information...");
				String info = DongleInfo.readDongleInfo();
				System.out.println("---------------------");
				System.out.println(info);
			}
			catch (Throwable e)
			{
				System.out.println("ERROR: " + e.getMessage());
				Log.log(Log.donglePluginName, "Can't read dongle info", e);
			}
		}
	}

	/**
	 * Blocks until one byte arrives on standard input; a read error is ignored and the update goes
	 * ahead.
	 */
	private static void waitForEnter()
	{
		try
		{
			System.in.read();
		}
		catch (IOException e)
		{
		}
	}
}

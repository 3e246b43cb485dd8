/*
 * Reads file 100F through DongleFileReader into a 10 KiB buffer and parses the result as lease
 * records. execute must run first.
 */
package com.xj.anylogic.ui;

import java.util.Arrays;

public class NetworkLeaseReader extends DongleFileReader {

   public static int bufferSize = 10 * 1024;

   public NetworkLeaseReader() {
      super(DongleCommands.parseFileId(DongleCommands.FILE_100F), bufferSize);
   }

   @Override
   public String getName() {
      return "Network License Reader";
   }

   public LeaseRecord[] readLeases() {
	   // Prints the first 512 bytes before parsing. getData() is null until execute has run, so
	   // calling this earlier fails.
	   System.out.println("Read lease info: " + Arrays.toString(Arrays.copyOf(getData(), 512)));
      return LeaseRecord.parseLeases(getData());

   }

}

/*
 * Reads file 100A into a 256-byte buffer and parses the result as pairs of counter values.
 */
package com.xj.anylogic.ui;

public class NetworkLicenseReader extends DongleFileReader {

   public static int bufferSize = 256;

   public NetworkLicenseReader() {
      super(DongleCommands.parseFileId(DongleCommands.FILE_100A), bufferSize);
   }

   @Override
   public String getName() {
      return "Network License Reader";
   }

   /**
    * Valid only after execute. Parsing stops at the first pair that contains a zero.
    */
   public ValueRecord[] readCounters() {
      return ValueRecord.parseRecords(getData());
   }
}

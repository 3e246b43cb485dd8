package com.xj.anylogic.ui;

import com.xj.anylogic.dongle.utils.Log;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Writes the input to the dongle file of the given id by running file 100C, in blocks of 223 bytes,
 * each with its offset.
 */
public class DongleDataWriter extends DongleTask {

   private static final int WRONG_DONGLE_CODE = 7;

   public static int blockSize = 255 - 32;

   private DataInputStream input;

   private byte[] encodedFileId;

   private static final int SIZE_A = 16 + 4;

   private static final int SIZE_B = 2;

   private static final int SIZE_C = 2;

   private static final int SIZE_D = 24;

   public DongleDataWriter(int fileId, DataInputStream input) {
      this.input = input;
      this.encodedFileId = encodeFileId(fileId);
   }

   public static byte[] encodeFileId(int fileId) {
      return ByteUtils.writeShort(fileId);
   }

   @Override
   public void execute(Dongle dongle) throws LicenseException {
      if (sessionId == null) {
         throw new IllegalStateException("Session id is null. Initialize session id before calling execute");
      }

      try {
         int currentIndex = 0;

         while (true) {
            // A fresh buffer per block means a short read is zero-padded, and the offset still
            // advances by the full 223.
            byte[] buffer = new byte[blockSize];

            int read = input.read(buffer);
            if (read <= 0) {
               break;
            }

            // Each block carries the session id, the file id, a 2-byte offset, then the payload.
            // Offsets past 65535 wrap.
            byte[] bytes = concat(concat(concat(sessionId, encodedFileId), ByteUtils.writeShort(currentIndex)), buffer);

            byte[] answer = dongle.execute(DongleCommands.FILE_100C, bytes);

            if (answer.length == 2 && answer[1] != 0) {
               byte code = answer[1];
               byte type = answer[0];
               if (type == WRONG_DONGLE_CODE) {
                  throw new LicenseException("Wrong dongle number. This update is not valid for this dongle.");
               } else {
                  throw new LicenseException(String.format("Writing ldata on dongle error %d of type %d.", code, type));
               }
            }

            currentIndex += buffer.length;
         }

      } catch (IOException e) {
         Log.log(Log.donglePluginName, "Dongle error", e);
      }
   }

   @Override
   public String getName() {
      return "License data writing";
   }

   /**
    * @param input
    *           the input to set
    */
   public void setInput(DataInputStream input) {
      this.input = input;
   }

}

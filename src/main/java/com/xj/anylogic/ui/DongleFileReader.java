/*
 * Reads a dongle file through repeated requests to file 100B and gathers the decoded blocks into
 * one response buffer. Each request carries the session id, the encoded file id, the current
 * offset and this reader's random key. The first answer must hold a 72-byte block followed by a
 * 128-byte SHA1withRSA signature, which is checked against the license public key. Each block has
 * its first 72 bytes XORed with the key. A one-byte answer ends the loop. sessionId must be set
 * before execute, and getData returns the buffer afterwards.
 */
package com.xj.anylogic.ui;

import com.xj.anylogic.dongle.utils.Log;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;

public class DongleFileReader extends DongleTask {

   /**
    * Expected data size. The response gets 247 extra bytes beyond it, so a block that ends past
    * that array makes the copy throw.
    */
   private int bufferSize;

   private static final byte INVALID_PIN_CODE = 1;

   private static final int FIRST_BLOCK_SIZE = 72;
   private static final int NEXT_BLOCK_SIZE = 200;

   private byte[] encodedFileId;

   private byte[] response;

   private byte[] randomKey;

   public DongleFileReader(int fileId, int bufferSize) {
      this.encodedFileId = encodeFileId(fileId);
      this.bufferSize = bufferSize;

      // Generated once per reader, so every request of one read uses the same key.
      this.randomKey = generateRandomKey();
   }

   public static byte[] encodeFileId(int fileId) {
      return ByteUtils.writeShort(fileId);
   }

   /**
    * Milliseconds spent in dongle calls and in decoding. They add up across execute calls and are
    * never reset.
    */
   long dongleTime = 0;
   long processTime = 0;

   @Override
   public void execute(Dongle dongle) throws LicenseException {
      if (sessionId == null) {
         throw new IllegalStateException("Session id is null. Initialize session id before calling execute");
      }

      byte[] bytes = null;

      response = new byte[bufferSize + 247];

      boolean isFirst = true;
      int currentIndex = 0;
      do {
         byte[] encodedLocation = ByteUtils.writeShort(currentIndex);

         // Each request carries the session id, the file id, a 2-byte offset and the random key.
         byte[] message = concat(concat(concat(sessionId, encodedFileId), encodedLocation), randomKey);

         try {
            dongle.verifyUserPin("12345678");

            long before = System.currentTimeMillis();
            byte[] answer = dongle.execute(DongleCommands.FILE_100B, message);
            dongleTime += (System.currentTimeMillis() - before);
            // A data answer needs at least 200 bytes: 72 plus 128 signature bytes on the first
            // request, and 200 block bytes on later ones.
            if (answer.length > 1) {

               long before2 = System.currentTimeMillis();

               if (currentIndex == 0 ) {
                  //Verify signature only once
                  verifySignature(answer);                  
               }

               // The offset grows by the decoded length: 0, then 72, then 272, then 472.
               bytes = xorWithKey(answer, currentIndex == 0 ? FIRST_BLOCK_SIZE : NEXT_BLOCK_SIZE);

               processTime += (System.currentTimeMillis() - before2);
            } else {
               // A short answer ends the reading
               bytes = answer;

               // On a first short answer the loop breaks before copying, and isFirst stays true
               // for the error mapping below.
               if (isFirst) {
                  break;
               }
            }

         } catch (Exception ex) {
            // Every failure, including a bad signature, is rethrown as a LicenseException that
            // carries the original message.
            Log.log(Log.donglePluginName, "Error while reading data from dongle", ex);
            throw new LicenseException("Error while reading data from dongle: " + ex.getMessage());
         }

         // A later one-byte terminating answer is also copied, right after the data.
         System.arraycopy(bytes, 0, response, currentIndex, bytes.length);

         currentIndex += bytes.length;
         isFirst = false;

      } while (bytes.length > 1);

      // An empty answer means failure whether it comes first or later.
      if (bytes.length == 0) {
         throw new LicenseException("Session check failed");
      }

      // A one-byte answer after data is a normal end, and only a first one is an error.
      if (isFirst && bytes.length == 1) {
         switch (bytes[0]) {
            case INVALID_PIN_CODE:
               throw new LicenseException("Invalid pin");
            default:
               throw new LicenseException("Unknown error");
         }
      }
   }

   @Override
   public String getName() {
      return "Dongle File Reader";
   }

   /**
    * data must hold at least 200 bytes. A missing key and an invalid signature both end in the
    * same LicenseException.
    */
   private void verifySignature(byte[] data) throws LicenseException {
      byte[] message = new byte[FIRST_BLOCK_SIZE];
      System.arraycopy(data, 0, message, 0, FIRST_BLOCK_SIZE);

      byte[] signature = new byte[128];
      System.arraycopy(data, FIRST_BLOCK_SIZE, signature, 0, 128);

      try {
         // Generate a signature object
         Signature verifier = Signature.getInstance("SHA1withRSA");
         PublicKey publicKey = LicensePublicKey.getPublicKey();
         if (publicKey == null) {
            throw new Exception();
         }
         verifier.initVerify(publicKey);

         // Feed the signed data
         verifier.update(message);
         // Verify the signature
         boolean isValid = verifier.verify(signature);
         if (!isValid) {
            throw new Exception();
         }
      } catch (Exception ex) {
         throw new LicenseException("Something gonna change");
      }

   }

   /**
    * answer must hold at least length bytes. Only the first 72 bytes, the key length, are XORed,
    * and the rest are copied as they are.
    */
   private byte[] xorWithKey(byte[] answer, int length) {
      byte[] block = new byte[length];
      System.arraycopy(answer, 0, block, 0, block.length);

      byte[] result = new byte[length];

      for (int i = 0; i < block.length; i++) {
         if (i < this.randomKey.length) {
            result[i] = (byte) (this.randomKey[i] ^ block[i]);

         } else {
            result[i] = block[i];
         }
      }
      return result;
   }

   private byte[] generateRandomKey() {
      byte[] randomKey = new byte[FIRST_BLOCK_SIZE];
      SecureRandom random = new SecureRandom();
      random.nextBytes(randomKey);
      return randomKey;
   }

   /**
    * Returns the internal array itself. It is null until execute has run.
    */
   public byte[] getData() {
      return response;
   }
}

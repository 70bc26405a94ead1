package com.rentebex.motorola.mail.smime;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.rentebex.motorola.mail.engine.MailEngine;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.viewer.model.MessageParser;
import com.rentebex.motorola.mail.viewer.model.ParsedMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeSMIME {

	// SMIME LIBRARY NAME
	static {
		// Must load before any native method here runs; a missing library fails class
		// initialization.
		System.loadLibrary("openssl");
	}

	/**
	 * Only processMail sets these, and only a failed certificate import clears verified again, so
	 * a reused instance keeps earlier results.
	 */
	private boolean verified;

	private boolean decrypted;

	public native int signingMailbyCMS(String paramString1,
			String paramString2, String paramString3);

	public native int signingMailbyCMSaddHead(String paramString1,
			String paramString2, String paramString3, String paramString4);

	public native int verifySignedDataAndGetSigningCert(String paramString1,
			String paramString2, String paramString3, boolean paramBoolean);

	public native int encryptSMIMEbyCMSaddHead(String paramString1,
			String paramString2, String paramString3, String paramString4,
			int paramInt);

	public native int decryptMailByCMS(String paramString1,
			String paramString2, String paramString3);

	public native int installPKCS12(String paramString1, String paramString2,
			String paramString3, String paramString4, String paramString5,
			String paramString6);

	/**
	 * processMail also returns -3 for local I/O and MIME parse exceptions. It can also return -17,
	 * which falls to the default text.
	 */
	public static String errorMessage(int errorCode) {
		switch (errorCode) {
		case -1:  
			return "ERR_BIO_EXCEPTION";
			
		case -2: 
			return "ERR_READ_PEM";
			
		case -3:  
			return "ERR_SMIME_READ_CMS";
			
		case -4:  
			return "ERR_CMS_DECRYPT";
			
		case -5:  
			return "ERR_X509_STROE_ADD";
			
		case -6:  
			return "ERR_CMS_VERIFY";
			
		case -7:  
			return "ERR_CMS_GET_CERTS";
			
		case -8:  
			return "ERR_READING_PKCS12";
			
		case -9:  
			return "ERR_PARSING_PKCS12";
			
		case -10:   
			return "ERR_CMS_SIGN";
			
		case -11:   
			return "ERR_SMIME_WRITE_CMS";

		case -12: 
			return "ERR_CMS_ENCRYPT";
			
		case -14:  
			return "ERR_PEM_READ_X509";
			
		default:
			return "SMIME UNKNOWN Err";
		}
	}

	/**
	 * e.g. 42 gives "42_smime".
	 */
	public static String smimeKeyFor(long mailId) {
		return mailId + "_smime";
	}

	/**
	 * Decrypts and/or verifies a mail and stores its parsed body.
	 */
	public int processMail(final Context context, final long mailId,
			final InputStream inputStream, final boolean encrypted) {
		InputStream outputStream = null;

		MessageSignatureStore store = new MessageSignatureStore(context, mailId);

		int result = -16;
		File encryptedFile = null;
		File decryptedFile = null;
		File outCertFile = null;
		try {
			// Check if we have a certificate stored
			boolean hasCertificateFile = store.fileExists();

			File tempDir = context.getCacheDir();
			// The encrypted file -- may have stored signature
			encryptedFile = File.createTempFile("smime", null, tempDir);
			// The decrypted file -- written out by OpenSSL
			decryptedFile = File.createTempFile("smime_out", null, tempDir);
			// outCert file -- thx to the signing certificate..
			outCertFile = File.createTempFile("smime_verify_out", null, tempDir);

			// Raw input is copied as is. Otherwise it is base64-encoded under an enveloped-data
			// MIME header before the native calls read it.
			if (encrypted) {
				writeRawStream(encryptedFile, inputStream);
			} else {
				writeEnvelopeBase64(encryptedFile, inputStream);
			}

			boolean justVerify = store.hasSignature();

			// Without a stored key file, mail is only verified, and only if the store reports it
			// encrypted. Otherwise no content is produced and the result is -17.
			if (!hasCertificateFile) {
				if (store.isEncrypted()) {
					// Try to validate the certificates and get the out
					// certificates
					result = verifySignedDataAndGetSigningCert(
							encryptedFile.getAbsolutePath(), "",
							outCertFile.getAbsolutePath(), justVerify);
					// 0 and 1 both count as verified. The verification output file is what later
					// gets parsed as the message.
					if (result == 0 || result == 1) {
						verified = true;
						// Unless justVerify is set, the signer's certificate must also import or
						// verified is cleared.
						if (!justVerify && !store.importCertificate(outCertFile)) {
							verified = false;
						}
						outputStream = openBufferedStream(outCertFile
								.getAbsolutePath());
					}

				}
			} else {
				String path = store.getFilePath();

				result = decryptMailByCMS(path,
						encryptedFile.getAbsolutePath(),
						decryptedFile.getAbsolutePath());
				if (result == 0) {
					decrypted = true;
					// Decrypted --> now verify against top cert
					result = verifySignedDataAndGetSigningCert(
							decryptedFile.getAbsolutePath(), "",
							outCertFile.getAbsolutePath(), justVerify);

					if (result == 0 || result == 1) {
						// Signing verified --> add cert, save
						verified = true;// the signing OK and validated
						if (!justVerify && !store.importCertificate(outCertFile)) {
							verified = false;// the signing OK and can't be
												// validated
						}
						outputStream = openBufferedStream(outCertFile
								.getAbsolutePath());
					} else {
						// Decrypted content that fails verification is still a success, and the
						// decrypted file is parsed instead.
						result = 0;
						outputStream = openBufferedStream(decryptedFile
								.getAbsolutePath());
					}
				} else if (result == -4) {
					// Failed decryption
					// Now try verifying signature with the embedded (possible
					// new) certificate
					result = verifySignedDataAndGetSigningCert(
							encryptedFile.getAbsolutePath(), "",
							outCertFile.getAbsolutePath(), justVerify);
					// On ERR_CMS_DECRYPT the outer layer is verified with its embedded
					// certificate, and decryption is then retried on that output.
					if (result == 0 || result == 1) {
						verified = true;
						if (!justVerify && !store.importCertificate(outCertFile)) {
							verified = false;
						}
						outputStream = openBufferedStream(outCertFile
								.getAbsolutePath());
						// Now try decrypting with the new (stored)
						// certificate
						if (decryptMailByCMS(path,
								outCertFile.getAbsolutePath(),
								decryptedFile.getAbsolutePath()) == 0) {
							// Decrypted content replaces the verification output as what gets
							// parsed, and result keeps the verify code.
							decrypted = true;
							outputStream = openBufferedStream(decryptedFile
									.getAbsolutePath());
						}
					} else {
						logError(context, result);
						outputStream = null;
					}
				} else {
					logError(context, result);
					outputStream = null;
				}
			}

			// The parsed body is stored as complete: body_truncated 0, mime_size -1 and mime_data
			// cleared.
			if (outputStream != null) {
				MessageParser parsedLoadTask = MessageParser
						.create(context, mailId, MailEngine.getDefault(), false);
				parsedLoadTask.setDecoded(true);
				parsedLoadTask.parse(outputStream);
				ParsedMessage parsedResult = parsedLoadTask.getResult();
				ContentValues updatedBodyValue = new ContentValues();
				updatedBodyValue.put("body",
						parsedResult.getBody());
				updatedBodyValue.put(
						"body_truncated", 0);
				updatedBodyValue.put(
						"body_type",
						2);
				if (!updatedBodyValue.containsKey("mime_size")) {
					updatedBodyValue.put("mime_size", -1);
				}
				updatedBodyValue.putNull("mime_data");
				store.setSignedFlag(updatedBodyValue,
						parsedResult.getAttachments());
			} else {
				// No path above produced a content stream.
				result = -17;
			}
		} catch (FileNotFoundException e) {
			result = -3;
			e.printStackTrace();
		} catch (IOException e) {
			result = -3;
			e.printStackTrace();
		} catch (org.w3c.www.mime.h e) {
			result = -3;
			e.printStackTrace();
		} catch (org.w3c.www.mime.c e) {
			result = -3;
			e.printStackTrace();
		} finally {
			// Temp files are deleted on every outcome, including exceptions.
			if (encryptedFile != null) {
				encryptedFile.delete();
			}
			if (decryptedFile != null) {
				decryptedFile.delete();
			}
			if (outCertFile != null) {
				outCertFile.delete();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (final Exception e) {
				}
			}
		}
		return result;
	}

	private void logError(Context context, int err) {
		String text = "SMIME_ERR_Print errValue:" + errorMessage(err);
		Log.w("SMIME", text);
	}

	/**
	 * Open a buffered stream for a locally stored file
	 * 
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 */
	private static BufferedInputStream openBufferedStream(String file)
			throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	private static final String PS = "\r\n";
	
	/**
	 * Header lines end in CRLF, and the empty line ends the header before the base64 body.
	 */
	private static final String base64Header = "MIME-Version: 1.0" + PS
			+ "Content-Disposition: attachment; filename=\"smime.p7m\"" + PS
			+ "Content-Type: application/pkcs7-mime; "
			+ "smime-type=enveloped-data; name=\"smime.p7m\"" + PS
			+ "Content-Transfer-Encoding: base64" + PS + PS;

	/**
	 * Copies a (base64 CMS) inputStream unto the given file (which is presumed
	 * to exist and be writable)
	 * 
	 * @param file
	 * @param inputStream
	 * @throws IOException
	 */
	private void writeEnvelopeBase64(File file, InputStream inputStream)
			throws IOException {

		// The file where we will write output to be later processed by openssl
		FileOutputStream outputStream = new FileOutputStream(file);
		// Write SMIME base64 envelope header
		outputStream.write(base64Header.getBytes("UTF-8"));
		// Wrap output in base64 encoder
		com.rentebex.motorola.mail.engine.mime.util.codec.Base64OutputStream base64Stream = new com.rentebex.motorola.mail.engine.mime.util.codec.Base64OutputStream(
				outputStream);
		// Copy input stream -- into --> base64 encoded stream
		org.apache.commons.io.IOUtils.copy(inputStream, base64Stream);
		// Closed before the file stream so anything the encoder still holds reaches the file
		// first.
		base64Stream.close();
		// Flush through to output stream
		outputStream.flush();
		// CLOSE IT ! =)
		outputStream.close();
		// CLOSE INPUT STREAM
		inputStream.close();
	}

	/**
	 * Like writeEnvelopeBase64, this closes the caller's input stream.
	 */
	private void writeRawStream(File file, InputStream inputStream)
			throws IOException {
		// The file where we will write output to be later processed by openssl
		FileOutputStream outputStream = new FileOutputStream(file);
		// Copy input stream -- into --> the file unchanged
		org.apache.commons.io.IOUtils.copy(inputStream, outputStream);
		// Flush through to output stream
		outputStream.flush();
		// CLOSE IT ! =)
		outputStream.close();
		// CLOSE INPUT STREAM
		inputStream.close();
	}

	/**
	 * Exactly one bit of each pair is set: 1 verified or 2 not, 4 decrypted or 8 not. For example,
	 * verified but not decrypted gives 9.
	 */
	public int getSmimeFlags() {
		int i = 0;
		i |= verified ? 1 : 2;		
		i |= decrypted ? 4 : 8;
		return i;
	}

	public void updateSmimeFlags(Context context, long id) {
		ContentResolver resolver = context.getContentResolver();
		// -1 means no stored message, and nothing is updated.
		if (id != -1) {
			ContentValues v = new ContentValues();
			int flags = getSmimeFlags();
			v.put("smime_flags", flags);
			resolver.update(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, id), v, null, null);
		}
	}
}

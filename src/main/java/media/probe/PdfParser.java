/*
 * Recognises PDF candidates by a five-byte header signature. It sizes only those whose first 2048
 * bytes mention Linearized or Illustrator followed by a /L length entry. parsePdfInfo reads that
 * length and takes a /Title( string as the result's path. When the length is missing, unparseable
 * or out of range, it scans forward for the end marker instead. Candidates without these markers
 * keep whatever size they had; exceptions outside the number parse set the size to 0.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;

import disk.DiskImage;
import app.recover.scan.ScanResult;

import java.util.Arrays;

public class PdfParser extends FileTypeBase {

	/**
	 * Sets both the header read length and the end-marker window, and both index headerBuffer, so
	 * it must not exceed that buffer's length.
	 */
	public int bufferSize = 2048; 

	public PdfParser() {
		types.add(new FileType(this, 4, true, false, 0, true, R.mipmap.ic_def, "PDF", "Adobe PDF document.", "application/pdf"));
	}

	@Override
	public void calcSize(DiskImage image, ScanResult foundInfo) {
		parsePdfInfo(image, foundInfo);
	}
	
	public void parsePdfInfo(DiskImage image, ScanResult foundInfo) {
		int length = 0;
		int offset = 0;
		String title = null;
		boolean lengthInvalid = false;
		
		try {
			int dataStart = 0;
			int linStart = 0;
			byte[] buffer = headerBuffer;
			image.seek(foundInfo.getPosition());
			
			// Read header
			Arrays.fill(buffer, (byte)0);
			image.read(buffer, 0, bufferSize);
			dataStart = 10;
			
			// Searches begin at byte 10 and stop 32 bytes short of the buffer end.
			int linearizedPos = indexOfAscii(buffer, "Linearized", dataStart, bufferSize-32);
			if( linearizedPos == -1 ) {
				linearizedPos = indexOfAscii(buffer, "Illustrator", dataStart, bufferSize-32);
			}
			if( linearizedPos != -1) {
				linStart = linearizedPos + 10;
				int lengthPos = indexOfAscii(buffer, "/L", linStart, bufferSize-32);
				if( lengthPos != -1 ) {
					lengthPos += 2;
					int endPos = indexOfAscii(buffer, "/", lengthPos, bufferSize-32);
					if( endPos != -1 ) {
						// Set before parsing, so a non-numeric value keeps the length invalid;
						// only 1 to 49,999,999 counts as valid.
						lengthInvalid = true;
						try {
							String str = new String(buffer, lengthPos, endPos-lengthPos).trim();
							length = Integer.parseInt(str);
							if( length <= 0 || length >= 50000000 ) {
								lengthInvalid = true;
							}
							else {
								lengthInvalid = false;
							}
						}
						catch( Exception e ) {
							;
						}

						// Attempt to extract title, if any
						int titleStart = indexOfAscii(headerBuffer, "/Title(", 0, headerBuffer.length-100);
						if( titleStart >= 0 ) {
							int curPos = titleStart + 7;
							
							while( curPos < headerBuffer.length-1 && headerBuffer[curPos] != ')' && (curPos-titleStart) <= 120) ++curPos;
							if( headerBuffer[curPos] == ')' ) {
								title = new String(headerBuffer, titleStart+7, curPos-titleStart-7);
								foundInfo.setPath(title);
							}
						
						}
						
						// If the length was invalid, search for the %EOF marker
						if( lengthInvalid ) {
							image.seek(foundInfo.getPosition());
							
							// buffer is the same array as headerBuffer, so this zeroes the window
							// used by the scan below.
							Arrays.fill(headerBuffer, (byte)0);
							
							byte[] endSequence = { 0x25, 0x45, 0x4f, 0x46 };
							int halfBuff = bufferSize/2;
							
							offset = 0;
							
							// At most 8192 windows of 1024 bytes, 8 MiB in all; if no marker
							// appears, the size is the number of bytes scanned.
							for(int i=0; i<8192; i++) {
								// Read in additional buffer
								System.arraycopy(buffer, halfBuff, buffer, 0, halfBuff);
								image.read(buffer, halfBuff, halfBuff);
								
								// Look for end and stop if found
								int eofPos = indexOfBytes(buffer, endSequence, halfBuff-5, bufferSize);
								if( eofPos >= 0 ) {
									// Buffer index halfBuff+k is file byte offset+k, so this
									// counts through the four marker bytes plus two more. Example:
									// offset 0 and eofPos 1500 give 476 + 4 + 2 = 482.
									length = offset + (eofPos-halfBuff+4) + 2;
									break;
								}
								offset += halfBuff;
								// Not found yet: the scanned range so far
								length = offset;
							}
						}
						
						foundInfo.setSize(length);
					}
				}
			}

			try {
				indexOfAscii(headerBuffer, "/Title(", 0, headerBuffer.length-100);
			}
			catch( Exception e ) {
				e.printStackTrace();
				foundInfo.setSize(0);
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
			foundInfo.setSize(0);
		}
	    
	}

	@Override
	public FileType matchFileType(byte[] hdr, DiskImage image, long matchPos) {
		FileType matchedFile = null;

		// All five signature bytes at the start must match.
		if( hdr[0] == 0x25 && hdr[1] ==  0x50 && hdr[2] == 0x44 && hdr[3] == 0x46 && hdr[4] == 0x2d ) {
			matchedFile = types.get(0);
		}
		
		return matchedFile;
	}

	@Override
	public android.os.Bundle buildInfo(DiskImage image,
			ScanResult foundInfo) {
		Bundle bundle = new Bundle();
		String info = "File size: " + Long.toString(foundInfo.getSize()) + " bytes";
		
		try {
			decodeStreamAndGetSize(null);
		}
		catch( Exception e ) {
			;
		}
		
		bundle.putString("info", info);
		return bundle;
	}

}

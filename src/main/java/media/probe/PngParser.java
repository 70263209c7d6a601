/*
 * Recognises PNG candidates by their signature and measures them by walking chunk headers in the
 * disk image. calcSize stores the byte count from findPngEnd. getThumbnail and buildInfo decode
 * that recovered range only when it is under 5,000,000 bytes, and they hold a lock on the image
 * while doing so.
 */
package media.probe;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.misatix.data.recover.core.R;

import disk.ByteRange;
import disk.DiskImage;
import app.recover.scan.ScanResult;

public class PngParser extends FileTypeBase {

	public PngParser() {
		types.add(new FileType(this, 0, true, false, 0, false, R.mipmap.ic_def, "PNG", "Images commonly found in web pages.", "image/png"));
	}

	@Override
	public void calcSize(DiskImage image, ScanResult foundInfo) {
		int size = 0;
		
		size = findPngEnd(image, foundInfo.getPosition());
		foundInfo.setSize(size);
	}
	
	/**
	 * Returns bytes counted from pos: the 8-byte signature and each chunk (length, type, data,
	 * CRC) from IHDR through IEND. An implausible chunk type or length ends the walk after its
	 * length and type. On a read exception, the bytes counted so far are returned.
	 */
	public int findPngEnd(disk.DiskImage image, long pos) {
		int size = 0;
		long filePos = 0;

		try {
			byte[] buffer = new byte[4];

			image.seek(pos);
			
			boolean foundIhdr = false;
			long chunkSize = 0;
			
			// The 8 signature bytes are counted but not checked here.
			image.read(headerBuffer, 0, 8);
			filePos += 8;
			
			try {
				while( true ) {
					
					// Chunk size
					image.read(buffer, 0, 4);
					filePos += 4;
					chunkSize = readIntBE(buffer, 0);

					// Chunk type
					image.read(buffer, 0, 4);
					filePos += 4;
					
					// The first chunk must be IHDR. Later chunk types need bytes 0-2 within
					// 0x41..0x7a and byte 3 at least 0x41; otherwise the walk ends after counting
					// their length and type.
					if( foundIhdr ) {
						// Later chunks: stop at an implausible chunk type
						if( buffer[0] >= 0x41 && buffer[0] <= 0x7a &&
								buffer[1] >= 0x41 && buffer[1] <= 0x7a &&
								buffer[2] >= 0x41 && buffer[2] <= 0x7a &&
								buffer[3] >= 0x41 ) {
							;
						}
						else {
							break;
						}
					}
					else if(buffer[0] != 'I' || buffer[1] != 'H' || buffer[2] != 'D' || buffer[3] != 'R' ) {
						break;
					}
					foundIhdr = true;
					// A length above 10,000,000 ends the walk with only the length and type
					// counted.
					if( chunkSize > 10000000 ) {
						break;
					}

					// Skip over chunk data
					if( chunkSize > 0 ) {
						image.skip(chunkSize);
						filePos += chunkSize;
					}

					// Skip over chunk CRC
					image.skip(4);
					filePos += 4;
					
					// IEND ends the walk after its CRC. Example: a minimal file counts 8 for the
					// signature, 25 for IHDR with 13 data bytes and 12 for IEND, 45 bytes, plus
					// each chunk in between.
					if( buffer[0] == 'I' && buffer[1] == 'E' && buffer[2] == 'N' && buffer[3] == 'D' ) {
						break;
					}
				}
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		
		size = (int) filePos;
		return size;
	}

	@Override
	public FileType matchFileType(byte[] hdr, DiskImage image, long matchPos) {
		FileType matchedFile = null;

		if( hdr[0] == (byte) 0x89 && hdr[1] ==  'P' && hdr[2] == 'N' && hdr[3] == 'G' ) {
			matchedFile = types.get(0);
		}
		
		return matchedFile;
	}

	@Override
	public Bitmap getThumbnail(DiskImage image, ScanResult foundInfo) {
		try {
			synchronized(image) {
				try {
					// Larger candidates get no thumbnail; any Throwable from decoding is swallowed
					// and null is returned.
					if( foundInfo.getSize() < 5000000 ) {
						return decodeStream(new ByteRange(image, foundInfo.getPosition(), foundInfo.getSize()));
					}
				}
				catch( Throwable e ) {
					;
				}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public Bundle buildInfo(DiskImage image, ScanResult foundInfo) {
		Bundle bundle = new Bundle();
		String info = "File size: " + Long.toString(foundInfo.getSize()) + " bytes";
		
		try {
			String dimensions = "";
			decodeStreamAndGetSize(null);
			
			synchronized(image) {
				try {
					dimensions = "";
					if( foundInfo.getSize() < 5000000 ) {
						dimensions = decodeStreamAndGetSize(new ByteRange(image, foundInfo.getPosition(), foundInfo.getSize()));
					}
					
					// The preview is reported unavailable when decoding gave no dimensions or left
					// no cached bitmap.
					if( dimensions.length() == 0 || getCachedBitmap() == null ) {
						info += "\n(Preview unavailable)";
					}
					else {
						info += "\nDimensions: " + dimensions;
					}
				}
				catch( Exception e ) {
					clearCache();
				}
				catch( Throwable e ) {
					info += "\n(Preview unavailable)";
				}

			}
		}
		catch( Exception e ) {
			;
		}
		
		bundle.putString("info", info);
		return bundle;
	}

}

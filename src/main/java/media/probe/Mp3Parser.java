/*
 * Recognises MP3 candidates by their ID3v2 tag header, measures their length and reads tag
 * metadata from the disk image. Id3Tag.readTag reads the tag header and any extended header. It
 * then builds Id3v23Frame or Id3v24Frame objects, chosen by the major version. Each frame
 * constructor consumes its own header and body, so the image position advances one frame at a
 * time. scanMp3Frames reuses that walk, skips past the tag and steps over audio frame headers to
 * total the file size. getThumbnail and buildInfo reread the tag while holding a lock on the
 * image, because every read moves its shared position.
 */
package media.probe;

import android.os.Bundle;
import android.text.TextUtils;

import cn.misatix.data.recover.core.R;

import disk.ByteRange;
import disk.DiskImage;
import app.recover.scan.ScanResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Mp3Parser extends FileTypeBase {

	/**
	 * Indexed by the 4-bit bitrate field of an audio frame header; the two zero entries are values
	 * that scanMp3Frames rejects.
	 */
	public int bitrates[] = {0, 32000, 40000, 48000, 56000, 64000, 80000, 96000,
	                     112000, 128000, 160000, 192000, 224000, 256000, 320000, 0};
	
	/**
	 * Indexed by the 2-bit sample rate field; index 3 maps to zero and ends the scan.
	 */
	public int sampleRates[] = {44100, 48000, 32000, 0};

	public Mp3Parser() {
		types.add(new FileType(this, 3, true, false, 100000, true, R.mipmap.ic_def, "MP3", "MP3 music files.", "audio/mp3"));
	}
	
	public class Id3Tag {
		public int majorVersion = 0;
		public int revision = 0;
		public byte tagFlags = 0;
		public int tagSize = 0;
		public List<Id3Frame> frames;
		
		/**
		 * Reads from pos and throws when the three signature bytes are absent. When the extended
		 * header size is out of range, it returns with frames empty but not null. The frame loop
		 * stops once the summed frame lengths (size plus 10 header bytes each) reach tagSize, or
		 * when a padding frame with size 0 appears.
		 */
		public void readTag(disk.DiskImage image, long pos) throws IOException {
			byte[] buffer = new byte[1024];
			frames = new ArrayList<Id3Frame>();
			image.seek(pos);
			// Sum of the frame sizes read so far
			int filePos = 0;
			
			// ID3v2 header
			image.read(buffer, 0, 10);
			
			if( buffer[0] != 0x49 || buffer[1] != 0x44 || buffer[2] != 0x33 ) {
				throw new RuntimeException("Incorrect file type");
			}
			
			majorVersion = buffer[3];
			revision = buffer[4];
			tagFlags = buffer[5];
			// The size excludes the 10-byte header; the 5,000,000 cap bounds both the frame loop
			// here and the skip in scanMp3Frames.
			tagSize = readSyncSafeInt(buffer, 6, 4);

			if( tagSize > 5000000 ) {
				tagSize = 5000000;
			}

			// If present, read extended header
			if( (tagFlags & 0x40) != 0 ) {
				int headerSize = 0;
				image.read(buffer, 0, 4);
				// Version 4 stores a syncsafe size that counts its own 4 bytes, which are already
				// read, so 4 is subtracted; earlier versions store a plain big-endian size.
				if( majorVersion >= 4 ) {
					headerSize = readSyncSafeInt(buffer, 0, 4) - 4;
				}
				else {
					headerSize = (int) readIntBE(buffer, 0);
				}
				
				if( headerSize < 0 || headerSize > 10000000 ) return;
				image.skip(headerSize);
			}
			
			// Read frames
			while( filePos < tagSize ) {
				Id3Frame frame = null;
				if( majorVersion >= 4 ) {
					frame = new Id3v24Frame(image);
				}
				else {
					frame = new Id3v23Frame(image);
				}
				if( frame.size == 0 ) break;
				frames.add(frame);
				filePos += (frame.size+10);
			}
		}
	}
	
	/**
	 * Base for one tag frame. Subclasses parse the header in their constructors, so this
	 * constructor must capture startOffset before any bytes are read. For non-picture frames under
	 * 10000 bytes, data holds the raw body; otherwise it stays null.
	 */
	public class Id3Frame {
		public String id = "";
		public int flags = 0;
		public long size = 0;
		
		public long startOffset;
		public long endOffset;
		
		// APIC fields
		public long dataOffset;
		public byte[] data;
		public String mimeType;
		public String description;
		
		public Id3Frame(disk.DiskImage image) {
			startOffset = image.position();
		}
		
		/**
		 * Parses a picture body: an encoding byte, a zero-terminated MIME type, a picture type
		 * byte, then a description. The description ends at one zero byte, or two for encodings 1
		 * and 2, and only the first byte of each character is kept. It leaves dataOffset at the
		 * first image byte and the stream at the end of the frame.
		 */
		public void readBody(disk.DiskImage image) throws IOException {
			long pos = image.position();
			byte[] buffer = new byte[4];
			image.read(buffer, 0, 1);
			byte textEncoding = buffer[0];
			
			mimeType = "";
			for(int i=0; i<10000; i++) {
				image.read(buffer, 0, 1);
				if( buffer[0] == 0 ) break;
				mimeType = mimeType + (char) buffer[0];
			}

			image.read(buffer, 0, 1);
			byte pictureType = buffer[0];
			
			description = "";
			int charSize = (textEncoding == 1 || textEncoding == 2) ? 2 : 1;
			for(int i=0; i<10000; i++) {
				image.read(buffer, 0, charSize);
				if( buffer[0] == 0 && (charSize == 1 || buffer[1] == 0) ) break;
				description = description + (char) buffer[0];
			}

			dataOffset = image.position();
			// endOffset is a length, not a position: the frame's 10 + size bytes minus what was
			// consumed since startOffset. Example: size 1000 with 20 bytes of text fields gives
			// 1010 - 30 = 980 picture bytes.
			endOffset = 10 + size - (dataOffset-startOffset);
			// pos is the body start, so this skips the rest of the body however many bytes the
			// text fields used.
			image.skip(size - (dataOffset-pos));
		}
		
	}
	
	/**
	 * The first byte selects the charset, 0 to 3, for the remaining bytes. Any other value, or an
	 * exception such as from null or empty data, yields an empty string.
	 */
	public static String decodeText(byte[] data) {
		String str = "";
		
		try  {
			if( data[0] == 0 ) {
				str = new String(data, 1, data.length-1, "ISO-8859-1");
			}
			else if( data[0] == 1 ) {
				str = new String(data, 1, data.length-1, "UTF-16LE");
			}
			else if( data[0] == 2 ) {
				str = new String(data, 1, data.length-1, "UTF-16BE");
			}
			else if( data[0] == 3 ) {
				str = new String(data, 1, data.length-1, "UTF-8");
			}
		}
		catch( Exception e ) {
			;
		}
		
		return str;
	}
	
	/**
	 * Decode integer stored as multiple 7-bit values  
	 */
	public static int decodeSyncSafeInt(byte[] data, int pos, int size) {
		int val = 0;
		
		// Each byte adds its low 7 bits, most significant first; bytes 0x00 0x00 0x02 0x01 give
		// 2*128 + 1 = 257.
		for(int i=0; i<size; i++) {
			val <<= 7;
			val |= (data[pos+i] & 0x7f);
		}
		
		return val;
	}
	public static int readSyncSafeInt(byte[] data, int pos, int size) {
		return decodeSyncSafeInt(data, pos, size);
	}
	
	/**
	 * Reads a 10-byte header: a 4-byte id, a 4-byte big-endian size and 2 flag bytes. A zero in
	 * any id byte means padding, so size stays 0 and readTag stops.
	 */
	public class Id3v23Frame extends Id3Frame {

		public Id3v23Frame(disk.DiskImage image) throws IOException {
			super(image);
			
			byte[] buffer = new byte[10];
			image.read(buffer, 0, 10);
			if( buffer[0] == 0x00 || buffer[1] == 0x00 ||
					buffer[2] == 0x00 || buffer[3] == 0x00 ) {
				// This is our padding. Do not read
				return;
			}
			
			try {
				id = new String(buffer, 0, 4, "ASCII");
			}
			catch( Exception e ) { ; }

			size = readIntBE(buffer, 4);
			flags = (buffer[9] | (buffer[8] << 8));
			
			if( id.equals("APIC") ) {
				readBody(image);
			}
			else if( size < 10000 ) {
				data = new byte[(int) size];
				image.read(data, 0, (int) size);
			}
			else {
				image.skip(size);
			}
		}
		
	}
	
	/**
	 * Differs from Id3v23Frame only in reading the size field as a syncsafe integer.
	 */
	public class Id3v24Frame extends Id3Frame {

		public Id3v24Frame(disk.DiskImage image) throws IOException {
			super(image);
			
			byte[] buffer = new byte[10];
			image.read(buffer, 0, 10);
			if( buffer[0] == 0x00 || buffer[1] == 0x00 ||
					buffer[2] == 0x00 || buffer[3] == 0x00 ) {
				// This is our padding. Do not read
				return;
			}
			
			try {
				id = new String(buffer, 0, 4, "ASCII");
			}
			catch( Exception e ) { ; }

			size = readSyncSafeInt(buffer, 4, 4);
			flags = (buffer[9] | (buffer[8] << 8));
			
			if( id.equals("APIC") ) {
				readBody(image);
			}
			else if( size < 10000 ) {
				data = new byte[(int) size];
				image.read(data, 0, (int) size);
			}
			else {
				image.skip(size);
			}
		}
		
	}
	
	/**
	 * Returns the bytes counted from pos: tag header, tag and audio frames, or 0 if reading the
	 * tag throws. The walk stops at the first four bytes that lack the sync bits or give a zero
	 * bitrate or sample rate; those four bytes are already counted.
	 */
	public int scanMp3Frames(disk.DiskImage image, long pos, Id3Tag tag) {
		int frameSize = 0;
		byte[] buffer = new byte[4];
		
		try {
			tag.readTag(image, pos);
			
			image.seek(pos);
			// Seeks back because readTag can stop before the tag end; skipping tagSize+10 lands on
			// the first audio frame.
			image.skip(tag.tagSize+10);
			frameSize += tag.tagSize+10;
			
			while( true ) {
				image.read(buffer, 0, 4);
				frameSize += 4;
				
				try {
					// Valid frame header
					if( (buffer[0]&0xff) != 0xff || (buffer[1]&0xe0) != 0xe0 ) {
						break;
					}
					
					boolean protectionBit = (buffer[2]&0x2) == 0x2;
					// The masks keep the indexes within 0..15 and 0..3, the two table sizes.
					int bitRate = bitrates[(buffer[2]&0xf0)>>4];
					int sampleRate = sampleRates[(buffer[2]&0xc)>>2];
					if( bitRate == 0 || sampleRate == 0 ) {
						break;
					}

					// Frame size calculation
					int padding = (protectionBit ? 1:0);
					// Example: 128000 bit/s at 44100 Hz gives (int) 417.96 = 417 bytes, or 418
					// with the 0x2 bit set, and 414 bytes are then skipped after the header.
					int stdFrameSize = (int) (bitRate * 144.0 / sampleRate);
					int dataFrameSize = padding+stdFrameSize;
					if( dataFrameSize - 4 < 0 ) {
						break;
					}
					image.skip(dataFrameSize - 4);
					frameSize += (dataFrameSize-4);
					
				}
				catch( Exception e ) {
					e.printStackTrace();
					break;
				}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
			return 0;
		}
		
		return frameSize;
	}
	
	@Override
	public void calcSize(DiskImage image, ScanResult foundInfo) {
		try {
			int size = 0;
			
			Id3Tag tag = new Id3Tag();
			// A failed tag read makes scanMp3Frames return 0, which becomes the stored size.
			size = scanMp3Frames(image, foundInfo.getPosition(), tag);
			foundInfo.setSize(size);

			String title = "";
			String artist = "";
			Iterator<Id3Frame> iter = tag.frames.iterator();
			while( iter.hasNext() ) {
				Id3Frame frame = iter.next();

				// TIT2 is Title. If we have anything else, use it as the title only as a last resort
				// TIT1 contains the Group (such as a series of concerts, or movies)
				if( frame.id.equals("TIT2") ) {
					if( title.length() == 0 ) {
						title = decodeText(frame.data);
					}
				}
				else if( frame.id.equals("TIT1") ) {
					if( title.length() == 0 ) {
						title = decodeText(frame.data);
					}
				}
				// TPE1 is Artist, TPE2 is performed by
				else if( frame.id.equals("TPE1") ) {
					artist = decodeText(frame.data);
				}
				else if( frame.id.equals("TPE2") ) {
					artist = decodeText(frame.data);
				}
			}
			
		}
		catch( Exception e ) {
		}
	}

	@Override
	public FileType matchFileType(byte[] hdr, DiskImage image, long matchPos) {
		FileType matchedFile = null;

		// Needs the three signature bytes and a major version byte from 2 to 7; anything else
		// returns null.
		if( hdr[0] != 0x49 || hdr[1] != 0x44 || hdr[2] != 0x33 ) {
			return matchedFile;
		}
		
		if( hdr[3] > 0x01 && hdr[3] < 0x08 ) {
			matchedFile = types.get(0);
		}
		
		return matchedFile;
	}
	
	@Override
	public android.graphics.Bitmap getThumbnail(DiskImage image,
			ScanResult foundInfo) {
		try {
			// The lock is needed because readTag seeks and reads through the image's shared
			// position.
			synchronized(image) {
				try {
					Id3Tag tag = new Id3Tag();
					
					tag.readTag(image, foundInfo.getPosition());
					Iterator<Id3Frame> iter = tag.frames.iterator();
					
					while( iter.hasNext() ) {
						Id3Frame frame = iter.next();
						if( frame.id.equals("APIC") ) {
							// Decodes only the first picture frame, starting at dataOffset and
							// reading endOffset bytes.
							return decodeStream(new ByteRange(image, frame.dataOffset, frame.endOffset));
						}
					}
				}
				finally {
					;
				}

			}
		}
		catch( Throwable e ) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public android.os.Bundle buildInfo(DiskImage image,
			ScanResult foundInfo) {
		Bundle bundle = new Bundle();
		String info = "File size: " + Long.toString(foundInfo.getSize()) + " bytes";
		
		try {
			String desc = "";
			String artist = "";

			decodeStreamAndGetSize(null);
			
			synchronized(image) {
				try {
					Id3Tag tag = new Id3Tag();
					
					tag.readTag(image, foundInfo.getPosition());
					try {
						String title = "";
						// Title takes the first non-empty TIT2 or TIT1 text in frame order; artist
						// takes the last TPE1 or TPE2 frame seen.
						Iterator<Id3Frame> iter = tag.frames.iterator();
						while( iter.hasNext() ) {
							Id3Frame frame = iter.next();

							// TIT2 is Title. If we have anything else, use it as the title only as a last resort
							// TIT1 contains the Group (such as a series of concerts, or movies)
							if( frame.id.equals("TIT2") ) {
								if( title.length() == 0 ) {
									title = decodeText(frame.data);
								}
							}
							else if( frame.id.equals("TIT1") ) {
								if( title.length() == 0 ) {
									title = decodeText(frame.data);
								}
							}
							// TPE1 is Artist, TPE2 is performed by
							else if( frame.id.equals("TPE1") ) {
								artist = decodeText(frame.data);
							}
							else if( frame.id.equals("TPE2") ) {
								artist = decodeText(frame.data);
							}
						}

						if( !TextUtils.isEmpty(title) ) {
							desc = title;
						}
						if( !TextUtils.isEmpty(desc) ) {
							info += "\nTrack: " + desc;
						}
						if( !TextUtils.isEmpty(artist) ) {
							info += "\nArtist: " + artist;
						}
					}
					catch( Exception e ) {
						// A failure while decoding the text fields returns only the size line.
						bundle.putString("info", info);
						return bundle;
					}

					Iterator<Id3Frame> iter = tag.frames.iterator();
					while( iter.hasNext() ) {
						Id3Frame frame = iter.next();
						if( frame.id.equals("APIC") ) {
							decodeStreamAndGetSize(new ByteRange(image, frame.dataOffset, frame.endOffset));
						}
					}

				}
				catch( Throwable e ) {
					// Any error in tag or picture handling clears the cache, and the info built so
					// far is kept.
					clearCache();
				}

			}
		}
		catch( Exception e ) {
			return null;
		}
		
		bundle.putString("info", info);
		return bundle;
	}
	
}

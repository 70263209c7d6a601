/*
 * Recognises MP4-family candidates by a fixed four-byte tag at offset 4 and measures them from the
 * disk image. calcSize stores scanAtoms' result as the size. It then sets the size to 0 and
 * increments the static failCount unless the atom name list holds both moov and mdat. scanAtoms
 * reads the first atom's 4-byte big-endian length and 4-byte name, and returns 0 when the name is
 * not in atomNames. buildInfo reports only the stored size and a note that no preview is given.
 */
package media.probe;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;

import disk.DiskImage;
import app.recover.scan.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Mp4Parser extends FileTypeBase {
	/**
	 * Static, so it counts rejected candidates across every instance until resetFailCount is
	 * called.
	 */
	public static int failCount = 0;
	static public int getFailCount() { return failCount; }
	static public void resetFailCount() { failCount = 0; }

	public Mp4Parser() {
		types.add(new FileType(this, 2, true, false, 20000, false, R.mipmap.ic_def, "MP4", "MP4/M4V/M4A/3GP/MOV audio/video.", "video/mp4"));
	}

	@Override
	public void calcSize(DiskImage image, ScanResult foundInfo) {
		List<String> atoms = new ArrayList<String>();
		long size = 0;
		
		size = scanAtoms(image, foundInfo.getPosition(), atoms);
		foundInfo.setSize(size);

		if( !atoms.contains("moov") || !atoms.contains("mdat") ) {
	    	foundInfo.setSize(0);
	    	failCount++;
		}
	}
	
	public String[] atomNames = {
			"ftyp", "moov", "mdat",
			
			"mvhd", "trak", "udta",
			"meta", "mdia", "minf",
			"stbl",

			"tkhd", "mdhd", "stsd",
			"stsc", "stts", "ctts",

			"stco", "co64",
			
			"free", "skip", "wide",
			
			"stss", "stsz",  "chpl", "pdin",

			"ilst", "auth", "titl",
			"dscp", "cprt", "text",
			"tx3g"

	};
	public int scanAtoms(disk.DiskImage image, long pos, List<String> atoms) {
		int size = 0;
		try {
			image.seek(pos);
			try {
				int atomSize = 0;
				byte[] buffer = headerBuffer;
				image.read(buffer, 0, 4);
				atomSize = (int) readIntBE(buffer, 0);
				image.read(buffer, 0, 4);
				// The name is decoded with the platform default charset before being compared with
				// atomNames.
				String atomName = new String(buffer, 0, 4);
				
				boolean found = false;
				for(String str : atomNames) {
					if( atomName.equals(str) ) {
						found = true;
						break;
					}
				}
				if( !found ) return 0;
				
			}
			catch( Exception e )  {
				e.printStackTrace();
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Bundle buildInfo(DiskImage image, ScanResult foundInfo) {
		Bundle bundle = new Bundle();
		String info = "File size: " + Long.toString(foundInfo.getSize()) + " bytes";
		
		try {
			decodeStreamAndGetSize(null);
			
			synchronized(image) {
				try {
					info += "\n(Cannot preview audio/video files)";
				}
				catch( Exception e ) {
					clearCache();
				}

			}
		}
		catch( Exception e ) {
			;
		}
		
		bundle.putString("info", info);
		return bundle;
	}

	@Override
	public FileType matchFileType(byte[] hdr, DiskImage image, long matchPos) {
		FileType matchedFile = null;

		if( hdr[4] == 0x66 && hdr[5] == 0x74 && hdr[6] == 0x79 && hdr[7] == 0x70 ) {
			matchedFile = types.get(0);
			
			try {
				String format = new String(hdr, 8, 4, "ASCII").trim().toLowerCase(Locale.ENGLISH);
			}
			catch( Exception e ) {
				;
			}
		}
		
		return matchedFile;
	}
	
}

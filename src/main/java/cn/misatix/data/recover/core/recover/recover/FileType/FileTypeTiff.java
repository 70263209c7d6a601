/*
 * Recognizes files laid out as TIFF from their header and estimates how many bytes each found file
 * spans. matchFileType picks one of the types registered in the constructor from the first bytes
 * of a hit. calcSize and buildInfo open a ByteRange over the disk image and call parseTiff, which
 * reads the byte order and first IFD offset and then walks the IFD chain through parseIfd.
 * parseIfd recurses into sub-IFDs and maker notes and records each ordinary tag as a TagInfo. One
 * ParseState shared by these calls carries the next directory offset and the largest end offset
 * seen, and that end offset becomes the size. The readers use reset() and then skip(offset), so
 * every offset counts from the position reset() returns to, and they share the static headerBuffer
 * as scratch space.
 */
package cn.misatix.data.recover.core.recover.recover.FileType;

import android.os.Bundle;

import cn.misatix.data.recover.core.R;
import disk.ByteRange;
import disk.DiskImage;
import media.probe.FileType;
import media.probe.FileTypeBase;
import app.recover.scan.ScanResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileTypeTiff extends FileTypeBase {

    // Byte size of each TIFF field type, indexed by the type id
    public static int[] typeSizes = {};

    /**
     * Registers eight FileType entries in a fixed order; matchFileType picks them by position 0 to
     * 7, so reordering these lines changes which type a match reports.
     */
    public FileTypeTiff() {
        super();
        int baseIcon = R.mipmap.ic_def;
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "TIFF images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Canon raw images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Sony raw images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Nikon raw images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Kodak raw images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Pentax raw images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Adobe Digital Negative images.", "image/tiff"));
        types.add(new FileType(this, 0, true, false, 100000, true, baseIcon, "", "Olympus raw images.", "image/tiff"));
    }

    /**
     * Mutable cursor passed by reference through parseTiff and every nested parseIfd call.
     */
    public static class ParseState {
        /**
         * Where parseIfd reads its next directory. On exit parseIfd sets it to that directory's
         * next-IFD pointer, or to 0 when it gives up, and every chain loop stops on 0.
         */
        public long nextIfdOffset = 0;
        /**
         * Only ever raised: each structure's end offset is compared with it and the larger one
         * kept, so it ends as the highest byte any part of the file reaches.
         */
        public long dataEnd = 0;
    }

    /**
     * One 12-byte directory entry: a 2-byte tag, a 2-byte field type, a 4-byte count and a 4-byte
     * value-or-offset field, decoded in the file's byte order.
     */
    public static class IfdEntry {
        public int tag = 0;
        public int type = 0;
        public int count = 0;
        /**
         * Holds the raw field bits when the values fit in four bytes; otherwise an offset that
         * parseIfd has already shifted by ifdOffsetBase.
         */
        public int valueOrOffset = 0;

        public IfdEntry(){
        }
    }

    /**
     * One ordinary tag found during parsing, with its values joined into a single string.
     */
    public static class TagInfo {
        public int tag;
        public String value;
        /**
         * 0 for the main chain; for entries in sub-IFDs or maker notes, parseIfd passes the parent
         * tag id here when it recurses.
         */
        public int ifdIndex;
        public MakerNoteType makerType;

    }

    /**
     * Tells which maker-note branch of parseIfd produced a tag; main and sub-IFDs use None.
     */
    public enum MakerNoteType {
        None,
        Fujifilm,
        NikonType1,
        NikonType2,
        NikonType3
    }

    /**
     * Ids outside typeSizes, negative ones included, give 0, and a size of 0 matches none of the
     * size branches in the readers.
     */
    private static int typeSize(int type) {
        return (type >= 0 && type < typeSizes.length) ? typeSizes[type] : 0;
    }

    /**
     * Returns the entry's values widened to long with sign bits masked off, so every value is
     * non-negative; counts outside 0 to 10000 give an empty list. Values that fit inline are
     * decoded from valueOrOffset, and the rest are read from the stream at the entry's offset.
     */
    public static List<Long> readUnsignedValues(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {
        List<Long> retVal = new ArrayList<Long>();

        if (ent.count < 0 || ent.count > 10000)
            return retVal;

        // putInt writes big-endian, so for little-endian files the bytes are reversed back to file
        // order. Example: file bytes 05 00 07 00 read little-endian give 0x00070005; putInt gives
        // 00 07 00 05; reversed this is 05 00 07 00, and two little-endian shorts then give 5 and
        // 7.
        byte valueOfsPage[] = ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
        if (!bigEndian)
            reverseBytes(valueOfsPage, 4);

        // Values that fit into four bytes are stored inline in the entry
        if (typeSize(ent.type) == 1 && ent.count <= 4) {

            for (int x = 0; x < ent.count; x++) {
                retVal.add(((long) valueOfsPage[x]) & 0xFF);
            }

        } else if (typeSize(ent.type) == 2 && ent.count <= 2) {
            for (int x = 0; x < ent.count; x++) {
                retVal.add(((long) (bigEndian ? readShortBE(valueOfsPage, x * 2) : readShortLE(valueOfsPage, x*2))) & 0xFFFF);
            }
        } else if (typeSize(ent.type) == 4 && ent.count == 1) {
            // A single 4-byte value is the field itself; the mask keeps 0x80000000 as 2147483648
            // rather than a negative long.
            retVal.add(ent.valueOrOffset & 0xFFFFFFFFL);
        }
        else {
            // Out-of-line values: rewind to the start, skip to the absolute offset, then read
            // count items back to back through headerBuffer.
            ins.reset();
            ins.skip(ent.valueOrOffset);
            for (int x = 0; x < ent.count; x++) {

                if (typeSize(ent.type) == 1) {
                    ins.read(headerBuffer, 0, 1);
                    retVal.add(((long) headerBuffer[0] & 0xFF));
                }
                else if (typeSize(ent.type) == 2) {
                    ins.read(headerBuffer, 0, 2);
                    // Masking turns a short of 0xFFFF into 65535 instead of -1.
                    retVal.add(((long) (bigEndian ?  readShortBE(headerBuffer, 0) :  readShortLE(headerBuffer, 0)) & 0xFFFFL));
                }
                else if (typeSize(ent.type) == 4) {
                    ins.read(headerBuffer, 0, 4);
                    retVal.add((bigEndian ?  readIntBE(headerBuffer, 0) :  readIntLE(headerBuffer, 0)) & 0xFFFFFFFFL);
                }
            }
        }
        return retVal;
    }

    /**
     * Parses the directory at ps.nextIfdOffset, adds ordinary tags to tl and raises ps.dataEnd.
     * ifdOffsetBase is added to each out-of-line offset, and nestCount stops the recursion after 8
     * levels. The result comes back through ps.
     */
    public static void parseIfd(InputStream ins, ParseState ps, int ifdIndex, long ifdOffsetBase, MakerNoteType makerType,
                                  boolean bigEndian, List<TagInfo> tl, int nestCount) throws IOException {

        if (nestCount > 8) {// Nicht zu tief verschachteln
            ps.nextIfdOffset = 0;
            return;
        }

        // Seek to the directory; its first two bytes are the entry count.
        ins.reset();
        ins.skip(ps.nextIfdOffset);
        ins.read(headerBuffer, 0, 2);

        int dirEntryCount = bigEndian ? readShortBE(headerBuffer, 0) :  readShortLE(headerBuffer, 0);
        // A count above 1024 is not treated as a directory, and the chain ends here because
        // nextIfdOffset is set to 0.
        if (dirEntryCount > 1024) {
            ps.nextIfdOffset = 0;
            return;
        }



        // A directory takes 2 + 12n + 4 bytes. For example, 10 entries at offset 8 end at 8 + 2 +
        // 120 + 4 = 134.
        if (ps.nextIfdOffset + 2 + dirEntryCount * 12 + 4 > ps.dataEnd)
            ps.dataEnd = ps.nextIfdOffset + 2 + dirEntryCount * 12 + 4;

        ArrayList<IfdEntry> dirEntries = new ArrayList<IfdEntry>();
        List<Long> stripOffsets = null;
        List<Long> stripByteCounts = null;
        List<Long> tileOffsets = null;
        List<Long> tileByteCounts = null;
        List<Long> freeOffsets = null;
        List<Long> freeByteCounts = null;

        // Entries are read one after another, so after this loop the stream sits right on the
        // 4-byte next-IFD pointer.
        for (int x = 0; x < dirEntryCount; x++) {
            ins.read(headerBuffer, 0, 12);

            IfdEntry entry = new IfdEntry();
            dirEntries.add(entry);
            entry.tag = bigEndian ?  readShortBE(headerBuffer, 0) :  readShortLE(headerBuffer, 0);
            entry.type = bigEndian ?  readShortBE(headerBuffer, 2) :  readShortLE(headerBuffer, 2);
            entry.count = (int) (bigEndian ?  readIntBE(headerBuffer, 4) :  readIntLE(headerBuffer, 4));
            entry.valueOrOffset = (int) (bigEndian ?  readIntBE(headerBuffer, 8) :  readIntLE(headerBuffer, 8));

            // Same inline test as in readUnsignedValues; only out-of-line entries are rebased and
            // can raise dataEnd.
            if ((typeSize(entry.type) == 1 && entry.count <= 4) ||
                    (typeSize(entry.type) == 2 && entry.count <= 2) ||
                    (typeSize(entry.type) == 4 && entry.count == 1)) {
            }
            else {
                // Der Eintrag verweist als Offset auf die Values und wird mit ifdOffsetBase angepasst
                entry.valueOrOffset += ifdOffsetBase;

                // End of the value block is offset plus size times count; for example, 20 two-byte
                // values at 500 reach 540.
                if (entry.valueOrOffset + typeSize(entry.type) * entry.count > ps.dataEnd)
                    ps.dataEnd = entry.valueOrOffset + typeSize(entry.type) * entry.count;
            }
        }

        // The pointer must be read now, before the loop below resets and moves the stream. It is
        // kept in a local because recursive calls overwrite ps.nextIfdOffset.
        ins.read(headerBuffer, 0, 4);
        long nextIfdPos = bigEndian ?  readIntBE(headerBuffer, 0) :  readIntLE(headerBuffer, 0);

        // Second pass over the buffered entries, dispatched by tag.
        for (IfdEntry t : dirEntries) {
            // Tags 273/279 are strip offsets and byte counts, 324/325 are tiles and 288/289 are
            // free space. The lists are kept until after the loop so that matching pairs can
            // extend dataEnd.
            if (t.tag == 273) {
                stripOffsets = readUnsignedValues(t, ins, bigEndian);
            } else if (t.tag == 279) {
                stripByteCounts = readUnsignedValues(t, ins, bigEndian);
            } else if (t.tag == 324) {
                tileOffsets = readUnsignedValues(t, ins, bigEndian);
            } else if (t.tag == 325) {
                tileByteCounts = readUnsignedValues(t, ins, bigEndian);
            } else if (t.tag == 288) {
                freeOffsets = readUnsignedValues(t, ins, bigEndian);
            } else if (t.tag == 289) {
                freeByteCounts = readUnsignedValues(t, ins, bigEndian);
            } else if (t.tag == 0x014A /* SUBIFDS */ ||
                        t.tag == 0x8769 /* EXIF IFD */ ||
                        t.tag == 0xA005 /* INTEROPERABILITY IFD */ ||
                        t.tag == 0x8825 /* GPS IFD */) {


                // Each listed offset starts its own chain. At most 32 chains are followed, each
                // with at most 32 directories. Nested calls get base 0, so their offsets are
                // absolute, and they get the parent tag as ifdIndex.
                List<Long> subIfdOfs = readUnsignedValues(t, ins, bigEndian);
                int lim = subIfdOfs.size();
                if (lim > 32)// Sicherheitskappe
                    lim = 32;

                for (int x = 0; x < lim; x++) {
                    ps.nextIfdOffset = subIfdOfs.get(x);
                    for (int y = 0; y < 32; y++) {
                        parseIfd(ins, ps, t.tag, 0, MakerNoteType.None, bigEndian, tl, nestCount + 1);
                        if (ps.nextIfdOffset == 0)
                            break;
                    }
                }


            } else if (t.tag == 0x927C /* MAKER NOTE */) {
                // The note's raw bytes start with a signature that selects its layout; notes of 16
                // bytes or fewer are skipped.
                byte[] data = readRawBytes(t, ins, bigEndian);
                if (data.length > 16) {

                    // FUJIFILM Makernote
                    if (data[0] == 'F' && data[1] == 'U' && data[2] == 'J' && data[3] == 'I') {

                        // In this layout the 4-byte value at byte 8 of the note gives the
                        // directory's position inside the note. The note's start is passed as the
                        // base, so out-of-line offsets inside it are relative to the note.
                        long newfmt = bigEndian ?  readIntBE(data, 8) :  readIntLE(data, 8);
                        ps.nextIfdOffset = t.valueOrOffset + newfmt;
                        parseIfd(ins, ps, t.tag, t.valueOrOffset, MakerNoteType.Fujifilm, bigEndian, tl, nestCount + 1);
                    }

                    // Nikon TYPE 3 Makernote
                    if (data[0] == 'N' && data[1] == 'i' && data[2] == 'k' && data[3] == 'o' && data[4] == 'n') {

                        // This layout needs bytes 5 and 6 to be 0 and 2. The note embeds its own
                        // TIFF header at byte 10, and the word at byte 14 is the directory offset,
                        // read in the note's own byte order.
                        if (data[5] == 0 && data[6] == 2) {	// Type 3 Makernode

                            // The maker note carries its own TIFF byte order mark at offset 10
                            boolean mnBigEndian = false;
                            if (data[10] == 'M' && data[11] == 'M' && data[12] == 0 && data[13] == 42)
                                mnBigEndian = true;

                            long mnDataOffset =	mnBigEndian ?  readIntBE(data, 14) :  readIntLE(data, 14);
                            // For example, a note at 1000 with an inner offset of 8 puts the
                            // directory at 1000 + 10 + 8 = 1018, and its out-of-line offsets are
                            // shifted by 1000 + 2 + 8 = 1010.
                            ps.nextIfdOffset = t.valueOrOffset + 10 + mnDataOffset;
                            parseIfd(ins, ps, t.tag, t.valueOrOffset + 2 + mnDataOffset, MakerNoteType.NikonType3, mnBigEndian, tl, nestCount + 1);

                        }
                    }
                }
            } else {
                // Normale IFD Einträge
                List<Object> lst = new ArrayList<Object>();

                // TIFF field types: 2 is ASCII, 5 unsigned rational, 1/3/4 unsigned
                // byte/short/long, 6 to 9 signed or undefined integers, 10 signed rational, 11
                // float and 12 double. Any other type leaves the list empty, so the tag is stored
                // with an empty value.
                if (t.type == 2) {
                    lst.add(readString(t, ins, bigEndian));
                } else if (t.type == 5) {
                    lst.addAll(readUnsignedRationals(t, ins, bigEndian));
                } else if (t.type == 1 || t.type == 3 || t.type == 4) {
                    lst.addAll(readUnsignedValues(t, ins, bigEndian));
                }
                else if (t.type == 6 || t.type == 7 || t.type == 8 || t.type == 9) {
                    lst.addAll(readRawValues(t, ins, bigEndian));
                }
                else if (t.type == 10) {
                    lst.addAll(readSignedRationals(t, ins, bigEndian));
                }
                else if (t.type == 11) {
                    lst.addAll(readFloats(t, ins, bigEndian));
                }
                else if (t.type == 12) {
                    lst.addAll(readDoubles(t, ins, bigEndian));
                }

                // At most 128 values are joined with single spaces; for example, the values 1, 2
                // and 3 give "1 2 3".
                String val = "";
                int lim = lst.size();
                if (lim > 128)
                    lim = 128;

                if (lim == 1)
                    val = lst.get(0).toString();
                else if (lim > 1) {
                    for (int y = 0; y < lim; y++) {
                        if (y > 0)
                            val += " ";
                        val += lst.get(y).toString();
                    }
                }

                // Each ordinary tag is recorded with the directory index and maker type the caller
                // passed in.
                TagInfo t2 = new TagInfo();
                t2.tag = t.tag;
                t2.value = val;
                t2.ifdIndex = ifdIndex;
                t2.makerType = makerType;
                tl.add(t2);
            }
        }

        // Offsets and byte counts are paired by index. For example, a strip at 1000 with 5000
        // bytes ends at 6000 and raises dataEnd if that is higher.
        if (stripOffsets != null && stripByteCounts != null) {
            for (int x = 0; x < stripOffsets.size(); x++) {
                long end = stripOffsets.get(x) + stripByteCounts.get(x);
                if (end > ps.dataEnd)
                    ps.dataEnd = end;
            }
        }
        if (tileOffsets != null && tileByteCounts != null) {
            for (int x = 0; x < tileOffsets.size(); x++) {
                long end = tileOffsets.get(x) + tileByteCounts.get(x);
                if (end > ps.dataEnd)
                    ps.dataEnd = end;
            }
        }
        if (freeOffsets != null && freeByteCounts != null) {
            for (int x = 0; x < freeOffsets.size(); x++) {
                long end = freeOffsets.get(x) + freeByteCounts.get(x);
                if (end > ps.dataEnd)
                    ps.dataEnd = end;
            }
        }

        // Return this directory's next pointer through ps, replacing whatever nested calls left
        // there.
        ps.nextIfdOffset = nextIfdPos;
    }

    /**
     * Returns the estimated byte length of the file and fills tl with the tags found. It returns 0
     * when the first two bytes are not a byte-order mark.
     */
    public static long parseTiff(InputStream ins, List<TagInfo> tl) throws IOException {

        ParseState ps = new ParseState();
        ins.reset();

        // The 8-byte header holds the byte-order mark, the magic number and, at byte 4, the offset
        // of the first IFD.
        ins.read(headerBuffer, 0, 8);
        boolean bigEndian = false;
        if (headerBuffer[0] == 0x49 && headerBuffer[1] == 0x49)
            bigEndian = false;
        else if (headerBuffer[0] == 0x4D && headerBuffer[1] == 0x4D)
            bigEndian = true;
        else
            return ps.dataEnd;


        long startOfs = bigEndian ?  readIntBE(headerBuffer, 4) :   readIntLE(headerBuffer, 4);
        ps.nextIfdOffset = startOfs;

        // in nextIfdOffset steht der Offset des ersten Image File Directory

        for (int x = 0; x < 32; x++)	{	// iterate over IFDs, up to a fixed maximum
            // Walk the main chain for at most 32 directories, stopping on a 0 pointer.
            parseIfd(ins, ps, 0, 0, MakerNoteType.None, bigEndian, tl, 0);
            if (ps.nextIfdOffset == 0)
                break;
        }


        // Jpeg-Bilddaten erweitern Rohdaten
        try {
            // Tags 0x0201 and 0x0202 give the offset and length of embedded JPEG data. Scanning
            // all of tl lets the last occurrence of each tag win. A value that does not parse as
            // an int jumps to the catch, and dataEnd stays as it was. For example, offset 8000 and
            // length 12000 extend the end to 20000.
            int type = 0, tag = 0, count = 0;
            for (TagInfo t : tl) {
                tag = t.tag;
                if (tag == 0x0201)
                    type= Integer.parseInt(t.value);

                else if (tag == 0x0202)
                    count = Integer.parseInt(t.value);
            }

            long end = type + count;
            if (end > ps.dataEnd)
                ps.dataEnd = end;
        } catch (Exception ex) {
        }

        // The size is rounded up to an even byte count, so 6001 becomes 6002.
        if (ps.dataEnd % 2 != 0)
            ps.dataEnd++;
        return ps.dataEnd;
    }


    /**
     * Counts outside 1 to 64000 give a single zero byte. A count up to 4 returns the inline four
     * bytes in file order whatever the type. Otherwise count times the type size is read from the
     * offset.
     */
    public static byte[] readRawBytes(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {

        byte[] valueOfsPage = new byte[1];
        if (ent.count <= 0 || ent.count > 64000)
            return valueOfsPage;

        if (ent.count <= 4) {
            valueOfsPage = ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
            if (!bigEndian) {
                reverseBytes(valueOfsPage, 4);
            }
            return valueOfsPage;

        } else {
            ins.reset();
            ins.skip(ent.valueOrOffset);
            int realSize = ent.count * typeSize(ent.type);
            valueOfsPage = new byte[realSize];
            ins.read(valueOfsPage, 0, realSize);
            return valueOfsPage;
        }
    }

    //**************************************************************
    public static List<Long> readRawValues(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {
        List<Long> retVal = new ArrayList<Long>();

        if (ent.count > 10000)
            return retVal;

        byte valueOfsPage[] = ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
        if (!bigEndian)
            reverseBytes(valueOfsPage, 4);

        if (typeSize(ent.type) == 1 && ent.count <= 4) {
            for (int x = 0; x < ent.count; x++) {
                retVal.add((long) valueOfsPage[x]);
            }

        } else if (typeSize(ent.type) == 2 && ent.count <= 2) {
            for (int x = 0; x < ent.count; x++) {
                retVal.add((long) (bigEndian ?  readShortBE(valueOfsPage, x*2) :  readShortLE(valueOfsPage, x*2)));
            }
        } else if (typeSize(ent.type) == 4 && ent.count == 1) {
            retVal.add((long) ent.valueOrOffset);
        }
        else {
            ins.reset();
            ins.skip(ent.valueOrOffset);
            for (int x = 0; x < ent.count; x++) {

                if (typeSize(ent.type) == 1) {
                    ins.read(headerBuffer, 0, 1);
                    retVal.add((long) headerBuffer[0]);
                }
                else if (typeSize(ent.type) == 2) {
                    ins.read(headerBuffer, 0, 2);
                    retVal.add((long) (bigEndian ?  readShortBE(headerBuffer, 0) :  readShortLE(headerBuffer, 0)));
                }
                else if (typeSize(ent.type) == 4) {
                    ins.read(headerBuffer, 0, 4);
                    retVal.add(bigEndian ?   readIntBE(headerBuffer, 0) :   readIntLE(headerBuffer, 0));
                }
            }
        }

        return retVal;
    }

    //**************************************************************
    public static String readString(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {

        if (ent.count <= 0 || ent.count > 4096)
            return "";

        byte valueOfsPage[];

        if (ent.count <= 4) {
            valueOfsPage = ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
            if (!bigEndian)
                reverseBytes(valueOfsPage, 4);


        } else {
            ins.reset();
            ins.skip(ent.valueOrOffset);
            valueOfsPage = new byte[ent.count];
            ins.read(valueOfsPage,  0, ent.count);
        }

        return new String(valueOfsPage, 0, ent.count - 1, "ASCII");
    }

    //**************************************************************
    public static List<Double> readUnsignedRationals(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {
        List<Double> retVal = new ArrayList<Double>();
        if (ent.count > 1024)
            return retVal;

        byte valueOfsPage[] = ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
        if (!bigEndian)
            reverseBytes(valueOfsPage, 4);

        ins.reset();
        ins.skip( ent.valueOrOffset);

        for (int x = 0; x < ent.count; x++) {

            ins.read(headerBuffer, 0,  8);

            long val0 = (bigEndian ?  readIntBE(headerBuffer, 0) :  readIntLE(headerBuffer, 0)) & 0xFFFFFFFFL;
            long val1 = (bigEndian ?  readIntBE(headerBuffer, 4) : readIntLE(headerBuffer, 4)) & 0xFFFFFFFFL;

            if (val1 == 0)
                val1 = 1;

            double val = (double)val0 / val1;
            retVal.add(val);
        }
        return retVal;
    }

    //**************************************************************
    public static List<Double> readSignedRationals(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {
        List<Double> retVal = new ArrayList<Double>();
        if (ent.count > 1024)
            return retVal;

        byte valueOfsPage[]= ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
        if (!bigEndian)
            reverseBytes(valueOfsPage, 4);

        ins.reset();
        ins.skip(ent.valueOrOffset);
        for (int x = 0; x < ent.count; x++) {

            ins.read(headerBuffer, 0, 8);

            long val0 = (bigEndian ?  readIntBE(headerBuffer, 0) : readIntLE(headerBuffer, 0));
            long val1 = (bigEndian ?  readIntBE(headerBuffer, 4) : readIntLE(headerBuffer, 4));

            if (val1 == 0)
                val1 = 1;

            double val = (double)val0 / val1;
            retVal.add(val);

        }

        return retVal;
    }

    //**************************************************************
    public static List<Double> readFloats(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {
        List<Double> retVal = new ArrayList<Double>();
        if (ent.count > 1024)
            return retVal;

        byte valueOfsPage[] = ByteBuffer.allocate(4).putInt(ent.valueOrOffset).array();
        if (!bigEndian)
            reverseBytes(valueOfsPage, 4);

        if (ent.count == 1) {

            retVal.add((double) ByteBuffer.wrap(valueOfsPage).getFloat());
        } else {
            ins.reset();
            ins.skip( ent.valueOrOffset);
        for (int x = 0; x < ent.count; x++) {
            ins.read(headerBuffer, 0,  4);
            if (!bigEndian)
                reverseBytes(headerBuffer, 4);
            retVal.add((double) ByteBuffer.wrap(headerBuffer, 0, 4).getFloat());
        }
        }
        return retVal;
    }

    //**************************************************************
    public static List<Double> readDoubles(IfdEntry ent, InputStream ins, boolean bigEndian) throws IOException {
        List<Double> retVal = new ArrayList<Double>();

        if (ent.count > 1024)
            return retVal;

        ins.reset();
        ins.skip(ent.valueOrOffset);

        for (int x = 0; x < ent.count; x++) {

            ins.read(headerBuffer, 0, 8);

            if (!bigEndian)
                reverseBytes(headerBuffer, 8);

            retVal.add(ByteBuffer.wrap(headerBuffer, 0, 8).getDouble());
        }
        return retVal;
    }

    @Override
    public void calcSize(DiskImage image, ScanResult scanResult) {
        try {
            List<TagInfo> tl = new ArrayList<TagInfo>();

            InputStream ins = new ByteRange(image, scanResult.getPosition(), image.getLength()- scanResult.getPosition());
            long tiffSize = parseTiff(ins, tl);
            scanResult.setSize(tiffSize);
            // Any parsed tag aborts here; the catch below logs it
            Iterator<TagInfo> iterator = tl.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                throw new NullPointerException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Bundle buildInfo(DiskImage image, ScanResult scanResult) {
        Bundle ret=new Bundle();
        String infoText = "File size: " + Long.toString(scanResult.getSize()) + " bytes";
        try {
            decodeStreamAndGetSize(null);
            synchronized (image) {
                try {
                    List<TagInfo> tl = new ArrayList<TagInfo>();
                    InputStream ins = new ByteRange(image, scanResult.getPosition(), scanResult.getSize());
                    parseTiff(ins, tl);

                    // Any parsed tag aborts here; the catch below handles it
                    Iterator<TagInfo> iterator = tl.iterator();
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw new NullPointerException();
                    }
                } catch (Exception e) {
                    FileTypeBase.clearCache();
                }
            }

        } catch (Exception e) {

        }
        ret.putString("info", infoText);
        return ret;
    }

    @Override
    public FileType matchFileType(byte[] buf, DiskImage image, long pos) {
        FileType result = null;
        if ((buf[0] == 0x49 && buf[1] == 0x49 && buf[2] == 42 && buf[3] == 0) ||
                (buf[0] == 0x4D && buf[1] == 0x4D && buf[2] == 0 && buf[3] == 42)) {

            try {
                result = types.get(0);
                try {
                    // This three-byte marker at bytes 8 to 10 is checked first, so it wins over
                    // the substring searches that follow.
                    if (buf[8] == 0x43 && buf[9] == 0x52 && buf[10] == 2) {
                        result = types.get(1);		// Canon CR2
                    } else if (indexOfBytes(buf, new byte[]{ }, 0, 512) >= 0 ||
                            indexOfBytes(buf, new byte[]{ }, 0, 512) >= 0) {
                        result = types.get(6);		// Adobe Digital Negative (DNG)
                    } else if (indexOfAscii(buf, "SONY", 0, 512) >= 0) {
                        result = types.get(2);		// Sony ARW
                    } else if (indexOfAscii(buf, "NIKON", 0, 512) >= 0) {
                        result = types.get(3);		// Nikon NEF
                    } else if (indexOfAscii(buf, "", 0, 512) >= 0) {
                        result = types.get(4);		// Kodak DCR
                    } else if (indexOfAscii(buf, "PENTAX", 0, 512) >= 0) {
                        result = types.get(5);		// Pentax PEF
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        } else if (buf[0] == 0x49 && buf[1] == 0x49 && buf[2] == 0x52 && buf[3] == 0x4f) {
            result = types.get(7);							// Olympus ORF
        }

        return result;
    }
}

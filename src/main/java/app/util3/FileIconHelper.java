/*
 * Picks the icon for a file from its extension. setFileIcon draws straight into an ImageView and
 * loads real previews for images and videos through Glide. getFileIconRes only returns a resource
 * id. Both run a chain of FileUtils2.endsWithExtension checks where the first match wins, so the
 * order of branches decides which icon a name gets. Image previews use a SAF Uri from
 * DocumentFileResolver when AppHelper flags the path, and video previews come from cached
 * thumbnail files under FilePathHelper.getPrimaryDir.
 */
package app.util3;

import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.EncryptUtils;

import com.bumptech.glide.Glide;

public class FileIconHelper {

    /**
     * 根据文件后缀显示不同的图标
     *
     * @param imageView
     * @param filename
     */
    public static void setFileIcon(ImageView imageView, String filename) {
        // In the image and video branches, filename is loaded by Glide or hashed for the thumbnail
        // as a path, so there it must be the full path and not a bare name.
        if (FileUtils2.endsWithExtension(filename, "pdf")) {
            imageView.setImageResource(R.mipmap.d_pdf);
        } else if (FileUtils2.endsWithExtension(filename, "doc") || FileUtils2.endsWithExtension(filename, "docx")) {
            imageView.setImageResource(R.mipmap.d_doc);
        } else if (FileUtils2.endsWithExtension(filename, "xls") || FileUtils2.endsWithExtension(filename, "xlsx")) {
            imageView.setImageResource(R.mipmap.d_xls);
        } else if (FileUtils2.endsWithExtension(filename, "ppt") || FileUtils2.endsWithExtension(filename, "pptx")) {
            imageView.setImageResource(R.mipmap.d_ppt);
        } else if (FileUtils2.endsWithExtension(filename, "txt")) {
            imageView.setImageResource(R.mipmap.d_txt);
        } else if (FileUtils2.endsWithExtension(filename, "zip")) {
            imageView.setImageResource(R.mipmap.zip_zip);
        } else if (FileUtils2.endsWithExtension(filename, "rar") ) {
            // Split RAR volumes get the archive icon only on the first volume: a name ending in
            // .rar and containing .part shows file_other unless it ends in .part1.rar, .part01.rar
            // or .part001.rar. For example, a.part2.rar gets file_other, while a.part01.rar and
            // plain a.rar get zip_rar. These inner checks use String.endsWith and so match case
            // exactly.
            if(filename.endsWith(".rar") && filename.contains(".part")){
                //非第一个分卷
                if(!filename.endsWith(".part1.rar") && !filename.endsWith(".part01.rar") && !filename.endsWith(".part001.rar")){
                    imageView.setImageResource(R.mipmap.file_other);
                    // Returning here skips the zip_rar assignment below.
                    return;
                }
            }
            imageView.setImageResource(R.mipmap.zip_rar);
        } else if (FileUtils2.endsWithExtension(filename, "7z")) {
            imageView.setImageResource(R.mipmap.zip_7z);
        }else if (FileUtils2.endsWithExtension(filename, "tar")) {
            imageView.setImageResource(R.mipmap.zip_tar);
        }else if (FileUtils2.endsWithExtension(filename, "wim")) {
            imageView.setImageResource(R.mipmap.zip_wim);
        }else if (FileUtils2.endsWithExtension(filename, "swm")) {
            imageView.setImageResource(R.mipmap.zip_swm);
        }else if (FileUtils2.endsWithExtension(filename, "zipx")) {
            imageView.setImageResource(R.mipmap.zip_zipx);
        }else if (FileUtils2.endsWithExtension(filename, "jar")) {
            imageView.setImageResource(R.mipmap.zip_jar);
        }else if (FileUtils2.endsWithExtension(filename, "xpi")) {
            imageView.setImageResource(R.mipmap.zip_xpi);
        }else if (FileUtils2.endsWithExtension(filename, "odt")) {
            imageView.setImageResource(R.mipmap.zip_odt);
        }else if (FileUtils2.endsWithExtension(filename, "ods")) {
            imageView.setImageResource(R.mipmap.zip_ods);
        }else if (FileUtils2.endsWithExtension(filename, "epub")) {
                imageView.setImageResource(R.mipmap.zip_epub);
        } else if (FileUtils2.endsWithExtension(filename, "jpg") || FileUtils2.endsWithExtension(filename, "JPG")
                || FileUtils2.endsWithExtension(filename, "png") || FileUtils2.endsWithExtension(filename, "PNG")
                || FileUtils2.endsWithExtension(filename, "jpeg") || FileUtils2.endsWithExtension(filename, "JPEG")
                || FileUtils2.endsWithExtension(filename, "gif")
                || FileUtils2.endsWithExtension(filename, "heic") || FileUtils2.endsWithExtension(filename, "heif")
                || FileUtils2.endsWithExtension(filename, "webp")
        ) {
            //Android/data 不能直接访问时通过 SAF 加载
            if (AppHelper.isInaccessibleAndroidDataPath(filename)) {
                // For paths the helper flags, Glide gets the document's content Uri; the other
                // branch hands Glide the path string. Both show def_pic if loading fails.
                DocumentFile documentFile = DocumentFileResolver.resolve(imageView.getContext(), filename);
                //加载图片
                Glide.with(imageView.getContext())
                        .load(documentFile.getUri())
                        .centerCrop()
                        .error(R.mipmap.def_pic)
                        .into(imageView);
            } else {
                //加载图片
                Glide.with(imageView.getContext())
                        .load(filename)
                        .centerCrop()
                        .error(R.mipmap.def_pic)
                        .into(imageView);
            }
        } else if (FileUtils2.endsWithExtension(filename, "mp3") || FileUtils2.endsWithExtension(filename, "wav")
                || FileUtils2.endsWithExtension(filename, "m4a") || FileUtils2.endsWithExtension(filename, "aac")
                || FileUtils2.endsWithExtension(filename, "amr") || FileUtils2.endsWithExtension(filename, "flac")
                || FileUtils2.endsWithExtension(filename, "opus") || FileUtils2.endsWithExtension(filename, "wma")
                || FileUtils2.endsWithExtension(filename, "ogg")
        ) {
            // Audio gets a fixed icon and no preview is loaded.
            imageView.setImageResource(R.mipmap.file_music);
        } else if (FileUtils2.endsWithExtension(filename, "mp4") || FileUtils2.endsWithExtension(filename, "avi")
                || FileUtils2.endsWithExtension(filename, "3gp") || FileUtils2.endsWithExtension(filename, "mpeg")
                || FileUtils2.endsWithExtension(filename, "wmv") || FileUtils2.endsWithExtension(filename, "rm")
                || FileUtils2.endsWithExtension(filename, "rmvb") || FileUtils2.endsWithExtension(filename, "mov")
                || FileUtils2.endsWithExtension(filename, "mkv") || FileUtils2.endsWithExtension(filename, "f4v")
                || FileUtils2.endsWithExtension(filename, "vob") || FileUtils2.endsWithExtension(filename, "flv")
        ) {
            //使用缩略图
            String cover = FilePathHelper.getPrimaryDir() + EncryptUtils.encryptMD5ToString(filename) + ".thumb";
            // The cover path is the primary dir plus EncryptUtils.encryptMD5ToString(filename) plus ".thumb". When it is
            // absent, a thumbnail is requested first.
            if (!FileExistenceUtils.exists(cover)) {
                //预加载一个缩略图
                FileScanner.getVideoThumbnail(filename);
            }
            // The thumbnail name comes from the MD5 of the full path, so the same video always
            // maps to the same .thumb file and later calls reuse it. If the file does not exist
            // when Glide reads it, def_video shows instead.
            Glide.with(imageView.getContext())
                    .load(cover)
                    .error(R.mipmap.def_video)
                    .into(imageView);
        } else {
            // Any name matching no branch, including one without an extension, gets file_other.
            imageView.setImageResource(R.mipmap.file_other);
        }
    }

    /**
     * Follows the same extension chain without touching a view, but with some differences from
     * setFileIcon. Only jpg, png, jpeg and gif map to the static def_pic, so heic, heif and webp
     * fall through to file_other. Videos map to def_video, and every .rar, split volumes included,
     * gets zip_rar.
     */
    public static Integer getFileIconRes(String filename) {
        if (FileUtils2.endsWithExtension(filename, "pdf")) {
            return R.mipmap.d_pdf;
        } else if (FileUtils2.endsWithExtension(filename, "doc") || FileUtils2.endsWithExtension(filename, "docx")) {
            return R.mipmap.d_doc;
        } else if (FileUtils2.endsWithExtension(filename, "xls") || FileUtils2.endsWithExtension(filename, "xlsx")) {
            return R.mipmap.d_xls;
        } else if (FileUtils2.endsWithExtension(filename, "ppt") || FileUtils2.endsWithExtension(filename, "pptx")) {
            return R.mipmap.d_ppt;
        } else if (FileUtils2.endsWithExtension(filename, "txt")) {
            return R.mipmap.d_txt;
        } else if (FileUtils2.endsWithExtension(filename, "zip")) {
            return R.mipmap.zip_zip;
        } else if (FileUtils2.endsWithExtension(filename, "rar")) {
            return R.mipmap.zip_rar;
        } else if (FileUtils2.endsWithExtension(filename, "7z")) {
            return R.mipmap.zip_7z;
        } else if (FileUtils2.endsWithExtension(filename, "tar")) {
            return R.mipmap.zip_tar;
        } else if (FileUtils2.endsWithExtension(filename, "wim")) {
            return R.mipmap.zip_wim;
        } else if (FileUtils2.endsWithExtension(filename, "swm")) {
            return R.mipmap.zip_swm;
        } else if (FileUtils2.endsWithExtension(filename, "zipx")) {
            return R.mipmap.zip_zipx;
        } else if (FileUtils2.endsWithExtension(filename, "jar")) {
            return R.mipmap.zip_jar;
        } else if (FileUtils2.endsWithExtension(filename, "xpi")) {
            return R.mipmap.zip_xpi;
        } else if (FileUtils2.endsWithExtension(filename, "odt")) {
            return R.mipmap.zip_odt;
        } else if (FileUtils2.endsWithExtension(filename, "ods")) {
            return R.mipmap.zip_ods;
        } else if (FileUtils2.endsWithExtension(filename, "epub")) {
            return R.mipmap.zip_epub;
        } else if (FileUtils2.endsWithExtension(filename, "jpg")
                || FileUtils2.endsWithExtension(filename, "png")
                || FileUtils2.endsWithExtension(filename, "jpeg")
                || FileUtils2.endsWithExtension(filename, "gif")
        ) {
            // No file is read here, so images get the placeholder picture rather than a preview.
            return R.mipmap.def_pic;
        } else if (FileUtils2.endsWithExtension(filename, "mp3") || FileUtils2.endsWithExtension(filename, "wav")
                || FileUtils2.endsWithExtension(filename, "m4a") || FileUtils2.endsWithExtension(filename, "aac")
                || FileUtils2.endsWithExtension(filename, "amr") || FileUtils2.endsWithExtension(filename, "flac")
                || FileUtils2.endsWithExtension(filename, "opus") || FileUtils2.endsWithExtension(filename, "wma")
                || FileUtils2.endsWithExtension(filename, "ogg")
        ) {
            return R.mipmap.file_music;
        } else if (FileUtils2.endsWithExtension(filename, "mp4") || FileUtils2.endsWithExtension(filename, "avi")
                || FileUtils2.endsWithExtension(filename, "3gp") || FileUtils2.endsWithExtension(filename, "mpeg")
                || FileUtils2.endsWithExtension(filename, "wmv") || FileUtils2.endsWithExtension(filename, "rm")
                || FileUtils2.endsWithExtension(filename, "rmvb") || FileUtils2.endsWithExtension(filename, "mov")
                || FileUtils2.endsWithExtension(filename, "mkv") || FileUtils2.endsWithExtension(filename, "f4v")
                || FileUtils2.endsWithExtension(filename, "vob") || FileUtils2.endsWithExtension(filename, "flv")
        ) {
            return R.mipmap.def_video;
        } else {
            return R.mipmap.file_other;
        }
    }
}

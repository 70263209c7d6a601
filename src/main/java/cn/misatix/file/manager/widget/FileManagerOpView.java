/*
 * Inflates a bottom bar of file actions and sends each tap to one of two listeners. Unzip, zip,
 * share, copy, move, delete and more go to OpViewClickListener, and the PDF entry goes to
 * PdfCompressListener. Before forwarding, the first six log an analytics event with a per-action
 * type; more and PDF do not log. setScheme() shows or hides the unzip, zip, copy and move entries
 * for a numbered mode and keeps the mode for getScheme(). Every setVisibility() call also runs
 * updateVipBadge(), which hides the badge and may set a flag in AppConfig.
 */
package cn.misatix.file.manager.widget;

import app.config.AppConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.misatix.file.manager.R;

import app.util3.AnalyticsHelper;

import click.ViewClickListener;

/**
 * Bottom bar of file actions. Each click is logged under one event name with a per-action type
 * value, then forwarded to OpViewClickListener.
 */
public class FileManagerOpView extends FrameLayout {
    public LinearLayout unzipContainer;
    public LinearLayout zipContainer;
    public LinearLayout shareContainer;
    public LinearLayout copyContainer;
    public LinearLayout moveContainer;
    public LinearLayout deleteContainer;


    public LinearLayout moreContainer;
    public LinearLayout pdfContainer;
    /**
     * Receives the six logged actions plus more. If it is null, taps on the logged entries are
     * still logged but go nowhere else.
     */
    public OpViewClickListener opClickListener;
    /**
     * Set separately through setPDFCompressListener(); only the PDF entry uses it.
     */
    public PdfCompressListener pdfCompressListener;
    public ImageView vipBadge;

    /**
     * Does not inflate anything. Every view field stays null until initViews() runs, so
     * setScheme() and setShareVisible() would throw.
     */
    public FileManagerOpView(@NonNull Context context) {
        super(context);
    }

    /**
     * This is the constructor the layout inflater calls for XML, and it builds every view at once.
     */
    public FileManagerOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(final Context context) {
        // Attaches the layout to this view, then looks up each entry by id. Every container except
        // pdfContainer is dereferenced right away, so the layout must provide them or this method
        // throws.
        LayoutInflater.from(context).inflate(R.layout.layout_filemanager_opview, this, true);
        unzipContainer = findViewById(R.id.ll_container_unzip);
        zipContainer = findViewById(R.id.ll_container_zip);
        shareContainer = findViewById(R.id.ll_container_share);
        copyContainer = findViewById(R.id.ll_container_copy);
        moveContainer = findViewById(R.id.ll_container_move);
        deleteContainer = findViewById(R.id.ll_container_del);
        moreContainer = findViewById(R.id.ll_container_more);
        pdfContainer = findViewById(R.id.ll_container_pdf);
        vipBadge = findViewById(R.id.iv_vip1);

        unzipContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Each handler logs the same event name with a per-action type value, then calls
                // its listener method only if one is set.
                AnalyticsHelper.logEvent(context,"Um_Event_EditButton_Click","Um_Key_type","解压");
                if (opClickListener != null) {
                    opClickListener.onUnzip();
                }
            }
        });
        zipContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AnalyticsHelper.logEvent(context,"Um_Event_EditButton_Click","Um_Key_type","压缩");
                if (opClickListener != null) {
                    opClickListener.onZip();
                }
            }
        });
        shareContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AnalyticsHelper.logEvent(context,"Um_Event_EditButton_Click","Um_Key_type","分享");
                if (opClickListener != null) {
                    opClickListener.onShare();
                }
            }
        });
        copyContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AnalyticsHelper.logEvent(context,"Um_Event_EditButton_Click","Um_Key_type","复制");
                if (opClickListener != null) {
                    opClickListener.onCopy();
                }
            }
        });
        moveContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AnalyticsHelper.logEvent(context,"Um_Event_EditButton_Click","Um_Key_type","移动");
                if (opClickListener != null) {
                    opClickListener.onMove();
                }
            }
        });
        deleteContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                AnalyticsHelper.logEvent(context,"Um_Event_EditButton_Click","Um_Key_type","删除");
                if (opClickListener != null) {
                    opClickListener.onDelete();
                }
            }
        });

        moreContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (opClickListener != null) {
                    opClickListener.onMore();
                }
            }
        });

        // pdfContainer is the only container checked for null. Without it, no PDF handler is wired
        // and setPdfVisible() does nothing.
        if (pdfContainer != null) {
            pdfContainer.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (pdfCompressListener != null) pdfCompressListener.onPdfCompress();
                }
            });
        }
    }

    // 根据 scheme 设置各操作入口的可见性
    public void setScheme(int scheme) {
        // The value is stored before the switch, so getScheme() also returns a value that matches
        // no case.
        this.scheme = scheme;
        // Only unzip, zip, copy and move are touched; share, delete, more and PDF keep their
        // state. Cases 1 to 3 also leave move as it was.
        switch (scheme) {
            // Copy is hidden first, then AppConfig.isZipEntryHidden() decides. If true, zip is
            // hidden and copy is shown; if false, zip is shown and copy stays hidden.
            case 1:
                unzipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                if (AppConfig.isZipEntryHidden()) {
                    zipContainer.setVisibility(GONE);
                    copyContainer.setVisibility(VISIBLE);
                } else {
                    zipContainer.setVisibility(VISIBLE);
                    copyContainer.setVisibility(GONE);
                }
                break;
            case 2:
                unzipContainer.setVisibility(VISIBLE);
                zipContainer.setVisibility(GONE);
                copyContainer.setVisibility(VISIBLE);
                break;
            case 3:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(VISIBLE);
                break;
            case 4:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(GONE);
                copyContainer.setVisibility(VISIBLE);
                moveContainer.setVisibility(VISIBLE);
                break;
            // Modes 5 and 6 give the same result: zip, copy and move shown, unzip hidden.
            case 5:
            case 6:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(VISIBLE);
                moveContainer.setVisibility(VISIBLE);
                break;
            // Mode 7 is the reverse of mode 4: unzip and zip shown, copy and move hidden.
            case 7:
                unzipContainer.setVisibility(VISIBLE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                moveContainer.setVisibility(GONE);
                break;
            // Unknown values change no visibility.
            default: break;
        }
    }
    public int scheme;
    public int getScheme() {
        return scheme;
    }

    public void setFileManagerBottomOpViewClickListener(OpViewClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public void setPDFCompressListener(PdfCompressListener listener) {
        this.pdfCompressListener = listener;
    }

    public void setPdfVisible(boolean visible) {
        if (pdfContainer != null) {
            pdfContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setShareVisible(boolean visible) {
        shareContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides the badge on every call. When AppConfig reports the badge as not yet checked, it first
     * calls setFirstVipBadgeChecked(). It returns early while vipBadge is null, for example before
     * initViews().
     */
    public void updateVipBadge() {
        if (vipBadge == null) return;
        if (!AppConfig.isVipBadgeChecked()) {
            AppConfig.setFirstVipBadgeChecked();
        }
        vipBadge.setVisibility(GONE);
    }

    /**
     * Any visibility change, shown or hidden, also runs updateVipBadge().
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateVipBadge();
    }

    /**
     * One method per entry except PDF, which has PdfCompressListener; none takes arguments.
     */
    public interface OpViewClickListener {
        void onUnzip();
        void onZip();
        void onShare();
        void onCopy();
        void onMove();
        void onDelete();
        void onMore();
    }

    public interface PdfCompressListener {
        void onPdfCompress();
    }
}

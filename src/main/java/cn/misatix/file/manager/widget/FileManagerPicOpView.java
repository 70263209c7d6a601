/*
 * Inflates the picture-mode bottom bar and sends each tapped action to a single
 * PicOpClickListener, which adds onSave() to the plain bar's actions. Unzip, zip, share, copy,
 * move and delete log an analytics event with a per-action type before forwarding; more and save
 * forward without logging. setScheme() toggles unzip, zip, copy and move for a numbered mode and
 * keeps the mode for getScheme(). Each setVisibility() call runs updateVipBadges(), which hides
 * both badges and may set AppConfig flags.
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

public class FileManagerPicOpView extends FrameLayout {
    public LinearLayout unzipContainer;
    public LinearLayout zipContainer;
    public LinearLayout shareContainer;
    public LinearLayout copyContainer;
    public LinearLayout moveContainer;
    public LinearLayout deleteContainer;

    public LinearLayout moreContainer;
    public LinearLayout saveContainer;
    /**
     * The only receiver of every action. If it is null, taps on the logged entries still log but
     * do nothing else.
     */
    public PicOpClickListener opClickListener;
    public ImageView vipBadge;
    public ImageView vipBadge2;

    /**
     * Does not inflate anything. View fields stay null until initViews() runs, so setScheme()
     * and setShareVisible() would throw.
     */
    public FileManagerPicOpView(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflating constructor for XML attributes, which builds every view at once.
     */
    public FileManagerPicOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(final Context context) {
        // Every container, saveContainer included, is dereferenced without a null check, so the
        // layout must define all eight ids. Only the two badges may be missing.
        LayoutInflater.from(context).inflate(R.layout.layout_filemanager_pic_opview, this, true);
        unzipContainer = findViewById(R.id.ll_container_unzip);
        zipContainer = findViewById(R.id.ll_container_zip);
        shareContainer = findViewById(R.id.ll_container_share);
        copyContainer = findViewById(R.id.ll_container_copy);
        moveContainer = findViewById(R.id.ll_container_move);
        deleteContainer = findViewById(R.id.ll_container_del);
        moreContainer = findViewById(R.id.ll_container_more);
        saveContainer = findViewById(R.id.ll_container_save);
        vipBadge = findViewById(R.id.iv_vip1);
        vipBadge2 = findViewById(R.id.iv_vip2);

        unzipContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Logs under one event name with a type value per action, then forwards if a
                // listener is set.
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
        // Save goes straight to onSave() with no analytics event.
        saveContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (opClickListener != null) {
                    opClickListener.onSave();
                }
            }
        });
    }

    public void setScheme(int scheme) {
        this.scheme = scheme;
        // Only unzip, zip, copy and move change here. Cases 1 to 3 leave move untouched, and
        // unknown values change nothing, though the value is still stored.
        switch (scheme) {
            // Copy is hidden first, then AppConfig.isZipEntryHidden() chooses. If true, copy is
            // shown and zip hidden; if false, zip is shown and copy stays hidden.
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
            // Mode 7 shows unzip and zip and hides copy and move.
            case 7:
                unzipContainer.setVisibility(VISIBLE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                moveContainer.setVisibility(GONE);
                break;
            default: break;
        }
    }

    /**
     * Each badge is handled only if it was found, and each found badge is hidden on every call.
     * While AppConfig reports not checked, the first badge calls setFirstVipBadgeChecked() and the
     * second calls setSecondVipBadgeChecked(). The check is read again between the two.
     */
    public void updateVipBadges() {
        if (vipBadge != null) {
            if (!AppConfig.isVipBadgeChecked()) {
                AppConfig.setFirstVipBadgeChecked();
            }
            vipBadge.setVisibility(GONE);
        }
        if (vipBadge2 != null) {
            if (!AppConfig.isVipBadgeChecked()) {
                AppConfig.setSecondVipBadgeChecked();
            }
            vipBadge2.setVisibility(GONE);
        }
    }

    public int scheme;
    public int getScheme() {
        return scheme;
    }

    public void setFileManagerBottomOpViewClickListener(PicOpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public void setShareVisible(boolean visible) {
        shareContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Runs updateVipBadges() on each visibility change, so the badges end up hidden whether the
     * bar is shown or hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateVipBadges();
    }

    /**
     * One callback per tappable entry, save included; none takes arguments.
     */
    public interface PicOpClickListener {
        void onUnzip();
        void onZip();
        void onShare();
        void onCopy();
        void onMove();
        void onDelete();
        void onMore();
        void onSave();
    }
}

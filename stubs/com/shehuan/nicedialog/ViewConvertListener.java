package com.shehuan.nicedialog;

/** Stand-in for NiceDialog's ViewConvertListener: binds the dialog's views once its layout is inflated. */
public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
